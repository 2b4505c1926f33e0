/*
 * Result of the forgotten-code request: the new code sent, or the error message.
 */
package unnamed;

public interface ForgotPasswordView {
    void onCodeResent();

    void showResendCodeError(String message);
}
