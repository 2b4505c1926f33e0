/*
 * Receives an elapsed or requested duration as a single long of milliseconds.
 */
package app.ekyc.capture;

public interface DurationCallback {
    void onDuration(long millis);
}
