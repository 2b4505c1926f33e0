/*
 * The bridge to the SmartCA app, which registers SmartCA accounts and confirms signing
 * transactions for this module. One instance; the screen shown registers itself as the result
 * listener. That app is not part of this module and is not present here: until the SmartCA
 * steps hand these requests to it, each request reports back to the listener as failed.
 */
package vnpt.it3.seldavan.data.model;

public class SeldaVanState {
    private static SeldaVanState INSTANCE;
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
        if (resultListener != null) {
            resultListener.regisFailed("Không tìm thấy ứng dụng SmartCA");
        }
    }

    public void requestSign(String tranId, String accessToken, String username) {
        if (resultListener != null) {
            resultListener.signFailed("Không tìm thấy ứng dụng SmartCA");
        }
    }

    public interface SeldaVanCallBackResultListener {
        void regisSuccess(SmartCaToken token);

        void regisFailed(String error);

        void signSuccess();

        void signFailed(String error);
    }
}
