/*
 * Results the contract review screen receives: the contract file and data, the sign form whose
 * OTP was requested, the SmartCA login check and token save, and the errors of these requests.
 */
package unnamed;

import java.io.File;

import vnpt.it3.seldavan.data.model.ContractData;

public interface ContractReviewView {
    void onSmartCaTokenSaved();

    void onSmartCaLoggedIn();

    void showContract(ContractData contractData);

    void showError(String message);

    void onSmartCaLoginRequired(String message);

    void showSmartCaSignError(String message);

    void showContractFile(File file);

    void showSmartCaTokenError(String message);

    void onSignFormSelected(String signForm);
}
