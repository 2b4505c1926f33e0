/*
 * Shows the contract PDF inside the host processing activity and lets the user either go on to the
 * next step or leave. setUpViews binds the views, reads the presenter from the host activity and
 * uses its confirmed flag to pick the button text and which of the close icon and info block is
 * visible. If the contract has a URL, it shows a processing state and asks the presenter to fetch
 * the file. The presenter answers through onFileReady or onFileError, and both re-enable btnNext.
 * Both exits finish the activity with RESULT_OK and ACTIVITY_ACTION_CLOSE set to false.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.Objects;

import vnpt.it3.seldavan.ui.main.xuly.SeldaVanXuLyActivity;

public class ContractViewFragment extends BaseSeldavanFragment implements ContractFileListener, BaseActivity.BackPressListener, View.OnClickListener {

    /**
     * Set by casting getActivity() in setUpViews, so the cast throws if the host is any other
     * activity type.
     */
    public SeldaVanXuLyActivity activity;
    public View rootView;
    public ImageView ivBack;
    public TextView tvTitle;
    public Button btnNext;
    public PDFView pdfView;
    /**
     * Taken from the host activity, so its confirmed flag decides this screen's mode both at setup
     * and on each next click.
     */
    public OtpPresenter presenter;

    /**
     * Runs when the user agrees in the exit dialog: it dismisses the dialog first, then returns
     * RESULT_OK with ACTIVITY_ACTION_CLOSE false and finishes the host activity.
     */
    private void exitAfterConfirm(AlertDialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void setUpViews() {
        ivBack = rootView.findViewById(ViewIds.ivBack);
        ivBack.setOnClickListener(this);
        ImageView ivClose = rootView.findViewById(ViewIds.ivClose);
        ivClose.setOnClickListener(this);
        tvTitle = rootView.findViewById(ViewIds.tvTitle);
        btnNext = rootView.findViewById(ViewIds.btnNext);
        pdfView = rootView.findViewById(ViewIds.pdfView);
        LinearLayout llThongTin = rootView.findViewById(ViewIds.llThongTin);

        btnNext.setOnClickListener(this);
        // Must run after ivBack and tvTitle are bound above, because it touches both.
        setupContactInfo();
        activity = (SeldaVanXuLyActivity) getActivity();
        if (activity != null) {
            presenter = activity.getPresenter();
            // Unconfirmed means the button advances a step and the close icon is offered.
            // Confirmed means the button ends the flow and the info block replaces the close icon.
            if (!presenter.isConfirmed()) {
                btnNext.setText(getString(StringRes.tieptuc));
                ivClose.setVisibility(View.VISIBLE);
                llThongTin.setVisibility(View.GONE);
            } else {
                btnNext.setText(getString(StringRes.ket_thuc));
                llThongTin.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.GONE);
            }
            // With a null or empty URL nothing is loaded, so no processing state is shown and
            // neither file callback is expected.
            if (!TextUtils.isEmpty(presenter.getContractInfo().getUrl())) {
                // Shown before the request starts so that onFileReady or onFileError can end it.
                showProcessing(getString(StringRes.dang_tai_du_lieu), null);
                // Loads the contract PDF
                presenter.downloadContractFile();
            }
        }
    }

    // Back navigation does nothing on this screen
    public final void exitScreen() {
    }

    /**
     * Fixes this screen's header: the back icon is hidden and the title is set to the contact-info
     * text.
     */
    public final void setupContactInfo() {
        ivBack.setVisibility(View.GONE);
        tvTitle.setText(getString(StringRes.contact_info));
    }

    /**
     * Receives the downloaded PDF. It ends the processing state and re-enables btnNext before
     * handing the file to the PDF viewer.
     */
    @Override
    public void onFileReady(File file) {
        enableViewAndHideLoading(1, btnNext);
        pdfView.fromFile(file).enableSwipe(true).enableDoubletap(true).load();
    }

    /**
     * Same cleanup as the success path but with a different first argument, followed by an error
     * dialog showing the presenter's message.
     */
    @Override
    public void onFileError(String message) {
        enableViewAndHideLoading(2, btnNext);
        showErrorDialog(message);
    }

    @Override
    public void onBackPressed() {
        exitScreen();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.ivBack) {
            exitScreen();
        } else if (v.getId() == ViewIds.ivClose) {
            // Close asks for confirmation in a non-cancelable dialog, so the user can only leave
            // it through its two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View dialogView = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
            Button btnCancel = dialogView.findViewById(ViewIds.btnCancle);

            Button btnAgree = dialogView.findViewById(ViewIds.btnAgree);
            builder.setView(dialogView);
            AlertDialog dialog = builder.show();
            dialog.setCancelable(false);
            // Stretches the dialog window to full width; requireNonNull throws if the shown dialog
            // has no window.
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each button is looked up by id in the inflated layout and skipped if absent, which
            // leaves the dialog without that action.
            if (btnCancel != null) {
                btnCancel.setOnClickListener(v1 -> dialog.dismiss());
            }
            if (btnAgree != null) {
                btnAgree.setOnClickListener(v1 -> exitAfterConfirm(dialog, v1));
            }
        } else if (v.getId() == ViewIds.btnNext) {
            // Re-reads the confirmed flag at click time rather than reusing the value from
            // setUpViews, so a change through setConfirmed in between is honoured.
            if (presenter.isConfirmed()) {
                Intent intent = new Intent();
                intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                // Makes the host's nextStep the current step, then asks the host to show it.
                activity.currentStep = activity.nextStep;
                activity.showCurrentFragment();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because setUpViews finds every view through rootView, so setUpViews must run after
        // this.
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_xu_ly_hop_dong, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
