/*
 * Declares the operations the contract and signing screens call on their shared presenter. It
 * covers SmartCA login, config, certificates and signing, eKYC and OCR uploads, code verification,
 * contract fetching and submission, and flow state. In the SmartCA step the calls run in order:
 * getListConfigSmartCaV2, getListCertSmartCAV2, selectCertificate with the chosen id,
 * fetchContract, fetchSignaturePositions, and finally setSignParam once every field is filled.
 * Request methods return void, so the calling fragment continues only in its own view callbacks.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

import vnpt.it3.seldavan.data.model.CheckStage;
import vnpt.it3.seldavan.data.model.EkycLogParam;
import vnpt.it3.seldavan.data.model.HopDongChoKy;
import vnpt.it3.seldavan.data.model.InfoEKYC;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.model.KyHDDienTuParam;
import vnpt.it3.seldavan.data.model.SignaturePosition;
import vnpt.it3.seldavan.data.model.SignaturePositionResponse;
import vnpt.it3.seldavan.data.model.SmartCAListCert;
import vnpt.it3.seldavan.data.model.SmartCASignParam;
import vnpt.it3.seldavan.data.model.SmartCaLoginParam;
import vnpt.it3.seldavan.data.model.SmartCaToken;
import vnpt.it3.seldavan.data.model.SubmitContractSuccess;
import vnpt.it3.seldavan.data.model.ThongTinGiayTo;
import vnpt.it3.seldavan.data.model.UserInfo;

public interface ContractPresenter extends Startable {
    void saveTokenSmartCA(SmartCaToken smartCaToken);

    /**
     * The SmartCA fragment calls this from onSmartCaConfig, after the config fields are already
     * copied into its sign param.
     */
    void getListCertSmartCAV2();

    void getListConfigSmartCaV2();

    SmartCaToken getSmartCaToken();

    SmartCAListCert getSelectedCert();
    //Login smartCa
    void loginSmartCA(SmartCaLoginParam smartCaLoginParam);

    void setUserInfo(UserInfo userInfo);

    String getReference();

    void finishFlow();

    /**
     * Called with an empty string when the user confirms leaving the SmartCA step.
     */
    void setCallback(String callback);

    //Submit sign
    void submitKySmartCA(SmartCASignParam smartCASignParam);

    void setSignParam(SmartCASignParam smartCASignParam);

    /**
     * Converts the position list received in showSignaturePositions into SignaturePosition entries
     * for the sign param.
     */
    ArrayList<SignaturePosition> toSignaturePositions(ArrayList<SignaturePositionResponse> signaturePositionResponses);

    String getUserId();

    String getContractId();

    void setTemplateIds(String templateId, String templateIdPdf);

    void setKyHDDienTuParam(KyHDDienTuParam kyHDDienTuParam);

    InfoEKYC getInfoEKYC();

    void submitValue(String value);

    void verifyCode(String key, String code);

    CheckStage getCheckStage();

    void setFlag(boolean flag);

    void handleCode(String code);

    int getStepCount();

    InputData getInputData();

    void setType(String type);

    void goBack();

    KyHDDienTuParam getKyHDDienTuParam();

    UserInfo getUserInfo();

    int getStep();

    boolean isValid();

    void setTypeInput(String typeInput);

    void setDocumentType(String type);

    String getMessage();

    ThongTinGiayTo getThongTinGiayTo();

    void setVerificationMethodType(int verificationMethodType);

    boolean isEnabled();

    void setInputType(String inputType);

    void setLoaiDinhDanh(String loaidinhdanh);

    void resetState();

    void retry();

    boolean isReady();

    void startProcess();

    void setFlow(String flow);

    void loadConfig();

    ArrayList<String> getMessages();

    void setStage(String stage);

    void setTinhId(int tinhId);

    void fetchSignaturePositions();

    void postLogEkycInfo(EkycLogParam requestPostLogEkycInfo);

    void uploadOcr(String typeOCR, File front, File back, File portrait, File chipFace);

    void reload();

    void clearData();

    HopDongChoKy getHopDongChoKy();

    void setShowError(boolean isShowError);

    void confirm();

    void setFileSystem(boolean isFileSystem);

    void submitQrImage(String type, File qrImage);

    void dispose();

    void prepare();

    void refresh();

    void checkStatus();

    void setResultFile(File file);

    void setSmartCaToken(SmartCaToken smartCaToken);

    void setVerifyType(String type);

    /**
     * Receives the certificate id of the entry at the selected spinner position.
     */
    void selectCertificate(String certificateId);

    void setHopDongChoKy(HopDongChoKy hopDongChoKy);

    /**
     * Its order must match the spinner adapter, because selection indexes into this list by
     * position.
     */
    ArrayList<SmartCAListCert> getCertList();

    SmartCASignParam getSignParam();

    boolean isCompleted();

    void cancel();

    void submitContract(String value, File file, SubmitContractSuccess submitContractSuccess);

    String getStatus();

    void fetchContract();
}
