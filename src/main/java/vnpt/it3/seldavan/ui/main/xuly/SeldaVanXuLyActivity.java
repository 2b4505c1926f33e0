/*
 * Processing a contract (extra "checkcontractexist"): ContractViewFragment shows it; going on
 * sends a confirmation request (an OTP to the customer's phone) and SeldaVanConfirmOtpFragment takes the
 * OTP; once it is verified the draft is submitted and the contract is shown again, confirmed. An
 * order with no contract yet goes to SeldavanThongTinActivity to create one. OtpPresenterImpl
 * answers through ContractView, and the activity hands each answer on to the fragment that takes
 * it. It answers its caller with ACTIVITY_ACTION_CLOSE and ACTIVITY_ACTION_MESSAGE.
 */
package vnpt.it3.seldavan.ui.main.xuly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import unnamed.BaseActivity;
import unnamed.ContractFileListener;
import unnamed.OtpPresenterImpl;
import unnamed.ContractView;
import unnamed.ContractViewFragment;
import unnamed.OtpPresenter;
import unnamed.ConfirmOtpView;
import unnamed.SeldaVanConfirmOtpFragment;

import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.ui.main.thongtin.SeldavanThongTinActivity;

/**
 * The two fragments sit in a list indexed by step number, and currentStep picks the one in the
 * container; each presenter callback either swaps the container or passes the answer to the added
 * fragments that implement the matching listener interface.
 */
public class SeldaVanXuLyActivity extends BaseActivity implements ContractView {
    /**
     * Static, so all instances of this activity share one flag: onStart sets it, onStop clears it
     * and isActive returns it.
     */
    public static boolean isActivityStarted = false;
    public OtpPresenter presenter;
    public FragmentManager fragmentManager;
    public List<Fragment> fragments;

    /**
     * The step values are indexes into fragments and must match the order setupViews adds them in:
     * 0 for ContractViewFragment, 1 for SeldaVanConfirmOtpFragment.
     */
    public int stepContract = 0;
    public int stepOtp = 1;

    /**
     * replaceFragment shows fragments.get(currentStep) and does nothing for a value outside the
     * list, such as -1 or 2.
     */
    public int currentStep = stepContract;
    /**
     * The steps the fragments name by their role: on from the contract, back from the OTP, and
     * the contract again once the OTP is verified.
     */
    public int nextStep = stepOtp;
    /**
     * showConfirmRequestError sets currentStep back to this value when the OTP request fails.
     */
    public int previousStep = stepContract;
    public int verifiedStep = stepContract;

    public OtpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(OtpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain ViewIds.container, the view replaceFragment puts each fragment
        // into.
        setContentView(LayoutRes.activity_seldavan_hop_dong);
    }

    @Override
    public void setupViews() {
        // Null when the extra is absent; the check below sends that case to contract creation.
        CheckContractExist contract = (CheckContractExist) getIntent().getSerializableExtra("checkcontractexist");
        // Built before the redirect check, so onResume and onDestroy have a presenter to start and
        // dispose even when this activity only forwards to SeldavanThongTinActivity.
        presenter = new OtpPresenterImpl(this, contract);
        fragments = new ArrayList<Fragment>();
        fragments.add(new ContractViewFragment());
        fragments.add(new SeldaVanConfirmOtpFragment());
        fragmentManager = getSupportFragmentManager();
        // Request code 2 is the only one onActivityResult acts on, so the two must stay equal.
        if (contract == null || !contract.getContractExist()) {
            Intent intent = new Intent(this, SeldavanThongTinActivity.class);
            intent.putExtra("checkcontractexist", contract);
            startActivityForResult(intent, 2);
            // No fragment is shown on this path; the activity waits for the result and then
            // finishes.
            return;
        }
        showCurrentFragment();
    }

    @Override
    public void loadData() {
    }

