/*
 * What the oval screen's support text asks of its host: start the face capture over (the message
 * says why; empty when the user asked).
 */
package ekyc;

public interface CaptureRestartListener {
    void onFailed(String message);
}
