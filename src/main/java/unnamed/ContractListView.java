/*
 * Receives a loaded list of HopDongChoKy items or an error message.
 */
package unnamed;

import java.util.ArrayList;

import vnpt.it3.seldavan.data.model.HopDongChoKy;

public interface ContractListView {
    void onContractsLoaded(ArrayList<HopDongChoKy> list);
    void onContractError(String message);
}
