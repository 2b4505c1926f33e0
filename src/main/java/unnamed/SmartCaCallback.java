/*
 * Callbacks for a signing flow: the file to sign, a token, success, a response, an error or
 * cancellation, and a final done call.
 */
package unnamed;

import java.io.File;

import vnpt.it3.seldavan.data.model.SmartCASignResponse;

public interface SmartCaCallback {
    void onFileReady(File mFileSign);
    void onTokenReceived(String token);
    void onSignSuccess(SmartCASignResponse response);
    void onSignError(String message);

    void onSignResponse(SmartCASignResponse response);
    void onSignCancelled(String message);
    void onDone();
}
