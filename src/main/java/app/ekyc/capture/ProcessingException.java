/*
 * Unchecked exception that carries a message and the underlying cause.
 */
package app.ekyc.capture;

public final class ProcessingException extends RuntimeException {

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
