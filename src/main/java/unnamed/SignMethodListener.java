/*
 * Receives a signing method's outcome: completion, input data, a token, a URL or an error string.
 */
package unnamed;

import vnpt.it3.seldavan.data.model.Token;

public interface SignMethodListener {
    void onFinished();

    void onInputData(String inputData);

    void onTokenReceived(Token tokenInfo);

    void onUrlReceived(String url);

    void onError(String error);
}
