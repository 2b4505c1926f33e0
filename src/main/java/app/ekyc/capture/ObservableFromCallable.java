/*
 * Adapts a Callable into a subscribe action: it calls the callable once and hands the value to
 * onNext, or reports the failure to ErrorHandler and then to onError.
 */
package app.ekyc.capture;

import java.util.concurrent.Callable;

public final class ObservableFromCallable<T> implements Observable.OnSubscribe {
    public final Callable<? extends T> callable;

    public ObservableFromCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void call(Object o) {
        // The argument must be an AbstractObserver; anything else throws ClassCastException before
        // the callable runs.
        AbstractObserver subscriber = (AbstractObserver) o;
        Object value;
        try {
            value = this.callable.call();
        } catch (Throwable th) {
            ErrorHandler.handle(th);
            subscriber.onError(th);
            return;
        }
        // This call sits outside the try, so an exception thrown by onNext is not turned into
        // onError.
        subscriber.onNext(value);
    }
}
