/*
 * Callback for message, cancel, base64 image submit and confirm events.
 */
package unnamed;

public interface ContractCallback {
    void onMessage(String message);
    void onCancel();
    void onSubmit(String imgBase64);
    void onConfirm();
}
