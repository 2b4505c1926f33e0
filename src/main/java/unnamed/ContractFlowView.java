/*
 * Display actions a contract screen provides: loading and error states, status text, contract
 * data, title, file, and signer and partner names.
 */
package unnamed;

import java.io.File;

import vnpt.it3.seldavan.data.model.ContractData;

public interface ContractFlowView {
    void showLoading();

    void hideLoading();

    void showContract(ContractData contractData);

    void showError(String message);

    void showStatus(String message);

    void showContractTitle(String title);

    void showPdf(File path);

    void showSignerName(String name);

    void showPartnerName(String name);
}
