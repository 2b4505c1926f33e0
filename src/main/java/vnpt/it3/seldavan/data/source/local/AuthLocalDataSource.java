/*
 * Persists the session Token as JSON in SeldavanPrefs under the key "token" and reads it back.
 * The request-style operations of AuthDataSource are not served here; each one just returns
 * Observable.empty(). One instance per process is created lazily by getInstance, and it keeps the
 * SeldavanPrefs built from the first context passed in. saveToken, getToken, getAccessToken and
 * deleteToken all use the same key, so a save followed by a get round-trips the token through
 * Gson.
 */
package vnpt.it3.seldavan.data.source.local;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import unnamed.SeldavanPrefs;

import io.reactivex.Observable;

import vnpt.it3.seldavan.data.model.ConfirmLoginOTPParam;
import vnpt.it3.seldavan.data.model.LoginOTPParam;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.TokenParam;
import vnpt.it3.seldavan.data.model.base.BaseResponse;
import vnpt.it3.seldavan.data.source.AuthDataSource;

import retrofit2.Response;

public class AuthLocalDataSource implements AuthDataSource {
    private String nameToken = "token";
    private SeldavanPrefs prefManager;
    private static volatile AuthLocalDataSource INSTANCE;
    private AuthLocalDataSource(Context context) {
        prefManager = new SeldavanPrefs(context);
    }

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both passed the outer test from each building an
     * instance. Later calls ignore their context argument.
     */
    public static AuthLocalDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AuthLocalDataSource.class) {
                if (INSTANCE == null)
                    INSTANCE = new AuthLocalDataSource(context);
            }
        }
        return INSTANCE;
    }

    @Override
    public Observable<Token> token(TokenParam tokenParam) {
        return Observable.empty();
    }

    @Override
    public Observable<Response<Void>> loginOTP(LoginOTPParam loginParam) {
        return Observable.empty();
    }

    @Override
    public Observable<Response<Void>> resendCode(String type, String txId, String otpCodeEncrypt) {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResponse<Token>> confirmLoginOTP(ConfirmLoginOTPParam confirmParam) {
        return Observable.empty();
    }

    @Override
    public Observable<Token> exchangeTokenByHRM(String hrmCode) {
        return Observable.empty();
    }

    @Override
    public String getAccessToken() {
        Token token = getToken();
        // A missing token maps to an empty string, so callers get "" rather than null when nothing
        // is stored or prefs are absent.
        return token == null ? "" : token.getAccessToken();
    }

    @Override
    public Token getToken() {
        if (prefManager == null)
            return null;
        String tokenJson = prefManager.getString(nameToken);
        // A null or empty stored value means there is no session, so this returns null instead of
        // asking Gson to parse it.
        if (TextUtils.isEmpty(tokenJson))
            return null;
        return new Gson().fromJson(tokenJson, Token.class);
    }

    @Override
    public void deleteToken() {
        if (prefManager != null)
            prefManager.remove(nameToken);
    }

    @Override
    public Boolean isStillWorkingSession() {
        return null;
    }

    @Override
    public void saveToken(@NonNull Token token) {
        if(prefManager == null)
            return;
        // The old entry is removed first and the new JSON is then written under the same key, so
        // only the latest token is kept.
        deleteToken();
        String tokenStr = new Gson().toJson(token);
        prefManager.putString(nameToken,tokenStr);
    }
}
