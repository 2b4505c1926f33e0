/*
 * Builds and forwards every request the app makes to BearerTokenServices, from a single lazily
 * created instance that keeps no other state. Each method builds its request parts from the
 * caller's arguments right away, then asks NetworkManager.getService for the BEARERTOKENSERVICES
 * module and makes the service call inside flatMap, so the request runs only when that Observable
 * emits the service. File arguments become multipart parts whose MIME type comes from
 * ContractFileUtils.getMimeType. Structured parameters go either as objects or as Gson JSON text
 * parts. postLogEkycInfo is the one call that goes through GatewayNetworkManager instead of
 * NetworkManager.
 */
package vnpt.it3.seldavan.data.source;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;

import unnamed.ContractFileUtils;

import io.reactivex.Observable;

import vnpt.it3.seldavan.data.model.ByPassWithContractIdParam;
import vnpt.it3.seldavan.data.model.ContractData;
import vnpt.it3.seldavan.data.model.DataFile;
import vnpt.it3.seldavan.data.model.EkycData;
import vnpt.it3.seldavan.data.model.EkycLogParam;
import vnpt.it3.seldavan.data.model.ElectronicSign;
import vnpt.it3.seldavan.data.model.HopDongChoKy;
import vnpt.it3.seldavan.data.model.InfoEKYC;
import vnpt.it3.seldavan.data.model.KyHDDienTuParam;
import vnpt.it3.seldavan.data.model.KyHdDienTuResult;
import vnpt.it3.seldavan.data.model.SignaturePositionResponse;
import vnpt.it3.seldavan.data.model.SmartCAListCert;
import vnpt.it3.seldavan.data.model.SmartCASignParam;
import vnpt.it3.seldavan.data.model.SmartCASignResponse;
import vnpt.it3.seldavan.data.model.SmartCaConfig;
import vnpt.it3.seldavan.data.model.SmartCaDefaultCert;
import vnpt.it3.seldavan.data.model.SmartCaLoginParam;
import vnpt.it3.seldavan.data.model.SmartCaToken;
import vnpt.it3.seldavan.data.model.SubmitContractSuccess;
import vnpt.it3.seldavan.data.model.SubmitSignParam;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.TokenOtp;
import vnpt.it3.seldavan.data.model.UserInfo;
import vnpt.it3.seldavan.data.model.base.BaseResponse;
import vnpt.it3.seldavan.data.model.base.ResultsResponse;
import vnpt.it3.seldavan.data.service.BearerTokenServices;
import vnpt.it3.seldavan.data.service.core.GatewayNetworkManager;
import vnpt.it3.seldavan.data.service.core.ModuleServiceType;
import vnpt.it3.seldavan.data.service.core.NetworkManager;

import retrofit2.Response;

import okhttp3.MultipartBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Stateless apart from the singleton field, so every caller shares the same instance and no call
 * depends on an earlier one.
 */
public class BearerTokenRepository {

    /**
     * Stays null until the first getInstance call and is never reset or replaced afterwards.
     */
    private static BearerTokenRepository INSTANCE;

    private BearerTokenRepository() {
    }