    /**
     * The OTP step is shown once its confirmation request has been made (showConfirmRequestCreated).
     */
    public void showCurrentFragment() {
        // For example, currentStep 1 with isConfirmed false asks for the request and returns,
        // leaving the shown fragment in place until showConfirmRequestCreated swaps it or
        // showConfirmRequestError rolls currentStep back.
        if (currentStep == stepOtp && !presenter.isConfirmed()) {
            presenter.createConfirmRequest();
            return;
        }
        // Any other step, or the OTP step once confirmed, is swapped in at once.
        replaceFragment();
    }

    public final void replaceFragment() {
        if (currentStep >= 0 && currentStep < fragments.size()) {
            // The same fragment instances from the list are reused, and each swap is pushed on the
            // back stack so Back returns to the fragment shown before.
            fragmentManager.beginTransaction().replace(ViewIds.container, fragments.get(currentStep)).addToBackStack(null).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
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
    public void onDestroy() {
        presenter.dispose();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 2)
            return;
        Intent i = new Intent();
        // The two extras are copied only for RESULT_OK with data; any other result, such as
        // RESULT_CANCELED, reaches the caller with its code and an empty intent.
        if (resultCode == Activity.RESULT_OK && data != null) {
            i.putExtra("ACTIVITY_ACTION_CLOSE", data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", false));
            i.putExtra("ACTIVITY_ACTION_MESSAGE", data.getStringExtra("ACTIVITY_ACTION_MESSAGE"));
        }
        setResult(resultCode, i);
        // Finishes in every case, since this activity has nothing of its own to show on this path.
        finish();
    }

    @Override
    public boolean isActive() {
        return isActivityStarted;
    }

    @Override
    public void onFileReady(File file) {
        // getFragments lists only fragments currently added to the manager, so the file reaches
        // the added fragment if it implements ContractFileListener and is dropped otherwise.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFileListener) {
                ((ContractFileListener) f).onFileReady(file);
            }
        }
    }

    @Override
    public void showFileError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractFileListener) {
                ((ContractFileListener) f).onFileError(message);
            }
        }
    }

    @Override
    public void showConfirmRequestCreated() {
        // Calls replaceFragment directly rather than showCurrentFragment, whose isConfirmed check
        // could ask for a second request.
        replaceFragment();
    }

    @Override
    public void showConfirmRequestError(String message) {
        // Only the step is rolled back; no fragment is swapped, so the one already shown stays
        // under the error dialog.
        currentStep = previousStep;
        showErrorDialog(message);
    }

    @Override
    public void showOtpResent() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmOtpView) {
                ((ConfirmOtpView) f).onOtpResent();
            }
        }
    }

    @Override
    public void showResendOtpError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmOtpView) {
                ((ConfirmOtpView) f).showRequestError(message);
            }
        }
    }

    /**
     * The OTP is right: the draft is submitted before the screen says so.
     */
    @Override
    public void showOtpVerified() {
        // The OTP fragment is told nothing here; it learns the outcome from showDraftSubmitted or
        // showSubmitDraftError.
        presenter.submitDraft();
    }

    @Override
    public void showWrongOtp(String message) {
        // A wrong code and a failed verification call reach the fragment through different
        // methods: showWrongOtp here and showVerifyOtpError below.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmOtpView) {
                ((ConfirmOtpView) f).showWrongOtp(message);
            }
        }
    }

    @Override
    public void showVerifyOtpError(String message) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmOtpView) {
                ((ConfirmOtpView) f).showVerifyOtpError(message);
            }
        }
    }

    @Override
    public void showDraftSubmitted() {
        // currentStep is not changed here; what follows a submitted draft is left to the
        // fragment's onDraftSubmitted.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmOtpView) {
                ((ConfirmOtpView) f).onDraftSubmitted();
            }
        }
    }

    @Override
    public void showSubmitDraftError(String message) {
        // A failed submit uses the same showRequestError as a failed resend, so the fragment
        // cannot tell them apart by the method called.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmOtpView) {
                ((ConfirmOtpView) f).showRequestError(message);
            }
        }
    }
}
