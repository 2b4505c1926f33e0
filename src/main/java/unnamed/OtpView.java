/*
 * View callbacks for OTP messages, codes, retry and cancel.
 */
package unnamed;

public interface OtpView {
    void showMessage(String message);
    void showCode(String code);
    void onRetry();
    void onCancel();
}
