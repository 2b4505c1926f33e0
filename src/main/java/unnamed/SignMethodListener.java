/*
 * Receives a signing method's outcome: the OTP request confirmed, a token exchanged by the staff
 * code, or an error string from the OTP request, the SmartCA signing or the token exchange.
 */
package unnamed;

import vnpt.it3.seldavan.data.model.Token;

public interface SignMethodListener {
    void onSignMethodConfirmed();

    void onOtpError(String message);

    void onTokenExchanged(Token token);

    void onSigningError(String message);

    void onTokenExchangeError(String message);
}
