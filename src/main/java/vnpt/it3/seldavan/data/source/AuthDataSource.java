/*
 * Sign-in requests and the keeping of the session token, served remotely by
 * AuthRemoteDataSource and locally by AuthLocalDataSource.
 */
package vnpt.it3.seldavan.data.source;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import retrofit2.Response;
import vnpt.it3.seldavan.data.model.ConfirmLoginOTPParam;
import vnpt.it3.seldavan.data.model.LoginOTPParam;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.TokenParam;
import vnpt.it3.seldavan.data.model.base.BaseResponse;

/**
 * One interface serves both sides. AuthRepository sends the network calls (token through
 * exchangeTokenByHRM) to its remote source and the token-keeping methods to its local source, so
 * each implementation only needs to honour its own half.
 */
public interface AuthDataSource {
    Observable<Token> token(TokenParam tokenParam);

    Observable<Response<Void>> loginOTP(LoginOTPParam loginParam);

    Observable<Response<Void>> resendCode(String type, String txId, String otpCodeEncrypt);

    Observable<BaseResponse<Token>> confirmLoginOTP(ConfirmLoginOTPParam confirmParam);

    Observable<Token> exchangeTokenByHRM(String hrmCode);

    String getAccessToken();

    Token getToken();

    void deleteToken();

    void saveToken(@NonNull Token token);

    /**
     * The answer is a boxed Boolean. In AuthRepository it means only that a non-empty token is
     * stored; the token's expiry is not checked.
     */
    Boolean isStillWorkingSession();
}
