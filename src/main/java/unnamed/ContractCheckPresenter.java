/*
 * The entry screen's presenter, as SeldaVanActivity holds it: it keeps the host's InputData and
 * checks the contract's stage to pick the screen that follows.
 */
package unnamed;

import vnpt.it3.seldavan.data.model.InputData;

public interface ContractCheckPresenter extends Startable {
    void dispose();

    void saveInputData(InputData inputData);

    void checkStage(boolean isBBNT);
}
