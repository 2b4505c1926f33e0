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
import unnamed.ActionCallback;
import unnamed.PdfLoadListener;
import unnamed.ContractFlowListener;
import unnamed.ContractSignSuccessFragment;
import unnamed.SignMethodFragment;
import unnamed.ContractListView;
import unnamed.SmartCASignConfirmFragment;
import unnamed.ContractFlowView;
import unnamed.PendingContractFragment;
import unnamed.ForgotPasswordFragment;
import unnamed.LoadingView;
import unnamed.PersonalInfoFragment;
import unnamed.SeldavanOtpFragment;
import unnamed.ContractCallback;
import unnamed.ContractInfoFragment;
import unnamed.ContractReviewFragment;
import unnamed.ContractSignFragment;
import unnamed.EkycFragment;
import unnamed.SeldavanOtpFragment2;
import unnamed.SmartCaCallback;
import unnamed.SmartCaSignatureFragment;
import unnamed.ContractSignPresenter2;
import unnamed.IdentityInfoFragment;
import unnamed.ContractPresenter;
import unnamed.SignMethodListener;
import unnamed.SmartCaLoginFragment;
import unnamed.SmartCaView;
import unnamed.OtpLimitFragment;
import unnamed.ContractSignView;
import unnamed.ContractDraftView;
import unnamed.IdentityFailedFragment;
import unnamed.PhoneOtpFragment;
import unnamed.OtpView;

import vnpt.it3.seldavan.data.model.ContractData;
import vnpt.it3.seldavan.data.model.HopDongChoKy;
import vnpt.it3.seldavan.data.model.SignaturePositionResponse;
import vnpt.it3.seldavan.data.model.SmartCASignResponse;
import vnpt.it3.seldavan.data.model.SmartCaConfig;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.UserInfo;
import vnpt.it3.seldavan.data.service.core.SmsBroadcastReceiver;

public class SeldavanHopDongActivity extends BaseActivity implements ContractSignView {
    public static boolean isActivityStarted = false;
    public IntentFilter smsIntentFilter;
    public SmsBroadcastReceiver smsReceiver;
    public ContractPresenter presenter;
    public FragmentManager fragmentManager;
    public List<Fragment> fragments;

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

    public int currentStep = stepNone;

    /**
     * Steps the fragments name by their role: the contract review after the list, the password
     * reset from sign-in, the identity-check outcomes and the SmartCA sign's way back and end.
     */
    public int contractDetailStep = stepContractReview;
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

    @Override
    public void setupViews() {
        presenter = new ContractSignPresenter2(this);
        if (presenter.getInputData().getCurrentStep().equals("INTERNAL_SIGN")) {
            currentStep = stepInternalSign;
        } else if (!TextUtils.isEmpty(presenter.getInputData().getAcess_token())) {
            presenter.restoreAccessToken();
            currentStep = stepAccessToken;
        } else {
            currentStep = stepNone;
        }

        Intent intent = getIntent();
        String partyId = intent.getStringExtra("partyId");
        String filePath = intent.getStringExtra("filePath");
        String jwt = intent.getStringExtra("jwt");

        if (jwt != null && !TextUtils.isEmpty(jwt)) {
            presenter.saveAccessToken(jwt);
        }

        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            presenter.setPdfFile(file);
        }
        presenter.setSessionId(partyId);
        presenter.setCustomerStep(presenter.getInputData().getCurrentStep());
        presenter.setSignerMode(presenter.getInputData().getFlowType());
        fragments = new ArrayList<Fragment>();

