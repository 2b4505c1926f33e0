/*
 * Final confirmation step of contract creation. It shows the contract PDF that the presenter
 * downloaded, tells the customer where the contract will be sent, and turns the confirm button
 * into either an automatic-sign submission or a draft submission. All state lives in the hosting
 * SeldavanThongTinActivity and its presenter; the fragment only moves the activity between steps
 * through previousStep, nextStep and showCurrentFragment. setUpViews reads getContractFile() only
 * once, so the presenter must already hold the file when the views are set up.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import vnpt.it3.seldavan.ui.main.thongtin.SeldavanThongTinActivity;

/**
 * Fragment xử lý tạo mới hợp đồng
 */
public class ContractConfirmFragment extends BaseSeldavanFragment implements DraftSubmitView, BaseActivity.BackPressListener, View.OnClickListener {

    /**
     * Host activity, cached in setUpViews and null until then. goBack and the next-button branch
     * check it for null; the other paths assume it is set.
     */
    public SeldavanThongTinActivity hostActivity;
    public Button nextButton;
    public View rootView;

    public PDFView pdfView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_thong_tin_hop_dong_state2, container, false);
        return rootView;
    }

    /**
     * Khởi tạo view
     */
    @Override
    public void setUpViews() {
        ImageView mBackImg = rootView.findViewById(ViewIds.ivBack);
        ImageView mCloseImg = rootView.findViewById(ViewIds.ivClose);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        TextView nextText = rootView.findViewById(ViewIds.tvTitle);
        TextView mTvContent = rootView.findViewById(ViewIds.tvContent);

        mBackImg.setVisibility(View.VISIBLE);
        mCloseImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        pdfView = rootView.findViewById(ViewIds.pdfView);
        nextButton.setText(getString(StringRes.xacnhan));
        mCloseImg.setVisibility(View.VISIBLE);
        mBackImg.setVisibility(View.VISIBLE);

        nextText.setText(getString(StringRes.thongbao_khachhang));

        this.hostActivity = (SeldavanThongTinActivity) getActivity();
        if (hostActivity != null) {
            // The message depends on whether an email was entered. With no email, the text
            // receives only the phone number; otherwise it receives both values, email first.
            mTvContent.setText(TextUtils.isEmpty(hostActivity.getPresenter().getInputData().getInput().getEmail()) ? getString(StringRes.thongbao_gui_thongtin_email, hostActivity.getPresenter().getInputData().getInput().getSoDienThoai()) : getString(StringRes.thongbao_gui_thongtin_email_dienthoai, hostActivity.getPresenter().getInputData().getInput().getEmail(), hostActivity.getPresenter().getInputData().getInput().getSoDienThoai()));
        }
        // Shows the file the presenter stored after its download; this fragment never fetches the
        // file itself.
        loadPdf(hostActivity.getPresenter().getContractFile());
    }

    /**
     * Xử lý back về step trước
     */
    public final void goBack() {
        if (hostActivity != null) {
            // Steps back by copying previousStep into currentStep first, because showCurrentFragment
            // draws whatever currentStep holds.
            hostActivity.currentStep = hostActivity.previousStep;
            hostActivity.showCurrentFragment();
        }
    }

    @Override
    public void showSubmitError(String data) {
        // Re-enables the next button in mode 2, then shows the returned text in the error dialog.
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(data);
    }

    /**
     * Load PDF
     **/
    @SuppressLint("StaticFieldLeak")
    public void loadPdf(File file2) {

        // Mode 1 is also used in onDraftSubmitted, so the next button is enabled again before the
        // PDF load is even requested.
        enableViewAndHideLoading(1, nextButton);
        pdfView.fromFile(file2)
                .enableSwipe(true)
                .enableDoubletap(true)
                .load();
    }

    @Override
    public void onDraftSubmitted() {
        enableViewAndHideLoading(1, nextButton);
        // Unlike goBack, a failure moves the activity forward to its nextStep.
        hostActivity.currentStep = hostActivity.nextStep;
        hostActivity.showCurrentFragment();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btnNext) {
            if (hostActivity != null) {
                // The progress text goes on the button first. The request that follows depends on
                // the presenter's contractAuto flag, read through isContractAuto: true runs
                // submitSignAuto (the automatic-sign submission), false runs submitDraft (which
                // submits the draft made earlier).
                showProcessing("Hợp đồng đang được khởi tạo \nVui lòng đợi", nextButton);
                if (hostActivity.getPresenter().isContractAuto())
                    hostActivity.getPresenter().submitSignAuto();
                else
                    hostActivity.getPresenter().submitDraft();
            }
        } else if (id == ViewIds.ivClose) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View view = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
            final Button buttonCancle = view.findViewById(ViewIds.btnCancle);
            final Button buttonAgree = view.findViewById(ViewIds.btnAgree);
            builder.setView(view);
            final AlertDialog dialog = builder.show();
            // The dialog cannot be dismissed with Back or an outside tap, so the user must pick
            // one of its two buttons.
            dialog.setCancelable(false);
            //full width
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (buttonCancle != null) {
                buttonCancle.setOnClickListener(v1 -> dialog.dismiss());
            }
            if (buttonAgree != null) {
                buttonAgree.setOnClickListener( button -> {
                    dialog.dismiss();
                    // Writes an empty sign id into the stored input data before leaving.
                    hostActivity.getPresenter().updateSignId("");
                    Intent returnIntent = new Intent();
                    // The caller receives RESULT_OK with ACTIVITY_ACTION_CLOSE set to true, and
                    // then the host activity finishes.
                    returnIntent.putExtra("ACTIVITY_ACTION_CLOSE", true);
                    hostActivity.setResult(Activity.RESULT_OK, returnIntent);
                    hostActivity.finish();
                });
            }
        } else if (id == ViewIds.ivBack) {
            goBack();
        }
    }
}
