/*
 * Declares the HTTP calls behind contract signing, user assets and SmartCA certificates, and each
 * method builds its request from its annotations. Signing comes in several variants that post
 * different multipart field sets to the sign or v2/sign endpoint under the same idSign slot. JSON
 * replies unwrap into BaseResponse with a typed payload, and raw downloads return
 * Response<ResponseBody>. Calls that only report success return Response<Void>, so callers check
 * the HTTP status.
 */
package vnpt.it3.seldavan.data.service;

import java.util.ArrayList;

import com.google.gson.JsonElement;
import io.reactivex.Observable;

import vnpt.it3.seldavan.data.model.ByPassWithContractIdParam;
import vnpt.it3.seldavan.data.model.ContractData;
import vnpt.it3.seldavan.data.model.DataFile;
import vnpt.it3.seldavan.data.model.EkycLogParam;
import vnpt.it3.seldavan.data.model.ElectronicSign;
import vnpt.it3.seldavan.data.model.HopDongChoKy;
import vnpt.it3.seldavan.data.model.InfoEKYC;
import vnpt.it3.seldavan.data.model.KyHdDienTuResult;
import vnpt.it3.seldavan.data.model.SignaturePositionResponse;
import vnpt.it3.seldavan.data.model.SmartCAListCert;
import vnpt.it3.seldavan.data.model.SmartCASignParam;
import vnpt.it3.seldavan.data.model.SmartCASignResponse;
import vnpt.it3.seldavan.data.model.SmartCaConfig;
import vnpt.it3.seldavan.data.model.SmartCaDefaultCert;
import vnpt.it3.seldavan.data.model.SmartCaLoginParam;
import vnpt.it3.seldavan.data.model.SmartCaToken;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.TokenOtp;
import vnpt.it3.seldavan.data.model.UserInfo;
import vnpt.it3.seldavan.data.model.base.BaseResponse;
import vnpt.it3.seldavan.data.model.base.ResultsResponse;

