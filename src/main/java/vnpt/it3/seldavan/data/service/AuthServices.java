/*
 * Declares the HTTP calls for getting a Token: a password grant, an OTP login that returns the
 * token inside a BaseResponse, and an exchange by HRM code. It also declares password-reset calls
 * whose Response<Void> replies keep only the HTTP status. Each request is built entirely from the
 * method's annotations.
 */
package vnpt.it3.seldavan.data.service;

import io.reactivex.Observable;

import vnpt.it3.seldavan.data.model.ConfirmLoginOTPParam;
import vnpt.it3.seldavan.data.model.LoginOTPParam;
import vnpt.it3.seldavan.data.model.ResetPasswordParam;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.TokenParam;
import vnpt.it3.seldavan.data.model.base.BaseResponse;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AuthServices {
    @Headers("Content-Type: application/json")
    @POST("/oauth/token")
    Observable<Token> token(
            @Body TokenParam param
    );

    @Headers("Content-Type: application/json")
    @POST("v3/reset-forgot-password")
    Observable<Response<Void>> resendCode(
            @Body ResetPasswordParam param
    );

    @Headers("Content-Type: application/json")
    @POST("/v3/reset-forgot-password-upd")
    Observable<Response<Void>> resendCodeNew(
            @Query("token") String token,
            @Body ResetPasswordParam param
    );

    @Headers("Content-Type: application/json")
    @POST("/v2/forgot-account/login-by-otp")
    Observable<Response<Void>> loginByOTP(
            @Body LoginOTPParam param
    );

    @Headers("Content-Type: application/json")
    @POST("/v2/forgot-account/confirm-login-otp")
    Observable<BaseResponse<Token>> confirmLoginByOTP(
            @Body ConfirmLoginOTPParam param
    );

    @GET("sso/exchange-token-by-hrm/{hrmCode}")
    @Headers("Content-Type: application/json")
    Observable<Token> exchangeTokenByHRM(
            @Path("hrmCode") String hrmCode
    );

}
