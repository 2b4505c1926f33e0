/*
 * Callbacks for the SmartCa signing screen: loading, status, messages and errors; the fetched
 * SmartCaConfig; a transaction id result; and the list of signature positions.
 */
package unnamed;

import java.util.ArrayList;

import vnpt.it3.seldavan.data.model.SignaturePositionResponse;
import vnpt.it3.seldavan.data.model.SmartCaConfig;

public interface SmartCaView {
    void showLoading();

    void showSmartCaError(String mess);

    void onSmartCaConfig(SmartCaConfig result);

    void showStatus(String mess);

    void onSmartCaResult(String tranId);

    void showSignaturePositions(ArrayList<SignaturePositionResponse> result);

    void showMessage(String mess);
}
