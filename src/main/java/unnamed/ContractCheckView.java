/*
 * Callback contract reporting loading state, errors, a contract result with its b64 string,
 * completion and a checked contract.
 */
package unnamed;

import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.data.model.SeldaVanResult;

public interface ContractCheckView extends BaseView<ContractCheckPresenter> {

    boolean isLoading();

    void showError(String msg);

    void onContractResult(String b64, SeldaVanResult result);

    void onComplete();

    void onContractChecked(CheckContractExist result);
}
