/*
 * Stores stream signals as plain objects in queues: a null item becomes a marker, completion is
 * COMPLETED, and an error is wrapped. accept turns a stored signal back into onNext, onError or
 * onCompleted.
 */
package app.ekyc.capture;

public class NotificationLite {
    public static final Object COMPLETED = new Object();
    public static final Object NULL = new Object();

    public static final class OnError {
        public final Throwable error;

        public OnError(Throwable error) {
            this.error = error;
        }
    }

    public static Object next(Object value) {
        return value == null ? NULL : value;
    }

    public static Object error(Throwable error) {
        return new OnError(error);
    }

    public static boolean isTerminal(Object o) {
        return o == COMPLETED || o instanceof OnError;
    }

    public static Object getValue(Object o) {
        return o == NULL ? null : o;
    }

    @SuppressWarnings("unchecked")
    public static void accept(RxSubscriber subscriber, Object o) {
        if (o == COMPLETED) {
            subscriber.onCompleted();
        } else if (o instanceof OnError) {
            subscriber.onError(((OnError) o).error);
        } else {
            subscriber.onNext(getValue(o));
        }
    }
}
