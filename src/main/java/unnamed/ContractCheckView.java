/*
 * The entry screen as its presenter reports to it: whether it is active, an error, a signed
 * contract's result with its message, a stage that needs no check (onComplete), and the checked
 * contract that the processing screen takes on.
 */
package unnamed;

import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.data.model.SeldaVanResult;

public interface ContractCheckView extends BaseView<ContractCheckPresenter> {

    boolean isActive();

    void showError(String msg);

    void onContractResult(String message, SeldaVanResult result);

    void onComplete();

    void onContractChecked(CheckContractExist result);
}
