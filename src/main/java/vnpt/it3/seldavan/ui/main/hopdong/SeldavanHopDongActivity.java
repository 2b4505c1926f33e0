/*
 * Runs a contract-signing flow as a series of screens shown one at a time in a single container,
 * each screen being a fragment picked from a fixed list by an integer step index. setupViews
 * builds the presenter, picks the starting step from the presenter's input data, hands the intent
 * extras (party id, PDF path, token) to the presenter and shows the first fragment. The presenter
 * reports back through the view-interface callbacks, and each callback passes the event on to
 * whichever attached fragments implement the matching view interface. An SMS receiver feeds
 * received OTP codes to the sign-in and OTP screens, and the lifecycle methods start and dispose
 * the presenter and release the receiver.
 */
package vnpt.it3.seldavan.ui.main.hopdong;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import unnamed.BaseActivity;
import unnamed.ContractCompletionFragment;
import unnamed.ContractViewerFragment;
import unnamed.ForgotPasswordView;
import unnamed.PdfLoadListener;
import unnamed.SignInView;
import unnamed.ContractSignSuccessFragment;
import unnamed.SignMethodFragment;
import unnamed.ContractListView;
import unnamed.SmartCASignConfirmFragment;
import unnamed.ContractReviewView;
import unnamed.PendingContractFragment;
import unnamed.ForgotPasswordFragment;
import unnamed.SmartCaLoginView;
import unnamed.PersonalInfoFragment;
import unnamed.SeldavanInternalOtpFragment;
import unnamed.PersonalInfoView;
import unnamed.ContractInfoFragment;
import unnamed.ContractReviewFragment;
import unnamed.ContractSignFragment;
import unnamed.EkycFragment;
import unnamed.SeldavanSignOtpFragment;
import unnamed.SmartCaSignView;
import unnamed.SmartCaSignatureFragment;
import unnamed.ContractSignPresenter;
import unnamed.IdentityInfoFragment;
import unnamed.ContractPresenter;
import unnamed.SignMethodListener;
import unnamed.SmartCaLoginFragment;
import unnamed.SmartCaView;
import unnamed.OtpLimitFragment;
import unnamed.ContractSignView;
import unnamed.SignOtpView;
import unnamed.IdentityFailedFragment;
import unnamed.PhoneOtpFragment;
import unnamed.SignatureView;

import vnpt.it3.seldavan.data.model.ContractData;
import vnpt.it3.seldavan.data.model.HopDongChoKy;
import vnpt.it3.seldavan.data.model.SignaturePositionResponse;
import vnpt.it3.seldavan.data.model.SmartCASignResponse;
import vnpt.it3.seldavan.data.model.SmartCaConfig;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.UserInfo;
import vnpt.it3.seldavan.data.service.core.SmsBroadcastReceiver;

/**
 * Serves as the presenter's only view and as a relay: fragments hear from the presenter only
 * through the loops below over getSupportFragmentManager().getFragments(). Those loops see only
 * fragments currently added to the manager. After a replace, only the shown step receives events,
 * and an event with no matching fragment is silently dropped.
 */
public class SeldavanHopDongActivity extends BaseActivity implements ContractSignView {
    /**
     * Static, so every instance of this activity in the process shares one flag. It is true
     * between onStart and onStop, and isActive reports it to the presenter.
     */
    public static boolean isActivityStarted = false;
    public IntentFilter smsIntentFilter;
    /**
     * Created in registerSmsReceiver and again when the SMS permission is granted; onDestroy
     * unregisters whichever instance the field holds at that point.
     */
    public SmsBroadcastReceiver smsReceiver;
    /**
     * Built in setupViews and replaceable through setPresenter. onResume and onDestroy read this
     * field, so they reach whichever presenter it holds at the time.
     */
    public ContractPresenter presenter;
    public FragmentManager fragmentManager;
    /**
     * Holds one instance per step, created once in setupViews. Showing a step reuses the same
     * instance, so a fragment keeps its fields between visits unless it resets them itself.
     */
    public List<Fragment> fragments;

