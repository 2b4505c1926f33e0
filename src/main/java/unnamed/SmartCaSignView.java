/*
 * Callbacks for the SmartCA signing confirmation: the sign request submitted, its status, the
 * signed file, the contract submitted, and the errors of these requests.
 */
package unnamed;

import java.io.File;

import vnpt.it3.seldavan.data.model.SmartCASignResponse;

public interface SmartCaSignView {
    void onFileReady(File mFileSign);
    void showSubmitContractError(String message);
    void onSignSuccess(SmartCASignResponse response);
    void onSignError(String message);

    void onSignResponse(SmartCASignResponse response);
    void onSignStatusError(String message);
    void onContractSubmitted();
}
