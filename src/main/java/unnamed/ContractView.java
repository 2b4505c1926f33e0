/*
 * Screen contract for OtpPresenter results: whether the screen is active, the downloaded contract
 * file, the confirmation request, the resent and verified OTP, the submitted draft, and the error
 * of each of these.
 */
package unnamed;

import java.io.File;

public interface ContractView extends BaseView<OtpPresenter> {

    void showConfirmRequestCreated();

    void showDraftSubmitted();

    boolean isActive();

    void showFileError(String message);

    void showSubmitDraftError(String message);

    void showResendOtpError(String message);

    void showOtpResent();

    void showOtpVerified();

    void showConfirmRequestError(String message);

    void showVerifyOtpError(String message);

    void onFileReady(File file);

    void showWrongOtp(String message);
}
