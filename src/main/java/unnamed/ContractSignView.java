/*
 * Declares the callbacks a contract-signing screen receives, extending BaseView typed with
 * ContractPresenter. Each reports the outcome of one presenter request: a loaded list, file,
 * configuration or token, a step done (an OTP sent or verified, a document signed, a contract
 * submitted), or the error message of a request that failed. The host activity passes each one on
 * to the screen that made the request.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

import vnpt.it3.seldavan.data.model.ContractData;
import vnpt.it3.seldavan.data.model.HopDongChoKy;
import vnpt.it3.seldavan.data.model.SignaturePositionResponse;
import vnpt.it3.seldavan.data.model.SmartCASignResponse;
import vnpt.it3.seldavan.data.model.SmartCaConfig;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.UserInfo;

public interface ContractSignView extends BaseView<ContractPresenter> {

    void onSignMethodConfirmed();

    void onCodeResent();

    void showSmartCaSignError(String message);

    /**
     * Both SmartCA callbacks take a SmartCASignResponse: the submitted sign request and a later
     * status check.
     */
    void onSmartCASignSuccess(SmartCASignResponse s);

    void showContractDataError(String message);

    void onSmartCASignResult(SmartCASignResponse s);

    void showSmartCaAccountError(String message);

    void onOtpError(String message);

    void onSignedFileReady(File file);

    void onSignFormSelected(String signForm);

    void showWrongOtp(String message);

    void showContractFile(File file);

    void showLoginError(String message);

    void showContractList(ArrayList<HopDongChoKy> data);

    void showSignatureCheckError(String message);

    void onSignFailed(String message);

    void onTokenExchanged(Token token);

    void onSmartCaConfig(SmartCaConfig config);

    /**
     * The only query here; every other member returns void, so data reaches the view only through
     * these calls.
     */
    boolean isActive();

    void showSmartCaTokenError(String message);

    void showSignedContractError(String message);

    void showVerifyOtpError(String message);

    void onEkycRatioLoaded();

    void showSignedContract(File file);

    void showSubmitContractError(String message);

    void onSigningError(String message);

    void showContractData(ContractData data);

    void onSignatureConfirmed();

    void showSignStatusError(String message);

    void onDocumentSigned();

    void onSmartCaAccountSaved();

    void onTokenExchangeError(String message);

    void onSmartCaLoginRequired(String message);

    void onEkycLogPosted();

    void showCertificatesError(String message);

    void onLoginOtpSent();

    void onTokenRefreshed(Token token);

    void showUserInfo(UserInfo info);

    void showEkycLogError(String message);

    void onOtpVerified();

    void showEkycRatioError(String message);

    void onSmartCaTokenSaved();

    void onSmartCaLogin();

    void showResendCodeError(String message);

    void showSmartCaConfigError(String message);

    void onSmartCaLoggedIn();

    void showContractListError(String message);

    void showLoginOtpError(String message);

    void showReviewError(String message);

    void onContractSubmitted();

    void showSignaturePositions(ArrayList<SignaturePositionResponse> data);

    void showSmartCaLoginError(String message);

    void showResendOtpError(String message);

    void showSignaturePositionsError(String message);

    void onContractBase64Ready(String base64);

    void onOtpResent();

    void onCertificatesLoaded();
}