    /**
     * Each step value is an index into fragments and must equal the position at which setupViews
     * adds that step's fragment; for example, stepOtp is 3 because the SeldavanSignOtpFragment is
     * the fourth add. A new screen needs its fragment appended and a new constant added together,
     * or later indices point at the wrong fragments.
     */
    public int stepNone = 0;
    public int stepAccessToken = 1;
    public int stepContractReview = 2;
    public int stepOtp = 3;
    public int stepEkyc = 4;
    public int stepPersonalInfo = 5;
    public int stepIdentityFailed = 6;
    public int stepContractViewer = 7;
    public int stepIdentityInfo = 8;
    public int stepOtpLimit = 9;
    public int stepContractSign = 10;
    public int stepForgotPassword = 11;
    public int stepInternalSign = 12;
    public int stepSmartCaSignConfirm = 13;
    public int stepContractCompletion = 14;
    public int stepContractSignSuccess = 15;
    public int stepContractInfo = 16;
    public int stepOtpWithTerms = 17;
    public int stepSmartCaSignature = 18;
    public int stepSmartCaLogin = 19;

    /**
     * Index of the fragment to show. setupViews sets it before the first transaction, and
     * showCurrentFragment reads it, so assign it before calling that method.
     */
    public int currentStep = stepNone;

    /**
     * Steps the fragments name by their role: the contract review after the list, the password
     * reset from sign-in, the identity-check outcomes and the SmartCA sign's way back and end.
     */
    public int contractDetailStep = stepContractReview;
    /**
     * These aliases copy the base constants' values when the instance is constructed, so a later
     * change to a base field does not move an alias.
     */
    public int stepResendCode = stepForgotPassword;
    public int stepRetryEkyc = stepEkyc;
    public int stepEkycFailed = stepIdentityFailed;
    public int stepCloseEkyc = stepIdentityInfo;
    public int stepAfterEkyc = stepContractSign;
    public int contractStep = stepContractReview;
    public int signDoneStep = stepContractSignSuccess;

    public ContractPresenter getPresenter() {
        return presenter;
    }

    /**
     * Builds state in a fixed order. The presenter comes first because every later step reads its
     * input data or stores into it. Then comes the fragment list, then the first transaction,
     * which reads fragments.get(currentStep) and so needs the list filled.
     */
    @Override
    public void setupViews() {
        presenter = new ContractSignPresenter(this);
        // The INTERNAL_SIGN marker takes precedence over a stored token: it starts at index 12,
        // the SignMethodFragment, even when an access token is present. getCurrentStep() is
        // dereferenced directly, so the input data must carry a non-null step.
        if (presenter.getInputData().getCurrentStep().equals("INTERNAL_SIGN")) {
            currentStep = stepInternalSign;
        } else if (!TextUtils.isEmpty(presenter.getInputData().getAcess_token())) {
            presenter.restoreAccessToken();
            currentStep = stepAccessToken;
        } else {
            currentStep = stepNone;
        }

        // The intent extras are read after the starting step is chosen, so a jwt passed here is
        // saved to the presenter but does not change which fragment opens first.
        Intent intent = getIntent();
        String partyId = intent.getStringExtra("partyId");
        String filePath = intent.getStringExtra("filePath");
        String jwt = intent.getStringExtra("jwt");

        // Only a non-empty token is passed to saveAccessToken; an absent or empty extra makes no
        // call at all.
        if (jwt != null && !TextUtils.isEmpty(jwt)) {
            presenter.saveAccessToken(jwt);
        }

        // The path is wrapped in a File without checking that the file exists; an absent or empty
        // extra skips setPdfFile.
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            presenter.setPdfFile(file);
        }
        // partyId is passed even when the extra is missing, so the session id may be null. The
        // customer step and signer mode are copied from the input data into the presenter's own
        // setters.
        presenter.setSessionId(partyId);
        presenter.setCustomerStep(presenter.getInputData().getCurrentStep());
        presenter.setSignerMode(presenter.getInputData().getFlowType());
        fragments = new ArrayList<Fragment>();

        PhoneOtpFragment phoneOtpFragment = new PhoneOtpFragment();
        PendingContractFragment pendingContractFragment = new PendingContractFragment();
        ContractReviewFragment contractReviewFragment = new ContractReviewFragment();
        EkycFragment ekycFragment = new EkycFragment();
        PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
        SeldavanSignOtpFragment seldavanOtpFragment2 = new SeldavanSignOtpFragment();
        IdentityFailedFragment identityFailedFragment = new IdentityFailedFragment();
        ContractViewerFragment contractViewerFragment = new ContractViewerFragment();
        IdentityInfoFragment identityInfoFragment = new IdentityInfoFragment();
        OtpLimitFragment otpLimitFragment = new OtpLimitFragment();
        ContractSignFragment contractSignFragment = new ContractSignFragment();
        ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
        SignMethodFragment signMethodFragment = new SignMethodFragment();
        SmartCASignConfirmFragment smartCASignConfirmFragment = new SmartCASignConfirmFragment();
        ContractCompletionFragment contractCompletionFragment = new ContractCompletionFragment();
        ContractSignSuccessFragment contractSignSuccessFragment = new ContractSignSuccessFragment();
        ContractInfoFragment contractInfoFragment = new ContractInfoFragment();
        SeldavanInternalOtpFragment seldavanOtpFragment = new SeldavanInternalOtpFragment();
        SmartCaSignatureFragment smartCaSignatureFragment = new SmartCaSignatureFragment();
        SmartCaLoginFragment smartCaLoginFragment = new SmartCaLoginFragment();

