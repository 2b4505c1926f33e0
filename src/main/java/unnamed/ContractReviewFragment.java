/*
 * Shows the contract PDF and drives the first part of the signing flow, turning presenter callbacks
 * into step changes on the host activity. onResume resets presenter state and requests the contract
 * file. showContractFile renders the file and asks for contract data, and showContract hides the
 * continue button when the presenter reports no file. Continue picks a sign form from the
 * presenter's list and opens the accept-policy sheet; the sheet's choices come back through
 * onPolicyStateChanged because host points at this fragment. Callbacks such as
 * onSmartCaLoginRequired, onSmartCaLoggedIn and onSignFormSelected set activity.currentStep to a
 * step index and call showCurrentFragment to move on.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import vnpt.it3.seldavan.data.model.ContractData;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class ContractReviewFragment extends BaseSeldavanFragment implements ContractReviewView,
        BaseActivity.BackPressListener, View.OnClickListener, PolicyConfirmListener {

    public PDFView pdfView;
    public Button nextViewPDF;
    public Button acceptPolicyButton;
    public Button btnExitSign;
    public View rootView;
    public SeldavanHopDongActivity activity;
    /**
     * Consent flags last reported by the accept-policy sheet through onPolicyStateChanged. They are
     * passed into every new sheet that showAcceptPolicyDialog creates.
     */
    public boolean otpState = false,emailState = false,smartCaState = false;
    /**
     * Sign form picked by chooseSignMethod, for example SMARTCA. It is reset to empty before each
     * pick, and onPolicyConfirmed reads it to choose a retry path.
     */
    public String chosenSignForm = "";
    /**
     * Set to this fragment in onCreateView and handed to the policy sheet, so the sheet's result
     * reaches onPolicyStateChanged.
     */
    public PolicyConfirmListener host;

    @Override
    public void setUpViews() {
        pdfView = rootView.findViewById(ViewIds.pdfView);

        acceptPolicyButton = rootView.findViewById(ViewIds.btnNextToAcceptPolicy);
        nextViewPDF = acceptPolicyButton;
        acceptPolicyButton.setVisibility(View.VISIBLE);

        btnExitSign = rootView.findViewById(ViewIds.btnExitSign);
        ImageView ivBack = rootView.findViewById(ViewIds.ivBack);
        ImageView ivClose = rootView.findViewById(ViewIds.ivClose);
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
        tvTitle.setText(StringRes.hop_dong_su_dung_cts);

        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        btnExitSign.setOnClickListener(this);

        acceptPolicyButton.setOnClickListener(this);

        ivClose.setVisibility(View.VISIBLE);

        // The cast requires the host to be an SeldavanHopDongActivity; any other activity throws
        // ClassCastException here.
        activity = (SeldavanHopDongActivity) getActivity();
        if (activity != null) {
            // Back is hidden when the contract info reports isOne, so close and exit are then the
            // only ways out of this screen.
            if (activity.getPresenter().getPendingContract().isOne()) {
                ivBack.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.VISIBLE);
            }
        }
        activity.getPresenter().loadContractData();
    }


    /**
     * Runs from the close dialog's agree button. It ends the presenter session, then returns
     * RESULT_OK with ACTIVITY_ACTION_CLOSE set to false. The exit button does the same but sends
     * true.
     */
    private void cancelAndClose(androidx.appcompat.app.AlertDialog dialog, View view) {
        dialog.dismiss();
        this.activity.getPresenter().updateSignId("");
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }


    /**
     * Shows the loading overlay, clears the confirmed flag, then asks the presenter to select the
     * form held in chosenSignForm.
     */
    public void fetchSignMethod() {
        this.showProcessing(getString(StringRes.dang_tai_du_lieu), this.nextViewPDF);
        activity.getPresenter().setSignEnabled(false);

        this.activity.getPresenter().requestOtpForContract(chosenSignForm);
    }

    /**
     * Error-style callback: it clears loading and shows the message in an error dialog.
     * showSmartCaTokenError and showError pass 2 to enableViewAndHideLoading, while
     * showSmartCaSignError and the success paths pass 1.
     */
    @Override
    public void showSmartCaTokenError(String message) {
        this.enableViewAndHideLoading(2, this.nextViewPDF);
        this.showErrorDialog(message);
    }


    @Override
    public void showSmartCaSignError(String message) {
        this.enableViewAndHideLoading(1, this.nextViewPDF);
        this.showErrorDialog(message);
    }

    /**
     * Each call builds a new sheet from the current flags, with host as its listener.
     */
    public final void showAcceptPolicyDialog() {
        PolicyConfirmDialog bottomSheet = PolicyConfirmDialog.newInstance(4, host, otpState, emailState, smartCaState);

        bottomSheet.show(getChildFragmentManager(), "SeldavanAcceptPolicyBottomSheet");
    }

    @Override
    public void showError(String message) {
        this.enableViewAndHideLoading(2, this.nextViewPDF);
        this.showErrorDialog(message);
    }

    /**
     * Example: [OTP, SMARTCA] becomes [OTP], so OTP is picked. [SMARTCA] alone keeps SMARTCA. An
     * empty list shows an error and leaves chosenSignForm empty, so no sheet opens. The list object
     * passed in is modified.
     */
    public final void chooseSignMethod(ArrayList<String> signForm) {
        chosenSignForm = "";
        if (signForm.size() < 1) {
            this.showErrorDialog("Không tìm thấy hình thức ký!");
        } else {
            if (signForm.size() > 1) {
                // SMARTCA survives only as the sole form. remove drops only the first exact,
                // case-sensitive match, so a lowercase smartca entry would stay in the list.
                signForm.remove("SMARTCA");
            }
            chosenSignForm = signForm.get(0);
            showAcceptPolicyDialog();
        }

    }

    /**
     * Clears any loading state, shows the processing overlay again and asks the presenter to check
     * the SmartCA login.
     */
    @Override
    public void onSmartCaTokenSaved() {
        this.enableViewAndHideLoading(1, this.nextViewPDF);
        this.showProcessing(getString(StringRes.dang_tai_du_lieu), this.nextViewPDF);
        this.activity.getPresenter().checkLoginSmartCa();
    }

    @Override
    public void showContract(ContractData contractData) {
        this.enableViewAndHideLoading(1, this.nextViewPDF);
        boolean fileExist = this.activity.getPresenter().canCustomerSign();
        if (!fileExist) {
            this.acceptPolicyButton.setVisibility(View.GONE);
        }

    }


    /**
     * An empty message goes straight to stepSmartCaLogin. A non-empty message shows a login prompt: its
     * positive button moves to the same step and its negative button keeps the user here. A null
     * message throws.
     */
    @Override
    public void onSmartCaLoginRequired(String message) {
        if (message.isEmpty()) {
            if (this.activity != null) {
                this.enableViewAndHideLoading(1, this.nextViewPDF);

                this.activity.currentStep = this.activity.stepSmartCaLogin;
                this.activity.showCurrentFragment();
            }
        } else {
            this.enableViewAndHideLoading(2, this.nextViewPDF);
            this.showTwoButtonDialog("Thông báo", "Bạn chưa đăng nhập tài khoản SmartCA hoặc phiên đăng nhập đã hết hạn!", "Đăng nhập", "Đóng", (String) null, new TwoChoiceListener() {
                @Override
                public void onPositive() {
                    ContractReviewFragment.this.activity.currentStep = ContractReviewFragment.this.activity.stepSmartCaLogin;
                    ContractReviewFragment.this.activity.showCurrentFragment();
                }

                @Override
                public void onNegative() {
                }
            });
        }

    }

    /**
     * Moves to stepSmartCaSignature after clearing loading. It does nothing when the fragment has no
     * activity.
     */
    @Override
    public void onSmartCaLoggedIn() {
        if (this.activity != null) {
            this.enableViewAndHideLoading(1, this.nextViewPDF);

            this.activity.currentStep = this.activity.stepSmartCaSignature;
            this.activity.showCurrentFragment();
        }
    }

    @Override
    public void onSignFormSelected(String signForm) {
        if (this.activity != null) {
            this.enableViewAndHideLoading(1, this.nextViewPDF);

            // Case-insensitive check, so NO_AUTHEN and no_authen both go to stepContractSign. Any other
            // form goes to stepOtp.
            if (signForm.toLowerCase().equals("no_authen")) {
                this.activity.currentStep = this.activity.stepContractSign;
            } else {
                this.activity.currentStep = this.activity.stepOtp;
            }

            this.activity.showCurrentFragment();
        }
    }


    /**
     * After rendering, loading is shown again while contract data is requested.
     */
    @Override
    public void showContractFile(File file) {
        this.enableViewAndHideLoading(1, this.nextViewPDF);
        this.pdfView.fromFile(file).enableSwipe(true).enableDoubletap(true).load();
        this.showProcessing(getString(StringRes.dang_tai_du_lieu), this.nextViewPDF);
        this.activity.getPresenter().loadContractData();
    }

    /**
     * For smartca in any letter case: if an access token is already stored, it is saved again; if
     * it is missing or empty, the login is checked again. Every other form fetches the sign form
     * again.
     */
    @Override
    public void onPolicyConfirmed(String result) {
        if (chosenSignForm.toLowerCase().equals("smartca")) {
            this.showProcessing(getString(StringRes.dang_tai_du_lieu), this.nextViewPDF);
            if (this.activity.getPresenter().getInputData().getSmartCaToken() == null || CommonUtils.isNullOrEmpty(this.activity.getPresenter().getInputData().getSmartCaToken().getAccessToken())) {
                activity.getPresenter().checkLoginSmartCa();
            } else {
                this.activity.getPresenter().saveTokenSmartCA(this.activity.getPresenter().getInputData().getSmartCaToken());
            }
        } else {
            this.fetchSignMethod();
        }
    }

    /**
     * Shared by system back and the back arrow. Both return to the access-token step.
     */
    public final void backToPreviousStep() {
        if (this.activity != null) {
            this.activity.currentStep = this.activity.stepAccessToken;
            this.activity.showCurrentFragment();
        }
    }

    @Override
    public void onBackPressed() {
        backToPreviousStep();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onClick(View v) {
        int id = v.getId();
        // Close asks for confirmation in a full-width dialog that cannot be cancelled. Cancel only
        // dismisses it; agree goes through cancelAndClose.
        if (id == ViewIds.ivClose) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.requireContext());
            View dialogView = LayoutInflater.from(this.requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
            Button btnNegative = dialogView.findViewById(ViewIds.btnCancle);
            Button btnPositive = dialogView.findViewById(ViewIds.btnAgree);

            builder.setView(dialogView);

            androidx.appcompat.app.AlertDialog dialog = builder.show();
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            Objects.requireNonNull(window);
            // The dialog is full width and as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (btnNegative != null) {
                btnNegative.setOnClickListener(button -> {
                    dialog.dismiss();

                });
            }

            if (btnPositive != null) {
                btnPositive.setOnClickListener(button -> {

                    this.cancelAndClose(dialog, button);

                });
            }
        } else if (id == ViewIds.ivBack) {
            this.backToPreviousStep();
        } else if (id == ViewIds.btnNextToAcceptPolicy) {
            this.chooseSignMethod(this.activity.getPresenter().getSignForm());
        } else if (id == ViewIds.btnExitSign) {
            this.activity.getPresenter().updateSignId("");
            Intent intent = new Intent();
            intent.putExtra("ACTIVITY_ACTION_CLOSE", true);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutRes.fragment_seldavan_review_hop_dong, container, false);
        host = this;

        return this.rootView;


    }


    /**
     * Runs every time the screen returns, so presenter state is reset and the contract file is
     * reloaded each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.getPresenter().resetState();
        if (this.activity != null) {
            this.showProcessing(getString(StringRes.dang_tai_du_lieu), this.nextViewPDF);
            this.activity.getPresenter().downloadContractFile();
        }

    }

    /**
     * Only stores the flags; they take effect the next time a sheet is opened.
     */
    @Override
    public void onPolicyStateChanged(boolean otpState, boolean emailState, boolean smartCaState) {
        this.otpState = otpState;
        this.emailState = emailState;
        this.smartCaState = smartCaState;
    }
}
