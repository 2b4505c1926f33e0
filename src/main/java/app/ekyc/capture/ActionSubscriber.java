/*
 * Emitter that reacts only to completion, by calling the Action given at construction. Elements
 * and errors have no effect here.
 */
package app.ekyc.capture;

public final class ActionSubscriber<T> implements Emitter<T> {
    public final Action onComplete;

    public ActionSubscriber(ValueCallback<? super T> onNext,
                            ValueCallback<? super Throwable> onError, Action onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public void onComplete() {
        this.onComplete.call();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(T t) {

    }
}
