/*
 * Declares the HTTP calls for getting a Token: a password grant, an OTP login that returns the
 * token inside a BaseResponse, and an exchange by HRM code. It also declares password-reset calls
 * whose Response<Void> replies keep only the HTTP status. Each request is built entirely from the
 * method's annotations.
 */
package vnpt.it3.seldavan.data.service;

import vd.d_2;

import vnpt.it3.seldavan.data.model.ConfirmLoginOTPParam;
import vnpt.it3.seldavan.data.model.LoginOTPParam;
import vnpt.it3.seldavan.data.model.ResetPasswordParam;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.TokenParam;
import vnpt.it3.seldavan.data.model.base.BaseResponse;

import retrofit.Response;

import http.Body;
import http.GET;
import http.Headers;
import http.POST;
import http.Path;
import http.Query;

public interface AuthServices {
    @Headers("Content-Type: application/json")
    @POST("/oauth/token")
    d_2<Token> token(
            @Body TokenParam param
    );

    @Headers("Content-Type: application/json")
    @POST("v3/reset-forgot-password")
    d_2<Response<Void>> resendCode(
            @Body ResetPasswordParam param
    );

    @Headers("Content-Type: application/json")
    @POST("/v3/reset-forgot-password-upd")
    d_2<Response<Void>> resendCodeNew(
            @Query("token") String token,
            @Body ResetPasswordParam param
    );

    @Headers("Content-Type: application/json")
    @POST("/v2/forgot-account/login-by-otp")
    d_2<Response<Void>> loginByOTP(
            @Body LoginOTPParam param
    );

    @Headers("Content-Type: application/json")
    @POST("/v2/forgot-account/confirm-login-otp")
    d_2<BaseResponse<Token>> confirmLoginByOTP(
            @Body ConfirmLoginOTPParam param
    );

    @GET("sso/exchange-token-by-hrm/{hrmCode}")
    @Headers("Content-Type: application/json")
    d_2<Token> exchangeTokenByHRM(
            @Path("hrmCode") String hrmCode
    );

}
