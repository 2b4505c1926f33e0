/*
 * A task made from an OnSubscribe written against subscribeActual.
 */
package app.ekyc.capture;

public class Observable2<T> extends ApiTask<T> {

    public interface OnSubscribe extends ApiTask.OnSubscribe<Object> {
        void subscribeActual(Object subscriber);

        @Override
        default void call(Object subscriber) {
            subscribeActual(subscriber);
        }
    }

    public Observable2(ApiTask.OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }

    public static Observable2<Object> create(OnSubscribe onSubscribe) {
        return new Observable2<>(onSubscribe);
    }
}
