/*
 * Applies an operator to a source at subscription. The operator, or the replacement returned by
 * the onCompletableSubscribe2 hook, wraps the downstream observer into a subscriber, which is
 * started and then subscribed to the source. Non-fatal errors from the source go to the wrapped
 * subscriber; errors while building it go to the original observer. throwIfFatal rethrows fatal
 * errors.
 */
package app.ekyc.capture;

public final class LiftOperator<T, R> implements ApiTask.OnSubscribe {

    public final ApiTask.OnSubscribe<T> source;
    public final ApiTask.Operator<? extends R, ? super T> operator;

    public LiftOperator(ApiTask.OnSubscribe<T> source, ApiTask.Operator<? extends R, ? super T> operator) {
        this.source = source;
        this.operator = operator;
    }

    @Override
    public void call(Object o) {
        ErrorObserver observer = (RxSubscriber) o;

        try {
            Mapper currentOperator = operator;

            // A registered hook may replace the operator before it is applied
            Mapper onLift = ReactivePlugins.onCompletableSubscribe2;
            RxSubscriber subscriber = (RxSubscriber) (onLift != null
                    ? (ApiTask.Operator) onLift.apply(currentOperator)
                    : currentOperator).apply(observer);
            try {
                subscriber.onStart();
                source.call(subscriber);
            } catch (Throwable t) {
                ErrorHandler.throwIfFatal(t);
                subscriber.onError(t);
            }
        } catch (Throwable t) {
            ErrorHandler.throwIfFatal(t);
            observer.onError(t);
        }
    }
}
