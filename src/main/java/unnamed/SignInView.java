/*
 * Results the sign-in screen receives: the login OTP sent (or its error), a refreshed Token, the
 * loaded UserInfo, a sign-in error, and an OTP read from an SMS to fill in.
 */
package unnamed;

import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.UserInfo;

public interface SignInView {
    void fillOtp(String otp);

    void showLoginOtpError(String message);

    void onLoginOtpSent();

    void onTokenRefreshed(Token token);

    void onUserInfoLoaded(vnpt.it3.seldavan.data.model.UserInfo userInfo);

    void showLoginError(String message);
}
