/*
 * Declares the callbacks a contract-signing screen receives, extending ResultCallback typed with
 * ContractPresenter. Most members push one value for display, such as titles, names, dates, files,
 * lists, URLs, certificate and signature text. Others report flow events such as onNext, onBack,
 * onCancel, onConfirm, onSigned and onRetry, and a few toggle the keyboard and the loading
 * indicator.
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

public interface ContractSignView extends ResultCallback<ContractPresenter> {

    void showSignerList();

    void showTemplateList();

    void showContractTitle(String url);

    /**
     * Both SmartCA callbacks take a SmartCASignResponse, while showSignError carries a failure as
     * text.
     */
    void onSmartCASignSuccess(SmartCASignResponse s);

    void showSignError(String s);

    void onSmartCASignResult(SmartCASignResponse s);

    void showError(String message);

    void showTitle(String s);

    void showPdf(File file);

    void showPartyName(String name);

    void showSignerName(String name);

    void showFile(File file);

    void showStatus(String s);

    void showContractList(ArrayList<HopDongChoKy> data);

    void showUrl(String url);

    void showSignature(String signature);

    void onTokenReceived(Token token);

    void onSmartCaConfig(SmartCaConfig config);

    /**
     * The only query here; every other member returns void, so data reaches the view only through
     * these calls.
     */
    boolean isActive();

    void showCertificate(String string);

    void showSuccess(String string);

    void onSuccess(String string);

    void onSigned();

    void showPreview(File file);

    void showDate(String string);

    void showEmail(String string);

    void showContractData(ContractData data);

    void showKeyboard();

    void showSignerMethod(String fileName);

    void hideKeyboard();

    void onRetry();

    void showInfo(String string);

    void showHint(String string);

    void onCancel();

    void showPhone(String phone);

    void onBack();

    void onTokenRefreshed(Token token);

    void showUserInfo(UserInfo info);

    void onCancel(String string);

    void onNext();

    void showTemplateName(String text);

    void onConfirm();

    void onPrevious();

    void showQrCode(String string);

    void showRemark(String string);

    void onStart2();

    void showWarning(String string);

    void showTitleText(String string);

    void showTime(String string);

    void onRefresh();

    void showSignaturePositions(ArrayList<SignaturePositionResponse> data);

    void showWebUrl(String url);

    void showAddress(String address);

    void showNote(String note);

    void showMessage(String message);

    /**
     * showLoading and hideLoading form a pair, like showKeyboard and hideKeyboard.
     */
    void showLoading();

    void hideLoading();
}
