/*
 * Results the confirmation-request OTP screen receives: the OTP resent, a wrong OTP, the error of
 * verifying it, the error of a resend or of the draft submission, and the draft submitted.
 */
package unnamed;

public interface ConfirmOtpView {
    void showRequestError(String message);
    void showVerifyOtpError(String message);
    void onDraftSubmitted();
    void showWrongOtp(String message);
    void onOtpResent();
}
