/*
 * Collects a handwritten signature and submits it to the presenter to sign the contract, then
 * either finishes the host activity or opens a follow-up processing screen. Tapping next saves the
 * pad's transparent bitmap to a cache file. It then calls signContract, or signWithIdentityImages
 * with the identity photos when the sign type is not INTERNAL_SIGN and the first sign form is not
 * an OTP or no-auth form. The presenter replies through the SignatureView callbacks: onSignFailed sends
 * DOCUMENT_SIGNED to onSignSuccess, which calls confirmSigned, and onSignatureConfirmed and
 * onDocumentSigned show the completion dialog. clickEnabled is flipped around these steps to gate
 * the buttons, and onResume sets it back to true.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.xuly.SeldaVanXuLyActivity;

public class ContractSignFragment extends BaseSeldavanFragment implements BaseActivity.BackPressListener, View.OnClickListener, SignatureView {

    public SignaturePad signaturePad;
    public Button nextButton;

    public View rootView;
    public ContractPresenter contractPresenter;
    public SeldavanHopDongActivity activity;

    /**
     * Gates the next and clear buttons. It is flipped with negation, never assigned, except in
     * onResume. Next flips it before a non-internal request, and showSignatureCheckError,
     * onSignFailed, onSignSuccess and onSignatureConfirmed each flip it again, so the final value
     * depends on how many flips pair up.
     */
    public Boolean clickEnabled = true;

    /**
     * The back arrow is hidden, so the close icon and system back are the only exits, and both
     * open the confirm dialog.
     */
    public final void bindViews() {
        ImageView ivBack = this.rootView.findViewById(ViewIds.ivBack);
        ImageView ivClose = this.rootView.findViewById(ViewIds.ivClose);
        this.signaturePad = this.rootView.findViewById(ViewIds.signaturePad);
        this.nextButton = this.rootView.findViewById(ViewIds.btnNext);
        Button closeButton = this.rootView.findViewById(ViewIds.btnClose);
        this.nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ((TextView) this.rootView.findViewById(ViewIds.tvTitle)).setText(this.getString(StringRes.thongtin_chuky_dientu));
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(this);

        this.nextButton.setText(this.getResources().getString(StringRes.tieptuc));
        closeButton.setText(this.getResources().getString(StringRes.velai_chuky));
    }

    @Override
    public void setUpViews() {
        this.bindViews();

        // The cast requires an SeldavanHopDongActivity host. contractPresenter stays null when
        // there is no activity.
        this.activity = (SeldavanHopDongActivity) this.getActivity();
        if (this.activity != null) {
            this.contractPresenter = this.activity.getPresenter();
        }
    }

    public final void onSignSuccess() {
        this.clickEnabled = !this.clickEnabled;
        this.showProcessing("Hợp đồng đã ký thành công...", this.rootView);
        this.contractPresenter.checkSignatureValid();
    }

    @Override
    public void showSignatureCheckError(String message) {
        this.clickEnabled = !this.clickEnabled;
        this.enableViewAndHideLoading(2, this.rootView);
        this.showErrorDialog(message);
    }

    /**
     * Any code containing DOCUMENT_SIGNED counts as success. The flip here plus the flip in
     * onSignSuccess leave clickEnabled as it was before the call; for example false becomes true,
     * then false again.
     */
    @Override
    public void onSignFailed(String stepCode) {
        this.clickEnabled = !this.clickEnabled;
        this.enableViewAndHideLoading(2, this.rootView);
        if (stepCode.contains("DOCUMENT_SIGNED")) {
            this.onSignSuccess();

        } else {
            this.showErrorDialog(stepCode);
        }
    }

    /**
     * Returns RESULT_OK to the caller with close set to true and a success message, then finishes.
     */
    private void closeAfterSigning() {
        Intent intent = new Intent();
        this.contractPresenter.getPendingContract();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", true);
        intent.putExtra("ACTIVITY_ACTION_MESSAGE", "Bạn đã ký hợp đồng thành công!");
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    /**
     * Builds a CheckContractExist marked signed and existing, with status LC_DRAFT_COMMIT and the
     * contract's URL and id. It starts SeldaVanXuLyActivity with request code 2, and
     * onActivityResult relays that screen's result.
     */
    private void openProcessActivity() {
        CheckContractExist checkContractExist = new CheckContractExist();
        checkContractExist.setIsSigned(true);
        checkContractExist.setUrl(contractPresenter.getPendingContract().getUrl_hddt());
        checkContractExist.setContractExist(true);
        checkContractExist.setContractStatus("LC_DRAFT_COMMIT");
        checkContractExist.setContractId(this.contractPresenter.getPendingContract().getContractId());
        Intent intent = new Intent(this.context, SeldaVanXuLyActivity.class);
        intent.putExtra("checkcontractexist", checkContractExist);
        this.startActivityForResult(intent, 2);
    }

    /**
     * Agree button of the back dialog: ends the session and reports close as false.
     */
    private void cancelSignAndClose(androidx.appcompat.app.AlertDialog dialog, View view) {
        dialog.dismiss();
        this.activity.getPresenter().updateSignId("");
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    /**
     * Same request as openProcessActivity; this one is reached from onSignatureConfirmed.
     */
    private void openProcessActivityAfterSign() {
        CheckContractExist checkContractExist = new CheckContractExist();
        checkContractExist.setIsSigned(true);
        checkContractExist.setUrl(contractPresenter.getPendingContract().getUrl_hddt());
        checkContractExist.setContractExist(true);
        checkContractExist.setContractStatus("LC_DRAFT_COMMIT");
        checkContractExist.setContractId(this.contractPresenter.getPendingContract().getContractId());
        Intent intent = new Intent(this.context, SeldaVanXuLyActivity.class);
        intent.putExtra("checkcontractexist", checkContractExist);
        this.startActivityForResult(intent, 2);
    }

    /**
     * When processing is required and the next stage is not LC_DRAFT_ONE_SIGN, the dialog's action
     * opens the processing screen; otherwise it finishes with success. Example: processing
     * required and next stage LC_DRAFT_ONE_SIGN leads to finishSigningSuccess. getSignStatus is
     * read only when processing is required, because && short-circuits.
     */
    @Override
    public void onSignatureConfirmed() {
        this.clickEnabled = !this.clickEnabled;
        this.enableViewAndHideLoading(1, this.rootView);
        this.signaturePad.clear();
        ActionListener action;
        String title;
        String message;
        String button;

        if (this.contractPresenter.isProcessingRequired() && !this.contractPresenter.getCheckStage().getNextStage().equals("LC_DRAFT_ONE_SIGN")) {
            action = () -> openProcessActivityAfterSign();
            message = "Bạn vừa hoàn thành ký hợp đồng điện tử. Hợp đồng sẽ tiếp tục được ExampleTel \ntiếp nhận và xử lý";
            title = "Hoàn thành ký điện tử";
            button = "Đã hiểu";
        } else {
            action = () -> finishSigningSuccess();
            message = "Hợp đồng đã được ký điện tử thành công";
            title = "Thành công";
            button = "Đóng";
        }

        showErrorWithTitle(title, message, button, action);
    }

    private void finishSigningSuccess() {
        Intent intent = new Intent();
        this.contractPresenter.getPendingContract();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", true);
        intent.putExtra("ACTIVITY_ACTION_MESSAGE", "Bạn đã ký hợp đồng thành công!");
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    /**
     * Same dialog choice as onSignatureConfirmed, but clickEnabled is not flipped, and the matching
     * helpers openProcessActivity and closeAfterSigning are used.
     */
    @Override
    public void onDocumentSigned() {
        this.enableViewAndHideLoading(1, this.rootView);
        this.signaturePad.clear();
        ActionListener action;
        String title;
        String message;
        String button;

        if (this.contractPresenter.isProcessingRequired() && !this.contractPresenter.getCheckStage().getNextStage().equals("LC_DRAFT_ONE_SIGN")) {
            action = () -> openProcessActivity();
            message = "Bạn vừa hoàn thành ký hợp đồng điện tử. Hợp đồng sẽ tiếp tục được ExampleTel \ntiếp nhận và xử lý";
            title = "Hoàn thành ký điện tử";
            button = "Đã hiểu";
        } else {
            action = () -> closeAfterSigning();
            message = "Hợp đồng đã được ký điện tử thành công";
            title = "Thành công";
            button = "Đóng";
        }

        showErrorWithTitle(title, message, button, action);
    }

    /**
     * Acts only on request 2 with a non-cancelled result and non-null data.
     * It copies the close flag and message into this activity's result and finishes, so the
     * processing screen's outcome reaches the caller one level up. A missing close extra becomes
     * false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            if (data != null) {
                if (requestCode == 2) {
                    boolean closed = data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", false);
                    String message = data.getStringExtra("ACTIVITY_ACTION_MESSAGE");
                    Intent intent = new Intent();
                    intent.putExtra("ACTIVITY_ACTION_CLOSE", closed);
                    intent.putExtra("ACTIVITY_ACTION_MESSAGE", message);
                    this.activity.setResult(Activity.RESULT_OK, intent);
                    this.activity.finish();
                }
            }
        }
    }

    /**
     * Always asks for confirmation before leaving; the dialog cannot be dismissed by tapping
     * outside it.
     */
    @Override
    public void onBackPressed() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.requireContext());
        View dialogView = LayoutInflater.from(this.requireContext())
                .inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
        Button btnNegative = (Button) dialogView.findViewById(ViewIds.btnCancle);
        Button btnPositive = (Button) dialogView.findViewById(ViewIds.btnAgree);
        builder.setView(dialogView);
        androidx.appcompat.app.AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        // Full width with height wrapped to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (btnNegative != null) {
            btnNegative.setOnClickListener((new View.OnClickListener() {
                public final void onClick(View it) {
                    dialog.dismiss();
                }
            }));
        }
        if (btnPositive != null) {
            btnPositive.setOnClickListener((new View.OnClickListener() {
                public final void onClick(View it) {
                   cancelSignAndClose(dialog, it);
                }
            }));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.btnNext) {
            if (!this.clickEnabled) {
                return;
            }

            File bitmapImgFile = null;
            // The submit path runs only when k() returns false; otherwise a toast is shown.
            if (!this.signaturePad.isEmpty()) {

                try {
                    Context it = this.getContext();
                    Objects.requireNonNull(it);
                    // A save failure is printed and leaves bitmapImgFile null, so nothing is
                    // submitted and no loading is shown.
                    bitmapImgFile = ContractFileUtils.saveBitmapToCache(it, BitmapUtils.removeColor(this.signaturePad.getTransparentSignatureBitmap(), -1));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bitmapImgFile != null) {
                    this.showProcessing(this.getString(StringRes.ky_hopdong_dientu_), this.rootView);
                    // INTERNAL_SIGN skips the identity-image branch and goes straight to
                    // signWithOtp. For other types, an empty sign-form list or a first form other
                    // than otp, otp_email or no_authen (any case) selects signDocument.
                    if (!this.activity.getPresenter().getCurrentStep().equals("INTERNAL_SIGN")) {
                        if (this.activity.getPresenter().getPendingContract().getSignForm().size() <= 0 || !this.activity.getPresenter().getPendingContract().getSignForm().get(0).toLowerCase().equals("otp") && !this.activity.getPresenter().getPendingContract().getSignForm().get(0).toLowerCase().equals("otp_email") && !this.activity.getPresenter().getPendingContract().getSignForm().get(0).toLowerCase().equals("no_authen")) {
                            this.clickEnabled = !this.clickEnabled;
                            // The front and user images are always passed as files. The rear image
                            // is null when its path is empty.
                            this.contractPresenter.signDocument("", bitmapImgFile, new File(this.contractPresenter.getDocumentInfo().getImageFont()), CommonUtils.isNullOrEmpty(this.contractPresenter.getDocumentInfo().getImageRear()) ? null : new File(this.contractPresenter.getDocumentInfo().getImageRear()), new File(this.contractPresenter.getDocumentInfo().getImageUser()));
                            return;
                        }

                        // OTP, OTP_EMAIL and NO_AUTHEN forms reach here and fall through to the
                        // plain signWithOtp call.
                    }

                    // Every path flips the guard before its request; the answer flips it back.
                    this.clickEnabled = !this.clickEnabled;
                    this.contractPresenter.signWithOtp("", bitmapImgFile);
                }
            } else {
                Toast.makeText(this.context, "Bạn chưa vẽ chữ ký", Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.btnClose) {
            Log.e("OnCLICK", "click");
            if (!this.clickEnabled) {
                return;
            }

            this.signaturePad.clear();
        } else if (id == ViewIds.ivClose) {
            this.onBackPressed();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutRes.fragment_seldavan_chu_ky_dien_tu, container, false);
        return this.rootView;
    }

    /**
     * Unblocks both buttons every time the screen resumes, whatever toggles happened before.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.clickEnabled = true;
    }
}
