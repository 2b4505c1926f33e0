/*
 * Presenter operations used by the processing screens: creating the confirmation request,
 * verifying and resending its OTP, submitting the draft, downloading the contract file, exposing
 * contract info, and holding the remaining-attempts counter and confirmed flag that the fragments
 * read and write.
 */
package unnamed;

import vnpt.it3.seldavan.data.model.CheckContractExist;

public interface OtpPresenter extends Startable {
    void verifyOtp(String otp);
    void requestResendOtp();
    void downloadContractFile();
    CheckContractExist getContractInfo();
    boolean isConfirmed();
    void createConfirmRequest();
    String getContractFilePath();
    int getRemainingAttempts();
    void setRemainingAttempts(int remainingAttempts);
    void setConfirmed(boolean confirmed);
    public void submitDraft();
    public void dispose();
}
