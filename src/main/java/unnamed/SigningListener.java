/*
 * Signing callbacks: an error or result string, plus confirm and dismiss events.
 */
package unnamed;

public interface SigningListener {
    void onSignError(String error);

    void onSignResult(String result);

    void onConfirm();

    void onDismiss();
}
