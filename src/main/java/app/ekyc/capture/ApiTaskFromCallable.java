/*
 * Adapts a Callable into an ApiTask source that calls it once per subscription and hands the value
 * to a ScalarSubscription.
 */
package app.ekyc.capture;

import java.util.concurrent.Callable;

public final class ApiTaskFromCallable<T> implements ApiTask.OnSubscribe {
    public final Callable<? extends T> callable;

    public ApiTaskFromCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribe(Object o) {
        RxSubscriber actual = (RxSubscriber) o;
        ScalarSubscription<T> scalarSubscription = new ScalarSubscription<T>(actual);
        // The producer is attached before the callable runs. A throw from call() goes to
        // ErrorHandler instead of propagating out of subscribe.
        actual.setProducer(scalarSubscription);
        try {
            scalarSubscription.offer(this.callable.call());
        } catch (Throwable t) {
            ErrorHandler.handleError(t, actual);
        }
    }
}
