/*
 * Error routing for the stream classes: fatal errors (virtual machine errors, thread death,
 * linkage errors) are rethrown at once; any other error goes to the subscriber's onError, with the
 * value being emitted attached as its last cause where one is given.
 */
package app.ekyc.capture;

public final class ErrorHandler {

    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    public static void handle(Throwable t) {
        throwIfFatal(t);
    }

    public static void handleError(Throwable t, RxSubscriber<?> subscriber) {
        throwIfFatal(t);
        subscriber.onError(t);
    }

    public static void handle(Throwable t, RxObserver<?> observer, Object value) {
        throwIfFatal(t);
        observer.onError(CauseAttachingException.attachOnNextValue(t, value));
    }

    public static void report(Throwable t, RxSubscriber<?> subscriber, Object value) {
        handle(t, subscriber, value);
    }
}
