/*
 * Shows the signed contract PDF and decides how the signing flow ends. setUpViews binds the views,
 * takes the presenter from the host SeldavanHopDongActivity, shows a loading state and asks the
 * presenter to load the contract. The result comes back through onPdfLoaded or onLoadError. After
 * the internal signature in a "BBNT" flow, Next moves the shared InputData to "CUSTOMER_SIGN" and
 * the host to stepNone. Otherwise Next, and End always, finish the host with RESULT_OK,
 * ACTIVITY_ACTION_CLOSE true and a success message.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class ContractViewerFragment extends BaseSeldavanFragment implements
        PdfLoadListener,
        BaseActivity.BackPressListener,
        View.OnClickListener {

    public ContractPresenter presenter;
    public SeldavanHopDongActivity hostActivity;

    public PDFView pdfView;
    public Button nextButton, endButton;
    public TextView noteText;
    public View rootView;

    @Override
    public void setUpViews() {
        // bindViews runs first because the nextButton passed to showProcessing must already be
        // found.
        bindViews();

        hostActivity = (SeldavanHopDongActivity) getActivity();
        // presenter is only assigned when a host activity is attached, and loadContract below
        // needs it, so setUpViews requires an attached SeldavanHopDongActivity.
        if (hostActivity != null)
            presenter = hostActivity.getPresenter();

        showProcessing(getString(StringRes.tai_hopdong), nextButton);
        presenter.downloadContractPdf();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutRes.fragment_seldavan_ky_hddt_thanhcong, container, false);
        return rootView;
    }

    /**
     * getFlowType() and getCurrentStep() must be non-null, since equals is called on them. Trace:
     * "BBNT" with "INTERNAL_SIGN" advances to "CUSTOMER_SIGN", switches the host to stepNone and
     * returns without finishing. "BBNT" at any other step finishes with the record-signed message.
     * Any other flow finishes with the contract-signed message.
     */
    public final void onNextClicked() {
        Intent intent;
        InputData inputData;
        String message;
        inputData = presenter.getInputData();

        Log.e("CheckStep", inputData.getFlowType() + "");

        if (inputData.getFlowType().equals("BBNT")) {
            if (inputData.getCurrentStep().equals("INTERNAL_SIGN")) {
                Log.e("checkNextStep", "Login...");

                // The step is written into the shared InputData before the host switches
                // fragments, so the next screen sees the customer-sign step.
                inputData.setCurrentStep("CUSTOMER_SIGN");
                hostActivity.currentStep = hostActivity.stepNone;
                hostActivity.showCurrentFragment();
                return;
            }
            Log.e("checkNextStep", "END 1");
            message = "Bạn đã ký biên bản thành công!";

            intent = new Intent();

            presenter.getPendingContract();
            intent.putExtra("ACTIVITY_ACTION_CLOSE", true);
        } else {
            Log.e("checkNextStep", "END 2");
            message = "Bạn đã ký hợp đồng thành công!";

            intent = new Intent();

            presenter.getPendingContract();
            intent.putExtra("ACTIVITY_ACTION_CLOSE", true);
        }
        // Both finishing branches reach here with ACTIVITY_ACTION_CLOSE set to true and their own
        // message, which the host returns as RESULT_OK.
        intent.putExtra("ACTIVITY_ACTION_MESSAGE", message);
        hostActivity.setResult(Activity.RESULT_OK, intent);
        hostActivity.finish();
    }

    /**
     * Back and close are hidden, so Next and End are the only ways forward from this screen; both
     * route to onClick.
     */
    public final void bindViews() {
        pdfView = rootView.findViewById(ViewIds.pdfView);
        TextView title = rootView.findViewById(ViewIds.tvTitle);
        ImageView back = rootView.findViewById(ViewIds.ivBack);
        ImageView close = rootView.findViewById(ViewIds.ivClose);
        noteText = rootView.findViewById(ViewIds.txtNote);

        title.setText(StringRes.hop_dong_su_dung_cts);
        back.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
        endButton = rootView.findViewById(ViewIds.btnEnd);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        endButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Loading is ended before the file is rendered through pdfView's builder chain. After that,
     * nextButton's visibility is chosen from the shared InputData; GONE removes its space from the
     * layout.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public void onPdfLoaded(File file) {
        enableViewAndHideLoading(1, nextButton);

        pdfView.fromFile(file)
                .enableSwipe(true)
                .enableDoubletap(true)
                .load();

        View v;
        int visibility;
        InputData inputData = presenter.getInputData();

        // The next step is only offered after the internal signature of a BBNT flow
        if (inputData.getFlowType().equals("BBNT") && inputData.getCurrentStep().equals("INTERNAL_SIGN")) {
            noteText.setText(getString(StringRes.bien_ban_daduoc_ky_thanhcong));
            v = nextButton;
            visibility = View.VISIBLE;
        } else {
            v = nextButton;
            visibility = View.GONE;
        }
        v.setVisibility(visibility);
        // presenter.getPendingContract() must return a non-null contract here, because its id is logged.
        Log.e("SHOW HD", "contractId = " + presenter.getPendingContract().getContractId());
    }

    @Override
    public void onLoadError(String message) {
        // Ends the loading state on nextButton first, then shows the failure message in an error
        // dialog.
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(message);
    }

    /**
     * Back presses delivered through BackPressListener are ignored; Next and End are the only
     * exits.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        String message;
        Intent intent;
        int id = v.getId();
        if (id == ViewIds.btnNext) {
            onNextClicked();
        } else if (id == ViewIds.btnEnd) {
            message = "BBNT".equals(presenter.getInputData().getFlowType()) ? "Bạn đã ký biên bản thành công!" : "Bạn đã ký hợp đồng thành công!";
            intent = new Intent();

            presenter.getPendingContract();
            intent.putExtra("ACTIVITY_ACTION_CLOSE", true);

            intent.putExtra("ACTIVITY_ACTION_MESSAGE", message);
            hostActivity.setResult(Activity.RESULT_OK, intent);
            hostActivity.finish();
        }
    }
}