import retrofit2.Response;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BearerTokenServices {
    /**
     * The sign request's id fills {idSign}, and the eighteen parts are sent in parameter order. Each
     * MultipartBody.Part carries its own name and headers, so the field names the server sees are
     * set where the parts are built. Because all arguments share one type, the compiler cannot
     * catch a swapped slot.
     */
    @Multipart
    @POST("esignature-service/esign/{idSign}/v2/sign")
    Observable<BaseResponse<KyHdDienTuResult>> kyHdDienTuV2(
            @Path("idSign") String idSign,
            @Part MultipartBody.Part signImg1,
            @Part MultipartBody.Part signImg2,
            @Part MultipartBody.Part signImg3,
            @Part MultipartBody.Part signImg4,
            @Part MultipartBody.Part documentHash,
            @Part MultipartBody.Part pointEkyc,
            @Part MultipartBody.Part ekyc,
            @Part MultipartBody.Part idCard,
            @Part MultipartBody.Part name,
            @Part MultipartBody.Part birthDay,
            @Part MultipartBody.Part birthPlace,
            @Part MultipartBody.Part recentLocation,
            @Part MultipartBody.Part issueDate,
            @Part MultipartBody.Part issuePlace,
            @Part MultipartBody.Part gender,
            @Part MultipartBody.Part validDate,
            @Part MultipartBody.Part compareFace,
            @Part MultipartBody.Part loaiGtId
    );

    /**
     * Posts to the same v2/sign endpoint as kyHdDienTuV2 with fourteen parts in a different order:
     * one signature image and isOwner, without signImg2-4, compareFace and loaiGtId.
     */
    @Multipart
    @POST("esignature-service/esign/{idSign}/v2/sign")
    Observable<BaseResponse<KyHdDienTuResult>> kyHdDienTuOTP(
            @Path("idSign") String idSign,
            @Part MultipartBody.Part signImg1,
            @Part MultipartBody.Part documentHash,
            @Part MultipartBody.Part pointEkyc,
            @Part MultipartBody.Part ekyc,
            @Part MultipartBody.Part idCard,
            @Part MultipartBody.Part name,
            @Part MultipartBody.Part birthDay,
            @Part MultipartBody.Part birthPlace,
            @Part MultipartBody.Part recentLocation,
            @Part MultipartBody.Part issueDate,
            @Part MultipartBody.Part issuePlace,
            @Part MultipartBody.Part gender,
            @Part MultipartBody.Part isOwner,
            @Part MultipartBody.Part validDate
    );


    /**
     * Uses the sign endpoint without v2 and sends documentHash with the signature images but the
     * third.
     */
    @Multipart
    @POST("esignature-service/esign/{idSign}/sign")
    Observable<BaseResponse<KyHdDienTuResult>> kyHdDienTuHC(
            @Path("idSign") String idSign,
            @Part MultipartBody.Part documentHash,
            @Part MultipartBody.Part signImg1,
            @Part MultipartBody.Part signImg2,
            @Part MultipartBody.Part signImg4
    );

    /**
     * The parts of kyHdDienTuV2 without the third signature image.
     */
    @Multipart
    @POST("esignature-service/esign/{idSign}/v2/sign")
    Observable<BaseResponse<KyHdDienTuResult>> kyHdDienTuHCV2(
            @Path("idSign") String idSign,
            @Part MultipartBody.Part signImg1,
            @Part MultipartBody.Part signImg2,
            @Part MultipartBody.Part signImg4,
            @Part MultipartBody.Part documentHash,
            @Part MultipartBody.Part pointEkyc,
            @Part MultipartBody.Part ekyc,
            @Part MultipartBody.Part idCard,
            @Part MultipartBody.Part name,
            @Part MultipartBody.Part birthDay,
            @Part MultipartBody.Part birthPlace,
            @Part MultipartBody.Part recentLocation,
            @Part MultipartBody.Part issueDate,
            @Part MultipartBody.Part issuePlace,
            @Part MultipartBody.Part gender,
            @Part MultipartBody.Part validDate,
            @Part MultipartBody.Part compareFace,
            @Part MultipartBody.Part loaiGtId
    );

    /**
     * The sign endpoint without v2, with documentHash and the four signature images.
     */
    @Multipart
    @POST("esignature-service/esign/{idSign}/sign")
    Observable<BaseResponse<KyHdDienTuResult>> kyHdDienTu(
            @Path("idSign") String idSign,
            @Part MultipartBody.Part documentHash,
            @Part MultipartBody.Part signImg1,
            @Part MultipartBody.Part signImg2,
            @Part MultipartBody.Part signImg3,
            @Part MultipartBody.Part signImg4
    );

    @GET("management-service/contracts/{contractId}/template-contract")
    Observable<BaseResponse<ContractData>> getContractData(
            @Path("contractId") String contractId
    );

    /**
     * Returns the user's asset of the given assetType as raw bytes, with the status and headers
     * kept beside the body.
     */
    @GET("management-service/user-informations/{userId}/download-asset")
    Observable<Response<ResponseBody>> downloadImage(
            @Path("userId") String userId,
            @Query("assetType") String assetType
    );

    @GET("management-service/user-informations/{userId}")
    Observable<BaseResponse<UserInfo>> userInformations(
            @Path("userId") String userId
    );

    /**
     * Shares the download-asset path with downloadImage, but a contract id fills the {userId}
     * slot, and fileKey, view and documentType become query parameters; a null argument is left
     * out of the query.
     */
    @GET("management-service/user-informations/{contractId}/download-asset")
    Observable<Response<ResponseBody>> downloadContractFile(
            @Path("contractId") String contractId,
            @Query("fileKey") String fileKey,
            @Query("view") String view,
            @Query("documentType") String documentType
    );

    /**
     * The file travels as a multipart part, while assetType goes in the query string.
     */
    @Multipart
    @POST("management-service/user-informations/{userId}/upload-asset")
    Observable<Response<Void>> uploadImage(
            @Path("userId") String userId,
            @Query("assetType") String assetType,
            @Part MultipartBody.Part file
    );

    @GET("esignature-service/config/config-ekyc")
    Observable<BaseResponse<InfoEKYC>> layTyLeEKYC(
            @Query("identityType") String identityType,
            @Query("partyId") String partyId
    );

    @Headers("Content-Type: application/json")
    @POST("report-service/report-log/hopdong/save-ekyc-log")
    Observable<Response<Void>> postLogEkycInfo(
            @Body EkycLogParam param
    );

    @Multipart
    @POST("esignature-service/esign/convert-pdf-to-base64")
    Observable<BaseResponse<DataFile>> convertContractToBase64String(
            @Part MultipartBody.Part contract
    );

    @Headers("Content-Type: application/json")
    @POST("sign-service/smart-ca/v2/login-for-sdk-mobileapp")
    Observable<BaseResponse<SmartCaToken>> loginSmartCA(
            @Body SmartCaLoginParam param
    );

    /**
     * loginSmartCA and checkLoginSmartCAV2 return the same SmartCaToken type this call takes as
     * its body, so a token read from them can be posted back.
     */
    @Headers("Content-Type: application/json")
    @POST("sign-service/smart-ca/v2/save-oauth")
    Observable<Response<Void>> saveTokenSmartCA(
            @Body SmartCaToken param
    );

    @GET("sign-service/smart-ca/v2/check-login-for-sdk-mobileapp")
    Observable<BaseResponse<SmartCaToken>> checkLoginSmartCAV2();

    @Headers("Content-Type: application/json")
    @POST("sign-service/smart-ca/v2/default-certificates")
    Observable<BaseResponse<SmartCaDefaultCert>> addDefaultCertSmartCaV2(
            @Body SmartCaDefaultCert param
    );

    /**
     * The full ArrayList<SmartCAListCert> type is part of the return type, so the converter keeps
     * the element type when parsing the payload.
     */
    @GET("sign-service/smart-ca/v2/certificates")
    Observable<BaseResponse<ArrayList<SmartCAListCert>>>  getListCertSmartCAV2();

    @GET("sign-service/smart-ca/v2/sign-configs")
    Observable<BaseResponse<ArrayList<SmartCaConfig>>>  getListConfigSmartCaV2();

    /**
     * The named parts carry String, boolean and int values that the converter turns into part
     * bodies under the given names; signImage is a prebuilt part with its own name and headers.
     */
    @Multipart
    @POST("sign-service/smart-ca/v2/sign-configs")
    Observable<BaseResponse<SmartCaConfig>>  createSmartCAConfig(
            @Part("certId") String certId,
            @Part("signBy") boolean signBy,
            @Part("signDate") boolean signDate,
            @Part("textColor") String textColor,
            @Part("visibleType") int visibleType,
            @Part("fontSize") int fontSize,
            @Part MultipartBody.Part signImage
    );

    /**
     * The reply type SmartCASignResponse is the same one checkStatusKySmartCA returns when given a
     * sign request id.
     */
    @POST("sign-service/smartca/vnp/v2/sign")
    Observable<BaseResponse<SmartCASignResponse>> submitKySmartCA(
            @Body SmartCASignParam param
    );

    @GET("sign-service/smartca/vnp/{signRequestId}/smartca-transaction-info")
    Observable<BaseResponse<SmartCASignResponse>> checkStatusKySmartCA(
            @Path("signRequestId") String signRequestId
    );

    /**
     * Takes the same {idSign} as the signing calls.
     */
    @GET("esignature-service/esign/{idSign}/v2/valid-detail")
    Observable<BaseResponse<KyHdDienTuResult>> getDetailSignatureValid(
            @Path("idSign") String idSign
    );

    /**
     * The reply is nested: the outer payload under object is a ResultsResponse whose result key
     * holds the list, so callers call getObject twice. The contract type goes in the query as
     * type.
     */
    @Multipart
    @POST("esignature-service/api/v1/list-position")
    Observable<BaseResponse<ResultsResponse<ArrayList<SignaturePositionResponse>>>> getSignaturePosition(
            @Part MultipartBody.Part byteArray,
            @Query("type") String contractType
    );

    /**
     * The whole list comes in one reply, with no paging parameters.
     */
    @GET("management-service/v2/parties/{userId}/contract-list-no-page")
    Observable<BaseResponse<ArrayList<HopDongChoKy>>> getContractList(
            @Path("userId") String userId
    );

    /**
     * Reads a Token wrapped in BaseResponse, unlike AuthServices.token, which reads a bare Token.
     */
    @POST("sdk/one-bss/customer-login-by-contract-id")
    Observable<BaseResponse<Token>> byPassWithContractId(
            @Body ByPassWithContractIdParam param
    );

    @POST("management-service/contracts/{contractId}/electronic-sign")
    Observable<BaseResponse<ElectronicSign>> electronicSign(
            @Path("contractId") String contractId,
            @Query("signForm") String signForm
    );

    /**
     * Posts a TokenOtp against the idSign slot and returns the same ElectronicSign type as
     * electronicSign.
     */
    @POST("esignature-service/esign/{idSign}/verify")
    Observable<BaseResponse<ElectronicSign>> verify(
            @Path("idSign") String idSign,
            @Body TokenOtp tokenOtp
    );

    @Multipart
    @POST("management-service/contracts/{contractId}/digital-sign")
    Observable<BaseResponse<JsonElement>> submitContractSign(
            @Part MultipartBody.Part data,
            @Path("contractId") String contractId,
            @Part MultipartBody.Part file
    );

    /**
     * Only the HTTP status of the reply is kept; the two parts carry the signed file and its JSON
     * data.
     */
    @Multipart
    @POST("management-service/contracts/{contractId}/digital-sign-contract")
    Observable<Response<Void>> submitContractSuccess(
            @Path("contractId") String contractId,
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part data
    );
}