        // The order of these adds defines the step indices above: position n holds the fragment
        // for the step whose value is n, from the PhoneOtpFragment at 0 to the
        // SmartCaLoginFragment at 19. SeldavanSignOtpFragment at 3 and SeldavanInternalOtpFragment
        // at 17 are distinct screens, reached through stepOtp and stepOtpWithTerms.
        fragments.add(phoneOtpFragment);
        fragments.add(pendingContractFragment);
        fragments.add(contractReviewFragment);
        fragments.add(seldavanOtpFragment2);
        fragments.add(ekycFragment);
        fragments.add(personalInfoFragment);
        fragments.add(identityFailedFragment);
        fragments.add(contractViewerFragment);
        fragments.add(identityInfoFragment);
        fragments.add(otpLimitFragment);
        fragments.add(contractSignFragment);
        fragments.add(forgotPasswordFragment);
        fragments.add(signMethodFragment);
        fragments.add(smartCASignConfirmFragment);
        fragments.add(contractCompletionFragment);
        fragments.add(contractSignSuccessFragment);
        fragments.add(contractInfoFragment);
        fragments.add(seldavanOtpFragment);
        fragments.add(smartCaSignatureFragment);
        fragments.add(smartCaLoginFragment);

        fragmentManager = getSupportFragmentManager();
        // Unlike showCurrentFragment, this has no range check; the three possible start values 0,
        // 1 and 12 all fall inside the 20 entries. Like every show in this class, it also pushes a
        // back-stack entry.
        fragmentManager.beginTransaction().replace(ViewIds.container, fragments.get(currentStep)).addToBackStack(null).commit();
        // The receiver is registered once here; onRequestPermissionsResult replaces it later when
        // the SMS permission is granted.
        registerSmsReceiver();
    }

    /**
     * Shows the fragment at currentStep, replacing whatever the container holds and pushing a
     * back-stack entry each time. An index outside 0..19, such as -1 or 20, is ignored and the
     * current screen stays. For example, setting currentStep to stepOtpLimit and then calling this
     * shows the OtpLimitFragment.
     */
    public void showCurrentFragment() {
        if (currentStep >= 0 && currentStep < fragments.size()) {
            fragmentManager.beginTransaction().replace(ViewIds.container, fragments.get(currentStep)).addToBackStack(null).commit();
        }
    }

    /**
     * Listens for the SMS_RECEIVED system broadcast. Whether messages actually arrive depends on
     * the app holding the SMS permission, which onRequestPermissionsResult handles for request
     * code 123.
     */
    public final void registerSmsReceiver() {
        smsReceiver = new SmsBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
        setupOtpListener(this.getApplicationContext());
    }

    public final void setupOtpListener(Context context) {
        smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The listener is attached to whatever receiver smsReceiver holds at the time, so this
        // must run after that field is assigned. Each received code goes to dispatchOtp.
        smsReceiver.setOTPListener(otp -> dispatchOtp(otp));
    }

    /**
     * Pushes an OTP into every attached sign-in or sign-OTP screen. The two checks are
     * independent, so a fragment that implements both interfaces receives fillOtp twice. A code
     * that arrives while neither kind of screen is attached is discarded.
     */
    public void dispatchOtp(String otp) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInView) {
                ((SignInView) f).fillOtp(otp);
            }
            if (f instanceof SignOtpView) {
                ((SignOtpView) f).fillOtp(otp);
            }
        }
    }

    /**
     * Passes the back press to the first visible fragment implementing BackPressListener and never
     * calls super. When no such fragment is visible the press does nothing: the back stack is not
     * popped and the activity does not finish.
     */
    @Override
    public void onBackPressed() {
        Fragment backPressed = null;
        // isVisible excludes fragments that are added but hidden or detached, and the break means
        // at most one listener handles a press even if several are visible.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof BackPressListener && f.isVisible()) {
                backPressed = f;
                break;
            }
        }
        if (backPressed != null) {
            ((BackPressListener) backPressed).onBackPressed();
        }
    }

    /**
     * Only inflates the layout that holds ViewIds.container; the presenter and fragments are set
     * up in setupViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_seldavan_hop_dong);
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, not only the first, so it runs again each time the activity
        // returns to the foreground, for example after a launched activity returns.
        this.presenter.start();
    }

    /**
     * Each callback from here on follows one pattern: the presenter reports an event, and the loop
     * forwards it to every attached fragment of the named view type. Here a resent OTP reaches the
     * sign-OTP screen.
     */
    @Override
    public void onOtpResent() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignOtpView) {
                ((SignOtpView) f).onOtpResent();
            }
        }
    }

    @Override
    public void onCertificatesLoaded() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).onCertificatesLoaded();
            }
        }
    }

    @Override
    public void onContractBase64Ready(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).onContractBase64Ready(message);
            }
        }
    }

    /**
     * Reports the shared static flag rather than per-instance state, so it reflects the latest
     * onStart or onStop of any instance of this activity.
     */
    @Override
    public boolean isActive() {
        return isActivityStarted;
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityStarted = false;
    }

    /**
     * The loaded list of pending contracts goes to the contract-list screen; showContractListError
     * below is the failure path to the same view type.
     */
    @Override
    public void showContractList(ArrayList<HopDongChoKy> contracts) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractListView) {
                ((ContractListView) f).onContractsLoaded(contracts);
            }
        }
    }

    @Override
    public void onSignFormSelected(String signForm) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractReviewView) {
                ((ContractReviewView) f).onSignFormSelected(signForm);
            }
        }
    }

    /**
     * A signed PDF goes to every attached PdfLoadListener; showSignedContractError is the failure
     * path to the same listeners.
     */
    @Override
    public void showSignedContract(File file) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PdfLoadListener) {
                ((PdfLoadListener) f).onPdfLoaded(file);
            }
        }
    }

    @Override
    public void showContractFile(File file) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractReviewView) {
                ((ContractReviewView) f).showContractFile(file);
            }
        }
    }

    @Override
    public void showContractData(ContractData data) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractReviewView) {
                ((ContractReviewView) f).showContract(data);
            }
        }
    }

    /**
     * Token refresh and user info both target SignInView, so they only take effect while a
     * fragment of that type is attached.
     */
    @Override
    public void onTokenRefreshed(Token token) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInView) {
                ((SignInView) f).onTokenRefreshed(token);
            }
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInView) {
                ((SignInView) f).onUserInfoLoaded(userInfo);
            }
        }
    }

    @Override
    public void onSignedFileReady(File file) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaSignView) {
                ((SmartCaSignView) f).onFileReady(file);
            }
        }
    }

    @Override
    public void showWrongOtp(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignOtpView) {
                ((SignOtpView) f).showWrongOtp(message);
            }
        }
    }

    @Override
    public void showSignatureCheckError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignatureView) {
                ((SignatureView) f).showSignatureCheckError(message);
            }
        }
    }

    @Override
    public void loadData() {
        // Do nothing
    }

    /**
     * Allows swapping the presenter; setupViews assigns the field itself, so a presenter set
     * before setupViews runs is replaced there.
     */
    @Override
    public void setPresenter(ContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEkycRatioLoaded() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalInfoView) {
                ((PersonalInfoView) f).onEkycRatioLoaded();
            }
        }
    }

    /**
     * onSignatureConfirmed, onSignFailed and showSignatureCheckError all target SignatureView, and
     * onDocumentSigned further down completes that set.
     */
    @Override
    public void onSignatureConfirmed() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignatureView) {
                ((SignatureView) f).onSignatureConfirmed();
            }
        }
    }

    @Override
    public void onSignFailed(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignatureView) {
                ((SignatureView) f).onSignFailed(message);
            }
        }
    }

    @Override
    public void showContractListError(String msg) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractListView) {
                ((ContractListView) f).onContractError(msg);
            }
        }
    }

    /**
     * Token exchange success and failure, OTP errors and sign-method confirmation all go to
     * SignMethodListener fragments.
     */
    @Override
    public void onTokenExchanged(Token token) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignMethodListener) {
                ((SignMethodListener) f).onTokenExchanged(token);
            }
        }
    }

    @Override
    public void showReviewError(String msg) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractReviewView) {
                ((ContractReviewView) f).showError(msg);
            }
        }
    }

    @Override
    public void showCertificatesError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).showCertificatesError(message);
            }
        }
    }

    @Override
    public void showEkycRatioError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalInfoView) {
                ((PersonalInfoView) f).showEkycRatioError(message);
            }
        }
    }

    @Override
    public void showSignaturePositionsError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).showSignaturePositionsError(message);
            }
        }
    }

    @Override
    public void onSigningError(String msg) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignMethodListener) {
                ((SignMethodListener) f).onSigningError(msg);
            }
        }
    }

    @Override
    public void showSmartCaTokenError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractReviewView) {
                ((ContractReviewView) f).showSmartCaTokenError(message);
            }
        }
    }

    @Override
    public void showSmartCaConfigError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).showSmartCaConfigError(message);
            }
        }
    }

    /**
     * The message argument is not passed on: every PdfLoadListener receives the same fixed text,
     * so the presenter's error detail does not reach the screen.
     */
    @Override
    public void showSignedContractError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PdfLoadListener) {
                ((PdfLoadListener) f).onLoadError("Tải hợp đồng thất bại");
            }
        }
    }

    @Override
    public void showSubmitContractError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaSignView) {
                ((SmartCaSignView) f).showSubmitContractError(message);
            }
        }
    }

    @Override
    public void showSmartCaAccountError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaLoginView) {
                ((SmartCaLoginView) f).showSmartCaAccountError(message);
            }
        }
    }

    @Override
    public void onTokenExchangeError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignMethodListener) {
                ((SignMethodListener) f).onTokenExchangeError(message);
            }
        }
    }

    @Override
    public void onSmartCaLogin() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaLoginView) {
                ((SmartCaLoginView) f).onSmartCaLogin();
            }
        }
    }

    @Override
    public void showLoginError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInView) {
                ((SignInView) f).showLoginError(message);
            }
        }
    }

    @Override
    public void showResendCodeError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ForgotPasswordView) {
                ((ForgotPasswordView) f).showResendCodeError(message);
            }
        }
    }

    @Override
    public void showSmartCaLoginError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaLoginView) {
                ((SmartCaLoginView) f).showSmartCaLoginError(message);
            }
        }
    }

    @Override
    public void onSmartCaLoginRequired(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractReviewView) {
                ((ContractReviewView) f).onSmartCaLoginRequired(message);
            }
        }
    }

    @Override
    public void onSmartCaAccountSaved() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaLoginView) {
                ((SmartCaLoginView) f).onSmartCaAccountSaved();
            }
        }
    }

    @Override
    public void onEkycLogPosted() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalInfoView) {
                ((PersonalInfoView) f).onEkycLogPosted();
            }
        }
    }

    /**
     * Clearing the bundle after super discards everything super wrote, including the fragment
     * manager's saved state. A recreated activity therefore receives an empty bundle rather than
     * restored fragments.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    @Override
    public void onOtpVerified() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignOtpView) {
                ((SignOtpView) f).onOtpVerified();
            }
        }
    }

    @Override
    public void onSmartCaTokenSaved() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractReviewView) {
                ((ContractReviewView) f).onSmartCaTokenSaved();
            }
        }
    }

    @Override
    public void onContractSubmitted() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaSignView) {
                ((SmartCaSignView) f).onContractSubmitted();
            }
        }
    }

    /**
     * Disposes the presenter before super.onDestroy, then unregisters the SMS receiver.
     * unregisterReceiver throws when the receiver is not registered, for example after onPause
     * already released it; the catch logs that and moves on.
     */
    @Override
    public void onDestroy() {
        this.presenter.dispose();
        super.onDestroy();
        Log.e("onDestroy", "registerReceiver...");
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception ex) {
            Log.e("onDestroy", "registerReceiver...");
        }
    }

    @Override
    public void showSignaturePositions(ArrayList<SignaturePositionResponse> body) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).showSignaturePositions(body);
            }
        }
    }

    /**
     * Contract-data failures are reported to SmartCaSignView as onSignError, while
     * showContractData's success goes to ContractReviewView.
     */
    @Override
    public void showContractDataError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaSignView) {
                ((SmartCaSignView) f).onSignError(message);
            }
        }
    }

    /**
     * The SmartCA config, certificates, signature positions and base64 contract all go to
     * SmartCaView, and so do their error callbacks.
     */
    @Override
    public void onSmartCaConfig(SmartCaConfig s) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).onSmartCaConfig(s);
            }
        }
    }

    /**
     * onSmartCASignSuccess and onSmartCASignResult carry the same response type but call different
     * SmartCaSignView methods, onSignSuccess and onSignResponse.
     */
    @Override
    public void onSmartCASignSuccess(SmartCASignResponse s) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaSignView) {
                ((SmartCaSignView) f).onSignSuccess(s);
            }
        }
    }

    @Override
    public void onSmartCASignResult(SmartCASignResponse s) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaSignView) {
                ((SmartCaSignView) f).onSignResponse(s);
            }
        }
    }

    @Override
    public void onOtpError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignMethodListener) {
                ((SignMethodListener) f).onOtpError(message);
            }
        }
    }

    @Override
    public void onSignMethodConfirmed() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignMethodListener) {
                ((SignMethodListener) f).onSignMethodConfirmed();
            }
        }
    }

    @Override
    public void onCodeResent() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ForgotPasswordView) {
                ((ForgotPasswordView) f).onCodeResent();
            }
        }
    }

    @Override
    public void showSignStatusError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaSignView) {
                ((SmartCaSignView) f).onSignStatusError(message);
            }
        }
    }

    @Override
    public void onDocumentSigned() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignatureView) {
                ((SignatureView) f).onDocumentSigned();
            }
        }
    }

    /**
     * Only request code 123 is handled. On a grant, the receiver is rebuilt and its OTP listener
     * reattached; on a denial, only a log line is written and the receiver from setupViews stays
     * registered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("onRequestPermission", "Permission Granted!");
                // The old receiver is unregistered before the field is overwritten, so the
                // replaced instance does not stay registered alongside the new one.
                if (smsReceiver != null) {
                    unregisterReceiver(smsReceiver);
                }
                smsReceiver = new SmsBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                registerReceiver(smsReceiver, intentFilter);
                setupOtpListener(this);
            } else {
                Log.e("onRequestPermission", "Permission Denied!");
            }
        }
    }

    /**
     * Releases the receiver only when isOrderedBroadcast() reports true; otherwise it stays
     * registered until onDestroy. Any exception is logged and swallowed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (smsReceiver != null) {
                if (smsReceiver.isOrderedBroadcast()) {
                    unregisterReceiver(smsReceiver);
                }
            }
        } catch (Exception ex) {
            Log.e("onDestroy", "registerReceiver...");
        }
    }

    /**
     * Cancelled results and results without data are ignored before the switch, and only request
     * code 2 is acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        Log.e("onActivityResult", "CODE: " + resultCode);
        if (data == null)
            return;
        switch (requestCode) {
            case 2:
                // Passes the child's close flag and message through unchanged. A child returning
                // ACTIVITY_ACTION_CLOSE true with message "done" makes this activity return
                // RESULT_OK with the same two extras and finish. A missing close extra becomes
                // false, and a missing message stays null.
                boolean close = data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", false);
                String msg = data.getStringExtra("ACTIVITY_ACTION_MESSAGE");
                Intent i = new Intent();
                i.putExtra("ACTIVITY_ACTION_CLOSE", close);
                i.putExtra("ACTIVITY_ACTION_MESSAGE", msg);
                setResult(Activity.RESULT_OK, i);
                finish();
                break;
        }
    }

    /**
     * showVerifyOtpError, showResendOtpError and showWrongOtp all reach whichever attached
     * fragment implements SignOtpView.
     */
    @Override
    public void showVerifyOtpError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignOtpView) {
                ((SignOtpView) f).showVerifyOtpError(message);
            }
        }
    }

    @Override
    public void showSmartCaSignError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractReviewView) {
                ((ContractReviewView) f).showSmartCaSignError(message);
            }
        }
    }

    @Override
    public void onSmartCaLoggedIn() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractReviewView) {
                ((ContractReviewView) f).onSmartCaLoggedIn();
            }
        }
    }

    /**
     * Login OTP errors and the OTP-sent notice target SignInView, the same type that receives
     * codes from dispatchOtp.
     */
    @Override
    public void showLoginOtpError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInView) {
                ((SignInView) f).showLoginOtpError(message);
            }
        }
    }

    @Override
    public void showResendOtpError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignOtpView) {
                ((SignOtpView) f).showResendOtpError(message);
            }
        }
    }

    @Override
    public void onLoginOtpSent() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInView) {
                ((SignInView) f).onLoginOtpSent();
            }
        }
    }

    /**
     * The last of the eKYC group: the ratio load, the log post and their errors all go to
     * PersonalInfoView.
     */
    @Override
    public void showEkycLogError(String msg) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalInfoView) {
                ((PersonalInfoView) f).showEkycLogError(msg);
            }
        }
    }
}
