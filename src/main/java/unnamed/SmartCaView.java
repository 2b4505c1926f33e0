/*
 * Callbacks for the SmartCA signing screen: the fetched SmartCaConfig, the certificates, the
 * contract as base64 and the list of signature positions, and the error of each request.
 */
package unnamed;

import java.util.ArrayList;

import vnpt.it3.seldavan.data.model.SignaturePositionResponse;
import vnpt.it3.seldavan.data.model.SmartCaConfig;

public interface SmartCaView {
    void onCertificatesLoaded();

    void onContractBase64Ready(String base64);

    void onSmartCaConfig(SmartCaConfig result);

    void showCertificatesError(String message);

    void showSmartCaConfigError(String message);

    void showSignaturePositions(ArrayList<SignaturePositionResponse> result);

    void showSignaturePositionsError(String message);
}