    /**
     * The first call creates the instance and every later call returns that same object; nothing
     * else is set up here.
     */
    public static BearerTokenRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BearerTokenRepository();
        }
        return INSTANCE;
    }

    public Observable<BaseResponse<UserInfo>> userInformations(String userId) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).userInformations(userId)));
    }

    /**
     * The id is wrapped in a ByPassWithContractIdParam before subscription, and the lambda
     * captures that one object, so re-subscribing sends the same body.
     */
    public Observable<BaseResponse<Token>> byPassWithContractId(String contractId) {
        ByPassWithContractIdParam param = new ByPassWithContractIdParam();
        param.setContractId(contractId);
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> ((BearerTokenServices) s).byPassWithContractId(param));
    }

    public Observable<BaseResponse<ContractData>> getContractData(String contractId) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> ((BearerTokenServices) s).getContractData(contractId));
    }

    /**
     * The user's id goes to the service's getContractList call.
     */
    public Observable<BaseResponse<ArrayList<HopDongChoKy>>> getDanhSachHopDongChoKy(String userId) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> ((BearerTokenServices) s).getContractList(userId));
    }


    /**
     * The file becomes a form part named attachFile, and the service is expected to answer with a
     * DataFile.
     */
    public Observable<BaseResponse<DataFile>> convertContractToBase64String(File file) {
        // The MIME lookup uses the path with every run of whitespace removed, so "/tmp/my
        // contract.pdf" is looked up as "/tmp/mycontract.pdf"; the part itself keeps the file's
        // real name.
        RequestBody requestBody = RequestBody.create(file, MediaType.parse(ContractFileUtils.getMimeType(file.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part attachFilePart = MultipartBody.Part.createFormData("attachFile", file.getName(), requestBody);
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> ((BearerTokenServices) s).convertContractToBase64String(attachFilePart));
    }

    /**
     * signImg1, signImg2 and signImg4 are read through getPath while this method runs, so a null
     * for any of them throws before an Observable is returned. Only signImg3 may be null, and its
     * presence chooses between the two signing endpoints.
     */
    public Observable<BaseResponse<KyHdDienTuResult>> kyHdDienTu(String idSign, String documentHash, File signImg1, File signImg2, File signImg3, File signImg4) {
        // Built once and shared by both branches below, so documentHash is sent under the same
        // field name whichever endpoint is used.
        MultipartBody.Part documentHashPart = MultipartBody.Part.createFormData("documentHash", documentHash);

        RequestBody signImg1RequestBody = RequestBody.create(signImg1, MediaType.parse(ContractFileUtils.getMimeType(signImg1.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part signImg1Part = MultipartBody.Part.createFormData("signImg1", signImg1.getName(), signImg1RequestBody);

        RequestBody signImg2RequestBody = RequestBody.create(signImg2, MediaType.parse(ContractFileUtils.getMimeType(signImg2.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part signImg2Part = MultipartBody.Part.createFormData("signImg2", signImg2.getName(), signImg2RequestBody);

        // Left null when no third image is given; only the kyHdDienTu branch reads it.
        MultipartBody.Part signImg3Part = null;
        if (signImg3 != null) {
            RequestBody signImg3RequestBody = RequestBody.create(signImg3, MediaType.parse(ContractFileUtils.getMimeType(signImg3.getPath().replaceAll("\\s+", ""))));
            signImg3Part = MultipartBody.Part.createFormData("signImg3", signImg3.getName(), signImg3RequestBody);
        }

        RequestBody signImg4RequestBody = RequestBody.create(signImg4, MediaType.parse(ContractFileUtils.getMimeType(signImg4.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part signImg4Part = MultipartBody.Part.createFormData("signImg4", signImg4.getName(), signImg4RequestBody);
        // The lambda cannot capture signImg3Part because it is reassigned above, so an effectively
        // final copy is taken here.
        final MultipartBody.Part lambdaSignImg3Part = signImg3Part;
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> {
                    // without a third image the HC endpoint is used
                    if (signImg3 != null) {
                        // All four image parts are sent, with signImg3 in third position as the
                        // service signature orders them.
                        return ((BearerTokenServices) s).kyHdDienTu(idSign, documentHashPart, signImg1Part, signImg2Part, lambdaSignImg3Part, signImg4Part);
                    } else {
                        // signImg3Part is simply left out here, not sent as a null part.
                        return ((BearerTokenServices) s).kyHdDienTuHC(idSign, documentHashPart, signImg1Part, signImg2Part, signImg4Part);
                    }
                });
    }

    /**
     * The OTP variant takes one signature image, and the only caller data it sends are
     * documentHash, isOwner and that image.
     */
    public Observable<BaseResponse<KyHdDienTuResult>> kyHdDienTuOTP(String idSign, String documentHash, File signImg1, String isOwner) {
        Log.e("kyHdDienTuV2", " --- " + isOwner + " --- ");
        MultipartBody.Part documentHashPart = MultipartBody.Part.createFormData("documentHash", documentHash);

        // Every identity and eKYC field below is created with no caller data, under the same field
        // names that kyHdDienTuV2 fills from EkycData, so both requests have the same set of
        // fields.
        MultipartBody.Part pointEkycPart = MultipartBody.Part.createFormData("pointEkyc", "");
        MultipartBody.Part ekycPart = MultipartBody.Part.createFormData("ekyc", "");

        MultipartBody.Part idCardPart = MultipartBody.Part.createFormData("idCard", "");
        MultipartBody.Part namePart = MultipartBody.Part.createFormData("name", "");
        MultipartBody.Part birthDayPart = MultipartBody.Part.createFormData("birthDay", "");
        MultipartBody.Part birthPlacePart = MultipartBody.Part.createFormData("birthPlace", "");
        MultipartBody.Part recentLocationPart = MultipartBody.Part.createFormData("recentLocation", "");
        MultipartBody.Part issueDatePart = MultipartBody.Part.createFormData("issueDate", "");
        MultipartBody.Part issuePlacePart = MultipartBody.Part.createFormData("issuePlace", "");
        MultipartBody.Part genderPart = MultipartBody.Part.createFormData("gender", "");
        MultipartBody.Part validDatePart = MultipartBody.Part.createFormData("validDate", "");
        // isOwner is forwarded as given, and it is also what the log line above prints.
        MultipartBody.Part isOwnerPart = MultipartBody.Part.createFormData("isOwner", isOwner);


        // As in the other upload methods, the MIME type is taken from the whitespace-stripped
        // path, while the part name keeps the original file name.
        RequestBody requestBody = RequestBody.create(signImg1, MediaType.parse(ContractFileUtils.getMimeType(signImg1.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part signImg1Part = MultipartBody.Part.createFormData("signImg1", signImg1.getName(), requestBody);
        // The service signature sets the order of the arguments, not the order the parts were
        // built in; for example, isOwnerPart comes before validDatePart.
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> ((BearerTokenServices) s).kyHdDienTuOTP(idSign, signImg1Part, documentHashPart, pointEkycPart, ekycPart, idCardPart, namePart, birthDayPart, birthPlacePart, recentLocationPart, issueDatePart, issuePlacePart, genderPart, isOwnerPart, validDatePart));
    }

    /**
     * The login parameter object goes to the service as is, and the result is a SmartCaToken.
     */
    public Observable<BaseResponse<SmartCaToken>> loginSmartCA(SmartCaLoginParam smartCaLoginParam) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).loginSmartCA(smartCaLoginParam)));
    }

    /**
     * Uses Response<Void> instead of BaseResponse, so callers get status information but no
     * body.
     */
    public Observable<Response<Void>> saveTokenSmartCA(SmartCaToken smartCaToken) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).saveTokenSmartCA(smartCaToken)));
    }

    /**
     * Takes no arguments; any user or session context has to come from the service layer.
     */
    public Observable<BaseResponse<ArrayList<SmartCAListCert>>> getListCertSmartCAV2() {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).getListCertSmartCAV2()));
    }

    /**
     * Returns a SmartCaToken, the same type loginSmartCA returns.
     */
    public Observable<BaseResponse<SmartCaToken>> checkLoginSmartCAV2() {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).checkLoginSmartCAV2()));
    }


    /**
     * Returns a SmartCASignResponse, the same type checkStatusKySmartCA returns for a given
     * signId.
     */
    public Observable<BaseResponse<SmartCASignResponse>> submitKySmartCA(SmartCASignParam smartCASignParam) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).submitKySmartCA(smartCASignParam)));
    }

    /**
     * The signId is passed through as the service's only argument.
     */
    public Observable<BaseResponse<SmartCASignResponse>> checkStatusKySmartCA(String signId) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).checkStatusKySmartCA(signId)));
    }

    /**
     * The service echoes back the SmartCaDefaultCert type it was sent.
     */
    public Observable<BaseResponse<SmartCaDefaultCert>> addDefaultCertSmartCaV2(SmartCaDefaultCert smartCaDefaultCert) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).addDefaultCertSmartCaV2(smartCaDefaultCert)));
    }

    /**
     * Returns the raw ResponseBody inside Response, so the caller must read and close the bytes
     * itself.
     */
    public Observable<Response<ResponseBody>> downloadImage(String userId, String assetType) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).downloadImage(userId, assetType)));
    }

    /**
     * The file goes as an attachFile form part, while contractType is passed straight to the
     * service, which sends it as the query parameter type.
     */
    public Observable<BaseResponse<ResultsResponse<ArrayList<SignaturePositionResponse>>>> getSignaturePosition(File attachFile, String contractType) {
        RequestBody requestBody = RequestBody.create(attachFile, MediaType.parse(ContractFileUtils.getMimeType(attachFile.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part attachFilePart = MultipartBody.Part.createFormData("attachFile", attachFile.getName(), requestBody);
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> ((BearerTokenServices) s).getSignaturePosition(attachFilePart, contractType));
    }

    /**
     * submitSignParam is turned into JSON with a new Gson and sent as the text part data. The file
     * goes under the field name file, not attachFile as in the lookup methods above.
     */
    public Observable<BaseResponse<JsonElement>> submitContractSign(String contractId, SubmitSignParam submitSignParam, File attachFile) {
        MultipartBody.Part dataPart = MultipartBody.Part.createFormData("data", new Gson().toJson(submitSignParam));
        RequestBody requestBody = RequestBody.create(attachFile, MediaType.parse(ContractFileUtils.getMimeType(attachFile.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", attachFile.getName(), requestBody);
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> ((BearerTokenServices) s).submitContractSign(dataPart, contractId, filePart));
    }

    /**
     * Both the identity document type and the party id go to the service unchanged.
     */
    public Observable<BaseResponse<InfoEKYC>> layTyLeEKYC(String identityType, String partyId) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).layTyLeEKYC(identityType, partyId)));
    }

    /**
     * Calls the service's electronicSign method with the contract id and sign form.
     */
    public Observable<BaseResponse<ElectronicSign>> taoGuiOtp(String contractId, String signForm) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).electronicSign(contractId, signForm)));
    }


    /**
     * The counterpart of taoGuiOtp: it calls the service's verify method and returns the same
     * ElectronicSign type.
     */
    public Observable<BaseResponse<ElectronicSign>> xacNhanOtp(String idSign, TokenOtp tokenOtp) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).verify(idSign, tokenOtp)));
    }


    /**
     * The only method that gets its service from GatewayNetworkManager, so this request uses that
     * manager's network setup instead of NetworkManager's.
     */
    public Observable<Response<Void>> postLogEkycInfo(EkycLogParam ekycParam) {
        return GatewayNetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).postLogEkycInfo(ekycParam)));
    }

    /**
     * Same multipart layout as submitContractSign (JSON data part plus a file part), but the
     * service takes the arguments as contract id, file, data and returns Response<Void>.
     */
    public Observable<Response<Void>> submitContractSuccess(String contractId, SubmitContractSuccess submitContractSuccessParam, File attachFile) {
        MultipartBody.Part dataPart = MultipartBody.Part.createFormData("data", new Gson().toJson(submitContractSuccessParam));
        RequestBody requestBody = RequestBody.create(attachFile, MediaType.parse(ContractFileUtils.getMimeType(attachFile.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", attachFile.getName(), requestBody);
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> ((BearerTokenServices) s).submitContractSuccess(contractId, filePart, dataPart));
    }

    /**
     * Looks up by signId and returns a KyHdDienTuResult, the same type the signing calls return.
     */
    public Observable<BaseResponse<KyHdDienTuResult>> getDetailSignatureValid(String signId) {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).getDetailSignatureValid(signId)));
    }

    /**
     * Takes no arguments and returns every SmartCaConfig as a list.
     */
    public Observable<BaseResponse<ArrayList<SmartCaConfig>>> getListConfigSmartCaV2() {
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).getListConfigSmartCaV2()));
    }

    /**
     * Only the image file becomes a multipart part, under the name image. The booleans, reason,
     * scalePercent and pdfPage go to the service as separate arguments.
     */
    public Observable<BaseResponse<SmartCaConfig>> createSmartCAConfig(String alias, boolean showHeader, boolean showReason, String reason, int scalePercent, int pdfPage, File file) {
        RequestBody requestBody = RequestBody.create(file, MediaType.parse(ContractFileUtils.getMimeType(file.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part signImgPart = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> (((BearerTokenServices) s).createSmartCAConfig(alias, showHeader, showReason, reason, scalePercent, pdfPage, signImgPart)));
    }


    /**
     * Like kyHdDienTu, but it also sends eKYC data. signImg1, signImg2 and signImg4 must be
     * non-null because getPath is called on each of them here, while signImg3 selects the
     * endpoint. kyHDDienTuParam and ekycData are read right away, so null for either throws.
     */
    public Observable<BaseResponse<KyHdDienTuResult>> kyHdDienTuV2(String idSign, String documentHash, File signImg1, File signImg2, File signImg3, File signImg4, KyHDDienTuParam kyHDDienTuParam, EkycData ekycData) {
        Log.e("kyHdDienTuV2", " --- " + new Gson().toJson(kyHDDienTuParam));
        // Values from KyHDDienTuParam are sent as plain strings, with no JSON encoding.
        MultipartBody.Part loaiGtIdPart = MultipartBody.Part.createFormData("loaiGtId", kyHDDienTuParam.getLoaiGtId());
        MultipartBody.Part documentHashPart = MultipartBody.Part.createFormData("documentHash", documentHash);
        MultipartBody.Part pointEkycPart = MultipartBody.Part.createFormData("pointEkyc", kyHDDienTuParam.getPointEkyc());
        MultipartBody.Part ekycPart = MultipartBody.Part.createFormData("ekyc", kyHDDienTuParam.getEkyc());
        // Each EkycData value goes through Gson.toJson before being sent, so a String getter
        // returning ABC arrives as "ABC" with the quotes, and a null getter arrives as the text
        // null.
        MultipartBody.Part idCardPart = MultipartBody.Part.createFormData("idCard", new Gson().toJson(ekycData.getSoDinhDanh()));
        MultipartBody.Part namePart = MultipartBody.Part.createFormData("name", new Gson().toJson(ekycData.getHoTen()));
        MultipartBody.Part birthDayPart = MultipartBody.Part.createFormData("birthDay", new Gson().toJson(ekycData.getNgaySinh()));
        MultipartBody.Part birthPlacePart = MultipartBody.Part.createFormData("birthPlace", new Gson().toJson(ekycData.getNoiSinh()));
        MultipartBody.Part recentLocationPart = MultipartBody.Part.createFormData("recentLocation", new Gson().toJson(ekycData.getNoiDKHKTT()));
        MultipartBody.Part issueDatePart = MultipartBody.Part.createFormData("issueDate", new Gson().toJson(ekycData.getNgayCap()));
        MultipartBody.Part issuePlacePart = MultipartBody.Part.createFormData("issuePlace", new Gson().toJson(ekycData.getNoiCap()));
        MultipartBody.Part genderPart = MultipartBody.Part.createFormData("gender", new Gson().toJson(ekycData.getGioiTinh()));
        MultipartBody.Part validDatePart = MultipartBody.Part.createFormData("validDate", new Gson().toJson(ekycData.getCoGiaTriDen()));
        // compareFace and loaiGtId are the two fields this version adds on top of the field set
        // that kyHdDienTuOTP sends.
        MultipartBody.Part compareFacePart = MultipartBody.Part.createFormData("compareFace", new Gson().toJson(ekycData.getKhuonMatKhop()));


        RequestBody signImg1RequestBody = RequestBody.create(signImg1, MediaType.parse(ContractFileUtils.getMimeType(signImg1.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part signImg1Part = MultipartBody.Part.createFormData("signImg1", signImg1.getName(), signImg1RequestBody);

        RequestBody signImg2RequestBody = RequestBody.create(signImg2, MediaType.parse(ContractFileUtils.getMimeType(signImg2.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part signImg2Part = MultipartBody.Part.createFormData("signImg2", signImg2.getName(), signImg2RequestBody);

        // Stays null when there is no third image, which matches the kyHdDienTuHCV2 branch below.
        MultipartBody.Part signImg3Part = null;
        if (signImg3 != null) {
            RequestBody signImg3RequestBody = RequestBody.create(signImg3, MediaType.parse(ContractFileUtils.getMimeType(signImg3.getPath().replaceAll("\\s+", ""))));
            signImg3Part = MultipartBody.Part.createFormData("signImg3", signImg3.getName(), signImg3RequestBody);
        }

        RequestBody signImg4RequestBody = RequestBody.create(signImg4, MediaType.parse(ContractFileUtils.getMimeType(signImg4.getPath().replaceAll("\\s+", ""))));
        MultipartBody.Part signImg4Part = MultipartBody.Part.createFormData("signImg4", signImg4.getName(), signImg4RequestBody);
        // An effectively final copy of signImg3Part, needed because the lambda cannot capture the
        // reassigned local.
        final MultipartBody.Part lambdaSignImg3Part = signImg3Part;
        return NetworkManager.getService(ModuleServiceType.BEARERTOKENSERVICES)
                .flatMap(s -> {
                    // without a third image the HC endpoint is used
                    if (signImg3 != null) {
                        // In this V2 signature all image parts come first, before documentHash and
                        // the eKYC fields, unlike the first version.
                        return ((BearerTokenServices) s).kyHdDienTuV2(idSign, signImg1Part, signImg2Part, lambdaSignImg3Part, signImg4Part, documentHashPart, pointEkycPart, ekycPart, idCardPart, namePart, birthDayPart, birthPlacePart, recentLocationPart, issueDatePart, issuePlacePart, genderPart, validDatePart, compareFacePart, loaiGtIdPart);
                    } else {
                        // Same argument order as kyHdDienTuV2 with only signImg3Part removed, so
                        // both branches send the same eKYC fields.
                        return ((BearerTokenServices) s).kyHdDienTuHCV2(idSign, signImg1Part, signImg2Part, signImg4Part, documentHashPart, pointEkycPart, ekycPart, idCardPart, namePart, birthDayPart, birthPlacePart, recentLocationPart, issueDatePart, issuePlacePart, genderPart, validDatePart, compareFacePart, loaiGtIdPart);
                    }
                });
    }

}
