/*
 * Signs in through AuthRemoteDataSource and keeps the session token through AuthLocalDataSource:
 * each sign-in that answers with a token saves it, so the bearer-token services send it next.
 */
package vnpt.it3.seldavan.data.source;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import retrofit2.Response;
import vnpt.it3.seldavan.data.model.ConfirmLoginOTPParam;
import vnpt.it3.seldavan.data.model.LoginOTPParam;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.TokenParam;
import vnpt.it3.seldavan.data.model.base.BaseResponse;
import vnpt.it3.seldavan.data.service.core.NetworkManager;
import vnpt.it3.seldavan.data.source.local.AuthLocalDataSource;
import vnpt.it3.seldavan.data.source.remote.AuthRemoteDataSource;

/**
 * This is a process-wide singleton. The first getInstance call fixes which context the local
 * source and NetworkManager keep, and later calls ignore their argument.
 */
public class AuthRepository implements AuthDataSource {
    private static AuthRepository INSTANCE;
    private final AuthDataSource localDataSource;
    private final AuthDataSource remoteDataSource;

    private AuthRepository(Context context) {
        // The NetworkManager singleton is created here first. TokenKeyRepository and the static
        // NetworkManager.getService read its INSTANCE without a context and would fail with a
        // NullPointerException if it were unset.
        NetworkManager.getInstance(context);
        localDataSource = AuthLocalDataSource.getInstance(context);
        remoteDataSource = AuthRemoteDataSource.getInstance();
    }

    public static synchronized AuthRepository getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new AuthRepository(context);
        return INSTANCE;
    }

    @Override
    public Observable<Token> token(TokenParam tokenParam) {
        // doOnNext saves the token before downstream observers receive it. A subscriber that goes
        // on to call a bearer-token service therefore already sends the new token. On an error
        // nothing is saved and the old token stays.
        return remoteDataSource.token(tokenParam).doOnNext(this::saveToken);
    }

    @Override
    public Observable<Response<Void>> loginOTP(LoginOTPParam loginParam) {
        // Starting the OTP sign-in stores nothing. The token arrives later, from confirmLoginOTP.
        return remoteDataSource.loginOTP(loginParam);
    }

    @Override
    public Observable<Response<Void>> resendCode(String type, String txId, String otpCodeEncrypt) {
        return remoteDataSource.resendCode(type, txId, otpCodeEncrypt);
    }

    @Override
    public Observable<BaseResponse<Token>> confirmLoginOTP(ConfirmLoginOTPParam confirmParam) {
        return remoteDataSource.confirmLoginOTP(confirmParam).doOnNext(response -> {
            // The token is saved only when the envelope carries one. A reply whose object is null
            // leaves the previously stored token in place.
            if (response.getObject() != null)
                saveToken(response.getObject());
        });
    }

    @Override
    public Observable<Token> exchangeTokenByHRM(String hrmCode) {
        // As with token, the exchanged token is saved as it passes through to the subscriber.
        return remoteDataSource.exchangeTokenByHRM(hrmCode).doOnNext(this::saveToken);
    }

    @Override
    public String getAccessToken() {
        return localDataSource.getAccessToken();
    }

    @Override
    public Token getToken() {
        return localDataSource.getToken();
    }

    @Override
    public void deleteToken() {
        localDataSource.deleteToken();
    }

    @Override
    public void saveToken(@NonNull Token token) {
        localDataSource.saveToken(token);
    }

    @Override
    public Boolean isStillWorkingSession() {
        // TextUtils.isEmpty treats null and "" the same way. So this returns false both before any
        // sign-in and for an empty stored token, and true for any other stored string.
        return !TextUtils.isEmpty(getAccessToken());
    }
}
