/*
 * Thrown when a source emits more items than were requested and the queue is full.
 */
package app.ekyc.capture;

public class MissingBackpressureException extends Exception {
    public MissingBackpressureException(String message) {
        super(message);
    }
}
