/*
 * Results the signing OTP screens receive: the OTP resent or verified, a wrong OTP, the errors of
 * verifying or resending it, and an OTP read from an SMS to fill in.
 */
package unnamed;

public interface SignOtpView {

    void showWrongOtp(String message);

    void showResendOtpError(String message);

    void fillOtp(String otp);

    void onOtpResent();

    void onOtpVerified();

    void showVerifyOtpError(String message);
}
