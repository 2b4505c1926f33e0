/*
 * Serves the authentication requests of AuthDataSource over the network. Every request method
 * looks up the AUTHSERVICES entry from NetworkManager and hands flatMap a lambda that casts it to
 * AuthServices and calls the matching endpoint with the caller's parameters. The token methods
 * hold no state: the getters return null, and saveToken and deleteToken have empty bodies. The
 * single instance is created on the first getInstance call.
 */
package vnpt.it3.seldavan.data.source.remote;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import vnpt.it3.seldavan.data.model.ConfirmLoginOTPParam;
import vnpt.it3.seldavan.data.model.LoginOTPParam;
import vnpt.it3.seldavan.data.model.ResetPasswordParam;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.TokenParam;
import vnpt.it3.seldavan.data.model.base.BaseResponse;
import vnpt.it3.seldavan.data.service.AuthServices;
import vnpt.it3.seldavan.data.service.core.ModuleServiceType;
import vnpt.it3.seldavan.data.service.core.NetworkManager;
import vnpt.it3.seldavan.data.source.AuthDataSource;

import retrofit2.Response;

public class AuthRemoteDataSource implements AuthDataSource {


    private static AuthRemoteDataSource INSTANCE;
    public static AuthRemoteDataSource getInstance() {
        if (INSTANCE == null)
            INSTANCE = new AuthRemoteDataSource();
        return INSTANCE;
    }

    @Override
    public Observable<Token> token(TokenParam tokenParam) {
        // The cast assumes getService yields an AuthServices object for AUTHSERVICES; the same
        // lookup-and-cast pattern repeats in every request method below.
        return NetworkManager.getService(ModuleServiceType.AUTHSERVICES).flatMap(services -> ((AuthServices) services).token(tokenParam)
        );
    }

    @Override
    public Observable<Response<Void>> loginOTP(LoginOTPParam loginParam) {
        return NetworkManager.getService(ModuleServiceType.AUTHSERVICES).flatMap(services -> ((AuthServices) services).loginByOTP(loginParam)
        );
    }

    @Override
    public Observable<Response<Void>> resendCode(String type, String txId, String otpCodeEncrypt) {
        // Only txId and otpCodeEncrypt go into the ResetPasswordParam body; type is passed to
        // resendCodeNew as a separate argument.
        return NetworkManager.getService(ModuleServiceType.AUTHSERVICES).flatMap(services -> ((AuthServices) services).resendCodeNew(type, new ResetPasswordParam(txId, otpCodeEncrypt))
        );
    }

    @Override
    public Observable<BaseResponse<Token>> confirmLoginOTP(ConfirmLoginOTPParam confirmParam) {
        return NetworkManager.getService(ModuleServiceType.AUTHSERVICES).flatMap(services -> ((AuthServices) services).confirmLoginByOTP(confirmParam)
        );
    }

    @Override
    public Observable<Token> exchangeTokenByHRM(String hrmCode) {
        return NetworkManager.getService(ModuleServiceType.AUTHSERVICES).flatMap(services -> ((AuthServices) services)
                .exchangeTokenByHRM(hrmCode));
    }

    @Override
    public String getAccessToken() {
        // Returns null, not the empty string that AuthLocalDataSource gives for a missing token.
        return null;
    }

    @Override
    public Token getToken() {
        return null;
    }

    @Override
    public void deleteToken() {

    }

    @Override
    public void saveToken(@NonNull Token token) {

    }

    @Override
    public Boolean isStillWorkingSession() {
        return null;
    }
}
