/*
 * Turns a source that signals through onSuccess, onError and onComplete into one that must deliver
 * exactly one value. Each subscribe call creates a ValueSubscriber, adds it to the downstream
 * observer's disposables and then subscribes it upstream. The subscriber holds the first value
 * until completion and then forwards it with onNext; a completion with no value, or a second
 * value, reaches downstream as an error.
 */
package app.ekyc.capture;

import java.util.NoSuchElementException;

public final class SingleSourceAdapter<T> implements Observable.OnSubscribe {
    public final ApiTask.OnSubscribe<T> source;

    public SingleSourceAdapter(ApiTask.OnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void call(Object o) {
        // The subscriber is cast to AbstractObserver, so any other type throws ClassCastException
        // here.
        AbstractObserver observer = (AbstractObserver) o;
        SingleSourceAdapter.ValueSubscriber<T> parent = new SingleSourceAdapter.ValueSubscriber(observer);
        observer.addDisposable(parent);
        this.source.subscribe(parent);
    }

    public static final class ValueSubscriber<T> extends RxSubscriber<T> {
        public final AbstractObserver<? super T> downstream;
        public T value;
        /**
         * 0 means no value yet, 1 means one value is held, and 2 means finished; in state 2
         * further values and completions are ignored, and errors go to reportUncaught instead of
         * downstream.
         */
        public int state = 0;

        public ValueSubscriber(AbstractObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable e) {
            if (this.state == 2) {
                ReactivePlugins.reportUncaught(e);
            } else {
                // An error in state 0 or 1 drops any held value and passes straight downstream.
                this.value = null;
                this.downstream.onError(e);
            }

        }

        @Override
        public void onSuccess(T t) {
            if (this.state == 0) {
                this.state = 1;
                this.value = t;
            } else if (this.state == 1) {
                this.state = 2;
                this.downstream.onError(new IndexOutOfBoundsException("The upstream produced more than one value"));
            }

        }

        @Override
        public void onComplete() {
            if (this.state == 0) {
                this.downstream.onError(new NoSuchElementException());
            } else if (this.state == 1) {
                // State moves to 2 before onNext, so a completion or value that arrives during or
                // after delivery is ignored.
                this.state = 2;
                T v = this.value;
                this.value = null;
                this.downstream.onNext(v);
            }

        }
    }
}
