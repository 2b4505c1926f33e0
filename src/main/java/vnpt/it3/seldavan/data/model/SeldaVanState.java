/*
 * The bridge to the SmartCA app, which registers SmartCA accounts and confirms signing
 * transactions for this module. One instance; the screen shown registers itself as the result
 * listener. A registration hands back the account's SmartCA token; a confirmation tells whether
 * the transaction was signed (DONE) or refused.
 */
package vnpt.it3.seldavan.data.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import app.smartca.SmartCaApp;

/**
 * The listener is read when an answer arrives, not when the request is made, so only the listener
 * set at answer time gets the result.
 */
public class SeldaVanState {
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static SeldaVanState INSTANCE;
    /**
     * Holds only one listener, so setting a new one replaces the old. Each callback skips silently
     * while it is null.
     */
    private SeldaVanCallBackResultListener resultListener;

    public static synchronized SeldaVanState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SeldaVanState();
        }
        return INSTANCE;
    }

    public void setResultListener(SeldaVanCallBackResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void requestCreateAccount() {
        SmartCaApp.registerAccount(new SmartCaApp.Answer() {
            @Override
            public void accepted(JSONObject reply) {
                if (resultListener != null) {
                    // optJSONObject gives null when "object" is missing, String.valueOf turns that
                    // into "null", and Gson parses "null" to null, so regisSuccess can receive a
                    // null token.
                    resultListener.regisSuccess(new Gson().fromJson(String.valueOf(reply.optJSONObject("object")), SmartCaToken.class));
                }
            }

            @Override
            public void refused(String reason) {
                if (resultListener != null) {
                    resultListener.regisFailed(reason);
                }
            }
        });
    }

    public void requestSign(String tranId, String accessToken, String username) {
        SmartCaApp.confirmTransaction(tranId, accessToken, username, new SmartCaApp.Answer() {
            @Override
            public void accepted(JSONObject reply) {
                JSONObject transaction = reply.optJSONObject("object");
                if (resultListener == null) {
                    return;
                }
                // optString returns an empty string for a missing signStatus, so only an exact
                // "DONE" counts. Any other status, or a missing "object", goes to signFailed with
                // a fixed message.
                if (transaction != null && "DONE".equals(transaction.optString("signStatus"))) {
                    resultListener.signSuccess();
                } else {
                    resultListener.signFailed("Giao dịch ký đã bị từ chối trên ứng dụng SmartCA");
                }
            }

            @Override
            public void refused(String reason) {
                if (resultListener != null) {
                    resultListener.signFailed(reason);
                }
            }
        });
    }

    public interface SeldaVanCallBackResultListener {
        void regisSuccess(SmartCaToken token);

        void regisFailed(String error);

        void signSuccess();

        void signFailed(String error);
    }
}
