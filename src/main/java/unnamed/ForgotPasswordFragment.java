/*
 * Step 11: the signer who has lost the confirmation code asks for a new one. Send calls the
 * presenter's resendCode, which posts the reset request; the answer comes back through
 * ForgotPasswordView: onCodeResent tells that a new code was sent and returns to sign-in,
 * showResendCodeError shows the error. Back returns to sign-in.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class ForgotPasswordFragment extends BaseSeldavanFragment implements ForgotPasswordView, BaseActivity.BackPressListener, View.OnClickListener {

    public View rootView;
    public Button btnNext;
    public SeldavanHopDongActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_quen_mat_khau, container, false);
        return rootView;
    }

    @Override
    public void setUpViews() {
        activity = (SeldavanHopDongActivity) getActivity();
        ImageView ivBack = rootView.findViewById(ViewIds.ivBack);
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
        TextView tvContent = rootView.findViewById(ViewIds.tvContent);
        btnNext = rootView.findViewById(ViewIds.btnNext);
        tvTitle.setText(getString(StringRes.quen_matkhau));
        tvContent.setText(getString(StringRes.quen_matkhau_noidung));
        btnNext.setText(getString(StringRes.gui_lai_ma));
        ivBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btnNext) {
            showProcessing(getString(StringRes.dang_tai_du_lieu), btnNext);
            activity.getPresenter().resendCode("SMS");
        } else if (v.getId() == ViewIds.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onCodeResent() {
        enableViewAndHideLoading(1, btnNext);
        showErrorWithCallback(getString(StringRes.gui_lai_ma_thanhcong), this::onBackPressed);
    }

    @Override
    public void showResendCodeError(String msg) {
        enableViewAndHideLoading(2, btnNext);
        showErrorDialog(msg);
    }

    @Override
    public void onBackPressed() {
        activity.currentStep = activity.stepNone;
        activity.showCurrentFragment();
    }
}
