/*
 * Declares the HTTP calls made with the host's token key (sent by NetworkManager as a header):
 * the order's stage and existing contract, contracts awaiting signature, the template catalogue,
 * rendering and submitting drafts, automatic signing, and confirmation requests with their OTPs.
 */
package vnpt.it3.seldavan.data.service;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.data.model.CheckStage;
import vnpt.it3.seldavan.data.model.DraftNoFile;
import vnpt.it3.seldavan.data.model.DraftNoFileBody;
import vnpt.it3.seldavan.data.model.HopDongChoKy;
import vnpt.it3.seldavan.data.model.HopDongNhap;
import vnpt.it3.seldavan.data.model.KyHdDienTuResult;
import vnpt.it3.seldavan.data.model.SignerTemplateList;
import vnpt.it3.seldavan.data.model.TemplateInfo;
import vnpt.it3.seldavan.data.model.ThongTinHopDong;
import vnpt.it3.seldavan.data.model.TokenOtp;
import vnpt.it3.seldavan.data.model.UserInfo;
import vnpt.it3.seldavan.data.model.XacNhanResponse;
import vnpt.it3.seldavan.data.model.YeuCauXacNhanParam;
import vnpt.it3.seldavan.data.model.base.BaseResponse;

/**
 * Every method returns a cold Observable from Retrofit's RxJava 2 adapter, so nothing is sent
 * until it is subscribed to, and each new subscription sends the request again. Paths are relative
 * and are resolved against the base URL of the Retrofit instance that created the service. Calls
 * typed Observable<BaseResponse<...>> report a non-2xx status as an HttpException error, which
 * ErrorHandling.getError(Throwable) turns into text. Calls typed Observable<Response<Void>> emit
 * the Response whatever its status, so the caller must check isSuccessful() itself.
 */
public interface TokenKeyServices {
    @GET("management-service/sdk/contracts/check-stage")
    Observable<BaseResponse<CheckStage>> getTrangThaiHopDong(
            @Query("category") String category
    );

    @GET("management-service/sdk/contracts/check-exist")
    Observable<BaseResponse<CheckContractExist>> getContractExist(
            @Query("orderId") String orderId
    );

    /**
     * This is the only call here whose Authorization header is passed in by the caller, as the
     * whole header value (for example "Bearer " plus the token). The client interceptor still adds
     * the Token-Key header, as it does for every call in this interface.
     */
    @GET("management-service/sdk/contracts/pending")
    Observable<BaseResponse<ArrayList<HopDongChoKy>>> getDanhSachHopDongChoKy(
            @Header("Authorization") String bearer,
            @Query("idUser") String idUser,
            @Query("orderId") String orderId
    );

    /**
     * Retrofit leaves out a query parameter whose argument is null, so the catalogue can be asked
     * for with only some of these four filters.
     */
    @GET("management-service/sdk/templates/catalog")
    Observable<BaseResponse<SignerTemplateList>> getDanhMuc(
            @Query("tinhId") String tinhId,
            @Query("maHrm") String maHrm,
            @Query("category") String category,
            @Query("maKH") String maKH
    );

    /**
     * The id is percent-encoded into the path segment. A null id makes Retrofit fail the call with
     * IllegalArgumentException, and no request is sent.
     */
    @GET("management-service/sdk/templates/{templateId}")
    Observable<BaseResponse<TemplateInfo>> getTemplateInfo(
            @Path("templateId") String templateId
    );

    @GET("management-service/sdk/user-informations/admin-ttkd/{maHrm}")
    Observable<BaseResponse<UserInfo>> getAdminTTKD(
            @Path("maHrm") String maHrm
    );

    @GET("management-service/sdk/templates/signer-auto")
    Observable<BaseResponse<SignerTemplateList>> getSignerData(
            @Query("maHrm") String maHrm,
            @Query("tinhId") String tinhId
    );

    /**
     * The Gson converter writes the body under the SerializedName keys of ThongTinHopDong: input,
     * signers, party and log. The contract id is sent separately, in the query string.
     */
    @Headers("Content-Type: application/json")
    @POST("management-service/sdk/templates/{templateId}/render")
    Observable<BaseResponse<HopDongNhap>> renderHopDongNhap(
            @Path("templateId") String templateId,
            @Query("contractId") String contractId,
            @Body ThongTinHopDong param
    );

    @Headers("Content-Type: application/json")
    @POST("management-service/sdk/contracts/draft-no-file")
    Observable<BaseResponse<DraftNoFile>> createDraftNoFile(
            @Body DraftNoFileBody param
    );

    /**
     * The request has no body and the reply body is not read. Success or failure is known only
     * from the status code of the emitted Response.
     */
    @POST("management-service/sdk/contracts/{contractId}/submit-draft")
    Observable<Response<Void>> submitDraft(
            @Path("contractId") String contractId
    );

    /**
     * Unlike render and draft-no-file, this call declares no JSON content type, because it sends
     * no body. Both ids travel in the URL.
     */
    @POST("esignature-service/sdk/esign/{contractId}/sign-auto")
    Observable<BaseResponse<KyHdDienTuResult>> submitSignAuto(
            @Path("contractId") String contractId,
            @Query("requestId") String requestId
    );

    @Headers("Content-Type: application/json")
    @POST("management-service/sdk/contracts/{contractId}/confirm-request")
    Observable<BaseResponse<XacNhanResponse>> taoYeuCauXacNhan(
            @Path("contractId") String contractId,
            @Body YeuCauXacNhanParam param
    );

    @POST("management-service/sdk/contracts/{contractId}/confirm-request/resend-otp")
    Observable<Response<Void>> guiLaiOtpXacNhan(
            @Path("contractId") String contractId
    );

    /**
     * The body is the TokenOtp serialized as a single field, for example {"otp":"123456"}. As with
     * submitDraft, the result is only a status code.
     */
    @Headers("Content-Type: application/json")
    @POST("management-service/sdk/contracts/{contractId}/confirm-request/verify")
    Observable<Response<Void>> xacThucOtpXacNhan(
            @Path("contractId") String contractId,
            @Body TokenOtp tokenOtp
    );
}
