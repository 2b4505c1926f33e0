/*
 * Callback set for a contract-flow presenter to report messages, failures, completion, a received
 * Token, loaded UserInfo and signing errors.
 */
package unnamed;

import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.UserInfo;

public interface ContractFlowListener {
    void onMessage(String message);

    void onFailure(String errorMessage);

    void onComplete();

    void onTokenReceived(Token token);

    void onUserInfoLoaded(vnpt.it3.seldavan.data.model.UserInfo userInfo);

    void onSignError(String message);
}
