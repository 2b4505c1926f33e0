/*
 * Receives a process's messages, errors, warnings, cancellation and completion.
 */
package unnamed;

public interface ProcessListener {
    void onMessage(String message);
    void onError(String message);
    void onCancel();
    void onWarning(String message);
    void onComplete();
}
