/*
 * Callbacks of the SmartCA login step: the activity passes the presenter's login results on to
 * the fragment that implements this.
 */
package unnamed;

public interface SmartCaLoginView {
    void onSmartCaLogin();

    void onSmartCaAccountSaved();

    void showSmartCaAccountError(String message);

    void showSmartCaLoginError(String message);
}
