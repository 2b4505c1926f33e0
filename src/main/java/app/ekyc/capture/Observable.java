/*
 * The single-value stream: its OnSubscribe gives an AbstractObserver one onNext or one onError.
 * CallManager turns each HTTP call into one; asResult turns it into an ApiTask that emits the
 * value and completes.
 */
package app.ekyc.capture;

import java.util.concurrent.Callable;

public class Observable<T> {

    /**
     * The subscribe action: call gets the AbstractObserver; subscribe is the same action.
     */
    public interface OnSubscribe<T> {
        void call(Object observer);

        default void subscribe(Object observer) {
            call(observer);
        }
    }

    public final OnSubscribe<T> onSubscribe;

    public Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = ReactivePlugins.onFlowableAssembly(onSubscribe);
    }

    public static <T> Observable<T> fromCallable(Callable<? extends T> callable) {
        return new Observable<>(new ObservableFromCallable<T>(callable));
    }

    /**
     * The value or the error reaches the observer on a worker of the scheduler.
     */
    public final Observable<T> observeOn(Scheduler scheduler) {
        return new Observable<>(new ObserveOn<>(onSubscribe, scheduler));
    }

    /**
     * The source is subscribed, and so does its work, on a worker of the scheduler.
     */
    public final Observable<T> subscribeOn(Scheduler scheduler) {
        OnSubscribe<T> source = onSubscribe;
        return new Observable<>(observer -> {
            Scheduler.Worker worker = scheduler.createWorker();
            ((AbstractObserver<?>) observer).addDisposable(worker);
            worker.schedule(() -> {
                try {
                    source.call(observer);
                } finally {
                    worker.dispose();
                }
            });
        });
    }

    public final ApiTask<T> asResult() {
        return ApiTask.wrap(new ApiTaskFromObservable<>(onSubscribe));
    }

    @SuppressWarnings("unchecked")
    public final void subscribe(AbstractObserver<? super T> observer) {
        ReactivePlugins.onObservableSubscribe2.apply(this, onSubscribe).call(observer);
    }

    /**
     * Nothing is delivered once the returned Disposable is disposed.
     */
    public final Disposable subscribe(ValueCallback<? super T> onSuccess, ValueCallback<? super Throwable> onError) {
        AbstractObserver<T> observer = new AbstractObserver<T>() {
            @Override
            public void onNext(T t) {
                if (!isDisposed()) {
                    dispose();
                    onSuccess.accept(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDisposed()) {
                    dispose();
                    onError.accept(e);
                }
            }
        };
        subscribe(observer);
        return observer;
    }
}
