/*
 * A task made from an OnSubscribe written against subscribeActual.
 */
package app.ekyc.capture;

/**
 * Lets a subscription be written as subscribeActual: the nested OnSubscribe's default call hands
 * each subscriber straight to it, and create wraps such an OnSubscribe as a task of Object.
 */
public class SubscribeActualTask<T> extends ApiTask<T> {

    public interface OnSubscribe extends ApiTask.OnSubscribe<Object> {
        void subscribeActual(Object subscriber);

        @Override
        default void call(Object subscriber) {
            subscribeActual(subscriber);
        }
    }

    public SubscribeActualTask(ApiTask.OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }

    public static SubscribeActualTask<Object> create(OnSubscribe onSubscribe) {
        return new SubscribeActualTask<>(onSubscribe);
    }
}
