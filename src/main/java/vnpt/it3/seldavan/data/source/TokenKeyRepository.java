/*
 * Forwards each token-key request to TokenKeyServices, from a single lazily created instance that
 * keeps no other state; the request runs when the Observable of the service emits it.
 */
package vnpt.it3.seldavan.data.source;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.Response;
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
import vnpt.it3.seldavan.data.service.TokenKeyServices;
import vnpt.it3.seldavan.data.service.core.ModuleServiceType;
import vnpt.it3.seldavan.data.service.core.NetworkManager;

/**
 * Every method has the same shape. NetworkManager.getService looks up the service inside a
 * callable when the stream is subscribed to, and flatMap then subscribes to the Retrofit call. The
 * stream emits one response and completes, or fails with the call's error.
 */
public class TokenKeyRepository {
    private static TokenKeyRepository INSTANCE;

    private TokenKeyRepository() {
    }

    /**
     * The lazy creation is not synchronized. The class has no fields, so any instance it returns
     * behaves the same.
     */
    public static TokenKeyRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TokenKeyRepository();
        }
        return INSTANCE;
    }

    public Observable<BaseResponse<CheckStage>> getTrangThaiHopDong(String category) {
        // The service is fetched at subscription, so a BASE_URL change takes effect at the next
        // subscription. If NetworkManager.getInstance(Context) was never called, fromCallable
        // turns the resulting NullPointerException into an onError and no request is sent.
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).getTrangThaiHopDong(category));
    }

    public Observable<BaseResponse<CheckContractExist>> getContractExist(String orderId) {
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).getContractExist(orderId));
    }

    /**
     * The bearer value is passed through as the whole Authorization header, so the caller must
     * include any "Bearer " prefix.
     */
    public Observable<BaseResponse<ArrayList<HopDongChoKy>>> getDanhSachHopDongChoKy(String bearer, String idUser, String orderId) {
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).getDanhSachHopDongChoKy(bearer, idUser, orderId));
    }

    /**
     * Any of these filters may be null; Retrofit then leaves that parameter out of the request.
     */
    public Observable<BaseResponse<SignerTemplateList>> getDanhMuc(String tinhId, String maHrm, String category, String maKH) {
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).getDanhMuc(tinhId, maHrm, category, maKH));
    }

    public Observable<BaseResponse<TemplateInfo>> getTemplateInfo(String templateId) {
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).getTemplateInfo(templateId));
    }

    public Observable<BaseResponse<UserInfo>> getAdminTTKD(String maHrm) {
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).getAdminTTKD(maHrm));
    }

    public Observable<BaseResponse<SignerTemplateList>> getSignerData(String maHrm, String tinhId) {
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).getSignerData(maHrm, tinhId));
    }

    public Observable<BaseResponse<HopDongNhap>> renderHopDongNhap(String templateId, String contractId, ThongTinHopDong param) {
        // The lambda keeps a reference to param, and Gson serializes it only when the call runs
        // after subscription. Changes made to param between building this Observable and
        // subscribing to it are therefore sent.
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).renderHopDongNhap(templateId, contractId, param));
    }

    public Observable<BaseResponse<DraftNoFile>> createDraftNoFile(DraftNoFileBody param) {
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).createDraftNoFile(param));
    }

    public Observable<Response<Void>> submitDraft(String contractId) {
        // The emitted Response has to be checked with isSuccessful().
        // ErrorHandling.getError(Response) gives the message when it fails.
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).submitDraft(contractId));
    }

    public Observable<BaseResponse<KyHdDienTuResult>> submitSignAuto(String contractId, String requestId) {
        // The same contractId and requestId are sent again on every resubscription, including a
        // retry.
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).submitSignAuto(contractId, requestId));
    }

    public Observable<BaseResponse<XacNhanResponse>> taoYeuCauXacNhan(String contractId, YeuCauXacNhanParam param) {
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).taoYeuCauXacNhan(contractId, param));
    }

    public Observable<Response<Void>> guiLaiOtpXacNhan(String contractId) {
        // Each subscription asks the server to send one more OTP.
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).guiLaiOtpXacNhan(contractId));
    }

    public Observable<Response<Void>> xacThucOtpXacNhan(String contractId, String otp) {
        // The code is wrapped once, when this Observable is built. Every subscription then sends
        // the same code, for example "123456" as {"otp":"123456"}, and a new code needs a new call
        // to this method.
        TokenOtp tokenOtp = new TokenOtp(otp);
        return NetworkManager.getService(ModuleServiceType.TOKENKEYSERVICES)
                .flatMap(s -> ((TokenKeyServices) s).xacThucOtpXacNhan(contractId, tokenOtp));
    }
}
