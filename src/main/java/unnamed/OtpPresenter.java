/*
 * Presenter operations used by the OTP screen: verifying and resending codes, exposing contract
 * info, and holding the remaining-attempts counter and verification-done flag that the fragment
 * reads and writes.
 */
package unnamed;

import vnpt.it3.seldavan.data.model.CheckContractExist;

public interface OtpPresenter extends Startable {
    void verifyOtp(String otp);
    void requestResendOtp();
    void onCancelOtp();
    CheckContractExist getContractInfo();
    boolean isConfirmed();
    void resetOtpSession();
    String getSessionToken();
    int getRemainingAttempts();
    void setRemainingAttempts(int remainingAttempts);
    void setVerificationDone(boolean verificationDone);
    public void resetState();
    public void dispose();
}