        PhoneOtpFragment phoneOtpFragment = new PhoneOtpFragment();
        PendingContractFragment pendingContractFragment = new PendingContractFragment();
        ContractReviewFragment contractReviewFragment = new ContractReviewFragment();
        EkycFragment ekycFragment = new EkycFragment();
        PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
        SeldavanOtpFragment2 seldavanOtpFragment2 = new SeldavanOtpFragment2();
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
        SeldavanOtpFragment seldavanOtpFragment = new SeldavanOtpFragment();
        SmartCaSignatureFragment smartCaSignatureFragment = new SmartCaSignatureFragment();
        SmartCaLoginFragment smartCaLoginFragment = new SmartCaLoginFragment();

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
        fragmentManager.beginTransaction().replace(ViewIds.container, fragments.get(currentStep)).addToBackStack(null).commit();
        registerSmsReceiver();
    }

    public void showCurrentFragment() {
        if (currentStep >= 0 && currentStep < fragments.size()) {
            fragmentManager.beginTransaction().replace(ViewIds.container, fragments.get(currentStep)).addToBackStack(null).commit();
        }
    }

    public final void registerSmsReceiver() {
        smsReceiver = new SmsBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
        setupOtpListener(this.getApplicationContext());
    }

    public final void setupOtpListener(Context context) {
        smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        smsReceiver.setOTPListener(otp -> dispatchOtp(otp));
    }

    public void dispatchOtp(String otp) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowListener) {
                ((ContractFlowListener) f).onMessage(otp);
            }
            if (f instanceof ContractDraftView) {
                ((ContractDraftView) f).showToast(otp);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment backPressed = null;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_seldavan_hop_dong);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.start();
    }

    @Override
    public void showLoading() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractDraftView) {
                ((ContractDraftView) f).showProgress();
            }
        }
    }

    @Override
    public void hideLoading() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).showLoading();
            }
        }
    }

    @Override
    public void showMessage(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).showSmartCaError(message);
            }
        }
    }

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

    @Override
    public void showContractList(ArrayList<HopDongChoKy> contracts) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractListView) {
                ((ContractListView) f).onContractsLoaded(contracts);
            }
        }
    }

    @Override
    public void showPartyName(String name) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowView) {
                ((ContractFlowView) f).showPartnerName(name);
            }
        }
    }

    @Override
    public void showPreview(File file) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PdfLoadListener) {
                ((PdfLoadListener) f).onPdfLoaded(file);
            }
        }
    }

    @Override
    public void showFile(File file) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowView) {
                ((ContractFlowView) f).showPdf(file);
            }
        }
    }

    @Override
    public void showContractData(ContractData data) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowView) {
                ((ContractFlowView) f).showContract(data);
            }
        }
    }

    @Override
    public void onTokenRefreshed(Token token) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowListener) {
                ((ContractFlowListener) f).onTokenReceived(token);
            }
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowListener) {
                ((ContractFlowListener) f).onUserInfoLoaded(userInfo);
            }
        }
    }

    @Override
    public void showPdf(File file) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaCallback) {
                ((SmartCaCallback) f).onFileReady(file);
            }
        }
    }

    @Override
    public void showSignerName(String name) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractDraftView) {
                ((ContractDraftView) f).showTemplate(name);
            }
        }
    }

    @Override
    public void showUrl(String url) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof OtpView) {
                ((OtpView) f).showMessage(url);
            }
        }
    }

    @Override
    public void loadData() {
        // Do nothing
    }

    @Override
    public void setPresenter(ContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSigned() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractCallback) {
                ((ContractCallback) f).onCancel();
            }
        }
    }

    @Override
    public void showKeyboard() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof OtpView) {
                ((OtpView) f).onRetry();
            }
        }
    }

    @Override
    public void showSignature(String resId) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof OtpView) {
                ((OtpView) f).showCode(resId);
            }
        }
    }

    @Override
    public void showWarning(String msg) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractListView) {
                ((ContractListView) f).onContractError(msg);
            }
        }
    }

    @Override
    public void onTokenReceived(Token token) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignMethodListener) {
                ((SignMethodListener) f).onTokenSigned(token);
            }
        }
    }

    @Override
    public void showTime(String msg) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowView) {
                ((ContractFlowView) f).showError(msg);
            }
        }
    }

    @Override
    public void showPhone(String id) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).showStatus(id);
            }
        }
    }

    @Override
    public void showTemplateName(String name) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractCallback) {
                ((ContractCallback) f).onMessage(name);
            }
        }
    }

    @Override
    public void showNote(String note) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).showMessage(note);
            }
        }
    }

    @Override
    public void showEmail(String msg) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignMethodListener) {
                ((SignMethodListener) f).onSigningError(msg);
            }
        }
    }

    @Override
    public void showCertificate(String name) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowView) {
                ((ContractFlowView) f).showSignerName(name);
            }
        }
    }

    @Override
    public void showRemark(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).onSmartCaResult(message);
            }
        }
    }

    @Override
    public void showSuccess(String note) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PdfLoadListener) {
                ((PdfLoadListener) f).onLoadError("Tải hợp đồng thất bại");
            }
        }
    }

    @Override
    public void showDate(String date) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaCallback) {
                ((SmartCaCallback) f).onTokenReceived(date);
            }
        }
    }

    @Override
    public void showError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof LoadingView) {
                ((LoadingView) f).showError(message);
            }
        }
    }

    @Override
    public void showInfo(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignMethodListener) {
                ((SignMethodListener) f).onKySauError(message);
            }
        }
    }

    @Override
    public void onPrevious() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof LoadingView) {
                ((LoadingView) f).showLoading();
            }
        }
    }

    @Override
    public void showStatus(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowListener) {
                ((ContractFlowListener) f).onSignError(message);
            }
        }
    }

    @Override
    public void showQrCode(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionCallback) {
                ((ActionCallback) f).onFailure(message);
            }
        }
    }

    @Override
    public void showWebUrl(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof LoadingView) {
                ((LoadingView) f).showToast(message);
            }
        }
    }

    @Override
    public void showHint(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowView) {
                ((ContractFlowView) f).showStatus(message);
            }
        }
    }

    @Override
    public void onRetry() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof LoadingView) {
                ((LoadingView) f).hideLoading();
            }
        }
    }

    @Override
    public void onCancel() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractCallback) {
                ((ContractCallback) f).onConfirm();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    @Override
    public void onNext() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractDraftView) {
                ((ContractDraftView) f).onDraftReady();
            }
        }
    }

    @Override
    public void onConfirm() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowView) {
                ((ContractFlowView) f).showLoading();
            }
        }
    }

    @Override
    public void onRefresh() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaCallback) {
                ((SmartCaCallback) f).onDone();
            }
        }
    }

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

    @Override
    public void showSignError(String s) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaCallback) {
                ((SmartCaCallback) f).onSignError(s);
            }
        }
    }

    @Override
    public void onSmartCaConfig(SmartCaConfig s) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaView) {
                ((SmartCaView) f).onSmartCaConfig(s);
            }
        }
    }

    @Override
    public void onSmartCASignSuccess(SmartCASignResponse s) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaCallback) {
                ((SmartCaCallback) f).onSignSuccess(s);
            }
        }
    }

    @Override
    public void onSmartCASignResult(SmartCASignResponse s) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaCallback) {
                ((SmartCaCallback) f).onSignResponse(s);
            }
        }
    }

    @Override
    public void showTitle(String signMethod) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignMethodListener) {
                ((SignMethodListener) f).onOtpError(signMethod);
            }
        }
    }

    @Override
    public void showSignerList() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SignMethodListener) {
                ((SignMethodListener) f).onSignMethodConfirmed();
            }
        }
    }

    @Override
    public void showTemplateList() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionCallback) {
                ((ActionCallback) f).onConfirm();
            }
        }
    }

    @Override
    public void showSignerMethod(String signMethod) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SmartCaCallback) {
                ((SmartCaCallback) f).onSignCancelled(signMethod);
            }
        }
    }

    @Override
    public void hideKeyboard() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof OtpView) {
                ((OtpView) f).onCancel();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("onRequestPermission", "Permission Granted!");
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

    @Override
    public void onSuccess(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractDraftView) {
                ((ContractDraftView) f).showDraftError(message);
            }
        }
    }

    @Override
    public void showContractTitle(String strTitle) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowView) {
                ((ContractFlowView) f).showContractTitle(strTitle);
            }
        }
    }

    @Override
    public void onStart2() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowView) {
                ((ContractFlowView) f).hideLoading();
            }
        }
    }

    @Override
    public void showTitleText(String value) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowListener) {
                ((ContractFlowListener) f).onFailure(value);
            }
        }
    }

    @Override
    public void showAddress(String address) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractDraftView) {
                ((ContractDraftView) f).showSigner(address);
            }
        }
    }

    @Override
    public void onBack() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFlowListener) {
                ((ContractFlowListener) f).onComplete();
            }
        }
    }

    @Override
    public void onCancel(String msg) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractCallback) {
                ((ContractCallback) f).onSubmit(msg);
            }
        }
    }
}
