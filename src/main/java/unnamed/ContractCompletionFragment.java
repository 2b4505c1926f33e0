/*
 * Final confirmation screen after signing. setUpViews binds the title, back, close and next
 * controls, shows a processing state and asks the host activity's presenter to load the signed
 * contract. Next submits contractFile with the presenter's submit request. Back returns the host
 * to its internal-sign step. Close asks for confirmation, then ends signing and finishes the host
 * with RESULT_OK and ACTIVITY_ACTION_CLOSE set to false. All work goes through the presenter of
 * the hosting SeldavanHopDongActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.Objects;

import vnpt.it3.seldavan.data.model.SmartCASignResponse;
import vnpt.it3.seldavan.data.model.SubmitContractSuccess;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class ContractCompletionFragment extends BaseSeldavanFragment implements BaseActivity.BackPressListener, View.OnClickListener, PdfLoadListener, SmartCaSignView {

    public SeldavanHopDongActivity hostActivity;
    public ImageView backButton;
    public Button nextButton;
    public File contractFile;
    public View rootView;
    public PDFView pdfView;

    @Override
    public void setUpViews() {

        // The host must be an SeldavanHopDongActivity; any other host makes this cast throw
        // ClassCastException before any view is set up.
        hostActivity = (SeldavanHopDongActivity) getActivity();

        TextView title = rootView.findViewById(ViewIds.tvTitle);
        title.setText(getString(StringRes.xac_nhan_ky_smartCA));
        ImageView close = rootView.findViewById(ViewIds.ivClose);
        backButton = rootView.findViewById(ViewIds.ivBack);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        nextButton.setText(getString(StringRes.ket_thuc));

        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        close.setOnClickListener(this);

        pdfView = rootView.findViewById(ViewIds.pdfHoanThanhKy);

        // The processing message is shown before the load request, which is issued last, so the
        // loading state is visible while the presenter fetches the signed contract.
        showProcessing(getString(StringRes.tai_hopdong), backButton);

        hostActivity.getPresenter().downloadContractPdf();
    }

    /**
     * Back presses delivered through BackPressListener are ignored here; the screen is left only
     * through ivBack, ivClose or the Next submission.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == ViewIds.ivClose) {

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

            // The layout is inflated with a null parent, so its root layout size is not applied;
            // the width and height are set instead on the dialog window below.
            View view = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu,
                    null);

            Button btnCancle = view.findViewById(ViewIds.btnCancle);
            Button btnAgree = view.findViewById(ViewIds.btnAgree);

            builder.setView(view);
            AlertDialog mDialog = builder.show();
            // Made non-cancelable right after show, so an outside tap or the back key cannot
            // dismiss it; only the two buttons close it.
            mDialog.setCancelable(false);
            Objects.requireNonNull(mDialog.getWindow())
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (btnCancle != null) btnCancle.setOnClickListener(button -> mDialog.dismiss());
            if (btnAgree != null) btnAgree.setOnClickListener(button -> dismissAndClose(mDialog, button));
        } else if (id == ViewIds.ivBack) {
            goBackToSigning();
        } else if (id == ViewIds.btnNext) {
            showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);

            hostActivity.getPresenter().submitContract(hostActivity.getPresenter().getContractId(), contractFile,
                    new SubmitContractSuccess());
        }
    }

    /**
     * Dismisses the dialog first, then calls endSigning with an empty string, and returns
     * RESULT_OK with ACTIVITY_ACTION_CLOSE false before finishing the host activity.
     */
    private void dismissAndClose(AlertDialog dialog, View v2) {
        dialog.dismiss();
        hostActivity.getPresenter().updateSignId("");
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        hostActivity.setResult(Activity.RESULT_OK, intent);
        hostActivity.finish();
    }

    /**
     * hostActivity is only assigned in setUpViews, hence the null guard. The step is set before
     * showCurrentFragment so the host displays the internal-sign step.
     */
    public final void goBackToSigning() {
        if (hostActivity != null) {
            hostActivity.currentStep = hostActivity.stepInternalSign;
            hostActivity.showCurrentFragment();
        }
    }

    /**
     * The signed contract the presenter loaded: it is shown and is the file Next submits.
     */
    @Override
    public void onPdfLoaded(File pdfFile) {
        enableViewAndHideLoading(1, backButton);
        contractFile = pdfFile;
        pdfView.fromFile(pdfFile).load();
    }

    @Override
    public void onLoadError(String message) {
        enableViewAndHideLoading(2, backButton);
        showErrorDialog(message);
    }

    /**
     * The submission's answers: done moves the host to its sign-done step, an error is shown.
     */
    @Override
    public void onContractSubmitted() {
        enableViewAndHideLoading(1, nextButton);
        hostActivity.currentStep = hostActivity.signDoneStep;
        hostActivity.showCurrentFragment();
    }

    @Override
    public void showSubmitContractError(String error) {
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(error);
    }

    @Override
    public void onFileReady(File mFileSign) {
    }

    @Override
    public void onSignSuccess(SmartCASignResponse response) {
    }

    @Override
    public void onSignError(String message) {
    }

    @Override
    public void onSignResponse(SmartCASignResponse response) {
    }

    @Override
    public void onSignStatusError(String message) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself;
        // rootView is kept for the findViewById calls in setUpViews.
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_xac_nhan_hoan_thanh_ky_smart_c_a, container, false);
        return rootView;
    }
}
