/*
 * Declares the operations the contract and signing screens call on their shared presenter. It
 * covers SmartCA login, config, certificates and signing, eKYC and OCR uploads, code verification,
 * contract fetching and submission, and flow state. In the SmartCA step the calls run in order:
 * getListConfigSmartCaV2, getListCertSmartCAV2, setCertId with the chosen id,
 * convertContractToBase64, loadSignaturePositions, and finally setSignParam once every field is
 * filled.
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

    SmartCAListCert findSelectedCert();
    //Login smartCa
    void loginSmartCa(SmartCaLoginParam smartCaLoginParam);

    void setUserInfo(UserInfo userInfo);

    /**
     * Called with an empty string when the user confirms leaving the signing flow.
     */
    void updateSignId(String idSign);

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

    void setSignParams(KyHDDienTuParam signParams);

    InfoEKYC getEkycInfo();

    void loginWithToken(String maHrm, String token);

    CheckStage getCheckStage();

    void loginWithOtp(String otp);

    InputData getInputData();

    KyHDDienTuParam getSignParams();

    UserInfo getUserInfo();

    ThongTinGiayTo getDocumentInfo();

    void resetState();

    void loadSignaturePositions();

    void postLogEkycInfo(EkycLogParam requestPostLogEkycInfo);

    HopDongChoKy getPendingContract();

    void dispose();

    void checkStatusSign(String docId);

    void saveSmartCaToken(SmartCaToken smartCaToken);

    /**
     * Receives the certificate id of the entry at the selected spinner position.
     */
    void setCertId(String certId);

    void setPendingContract(HopDongChoKy pendingContract);

    /**
     * Its order must match the spinner adapter, because selection indexes into this list by
     * position.
     */
    ArrayList<SmartCAListCert> getCertList();

    SmartCASignParam getSignParam();

    void submitContract(String value, File file, SubmitContractSuccess submitContractSuccess);

    void convertContractToBase64();

    void saveAccessToken(String token);

    void loadContractData();

    void exchangeTokenByHrm();

    String getElectronicSignId();

    void loadPendingContracts();

    void setContractChanged(boolean contractChanged);

    ArrayList<String> getSignForm();

    String getCurrentStep();

    void restoreAccessToken();

    void signDocument(String imageBase64, File cer, File rod, File crl, File anchor);

    int getRetryLimit();

    void setPdfFile(File pdfFile);

    void setOtpAttemptsLeft(int count);

    void refreshToken();

    void setSignerMode(String signerMode);

    void downloadContractPdf();

    void requestSignOtp();

    String getPartyId();

    boolean isSignEnabled();

    void requestEkycOtp();

    void setSignEnabled(boolean signEnabled);

    void requestOtpForContract(String otpType);

    void checkLoginSmartCa();

    void downloadContractFile();

    void signWithOtp(String otp, File anchor);

    int getOtpAttemptsLeft();

    void saveBase64ToFile();

    void setSignPending(boolean signPending);

    void checkSignatureValid();

    void resendCode(String tokenType);

    boolean canCustomerSign();

    void confirmOtp(String otp);

    boolean isSignPending();

    void setSessionId(String id);

    void bypassContract(String accessToken);

    boolean isContractChanged();

    void loadEkycRatio();

    void setCustomerStep(String partyType);

    void setRetryLimit(int retryLimit);

    void confirmLoginOtp(String maHrm, String otp);

    boolean isProcessingRequired();

    boolean isWarning();

    void setWarning(boolean warning);

    UserInfo loadUserInfo();
}
