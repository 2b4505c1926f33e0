/*
 * Receives a signing method's outcome: the method confirmed, a token, or an error string from
 * the OTP request, the signing or the sign-later step.
 */
package unnamed;

import vnpt.it3.seldavan.data.model.Token;

public interface SignMethodListener {
    void onSignMethodConfirmed();

    void onOtpError(String message);

    void onTokenSigned(Token token);

    void onSigningError(String message);

    void onKySauError(String message);
}
