/*
 * Wraps an error that could not be handed to any observer.
 */
package app.ekyc.capture;

public final class UndeliverableException extends IllegalStateException {
    public UndeliverableException(Throwable cause) {
        super("The exception could not be delivered to the consumer", cause);
    }
}
