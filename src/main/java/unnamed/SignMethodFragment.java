/*
 * Lets the user choose how to sign: OTP, SmartCA or the lnKysau option. The OTP option asks the
 * host activity's presenter for an OTP, then waits for SignMethodListener callbacks. A
 * confirmation advances the activity to stepContractSign, while errors hide the loading state on the
 * OTP option and show a dialog. The close and lnKysau choices both open a confirmation dialog.
 * Agreeing there cancels signing through the presenter and finishes the activity with RESULT_OK
 * and the close flag false. setUpViews depends on rootView, so it must run after onCreateView.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import java.util.Objects;

import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class SignMethodFragment extends BaseSeldavanFragment implements SignMethodListener, BaseActivity.BackPressListener, View.OnClickListener {

    /**
     * Assigned in setUpViews. Several callbacks return early while it is still null.
     */
    public SeldavanHopDongActivity contractActivity;
    public LinearLayout otpOption;
    public LinearLayout smartCaOption;
    public LinearLayout kySauOption;
    public TextView titleText;
    public View rootView;

    @Override
    public void setUpViews() {
        contractActivity = (SeldavanHopDongActivity) getActivity();

        titleText = rootView.findViewById( ViewIds.tvTitle );
        TextView contentText = rootView.findViewById( ViewIds.tvContent );
        ImageView backButton = rootView.findViewById( ViewIds.ivBack );
        ImageView closeButton = rootView.findViewById( ViewIds.ivClose );

        otpOption = rootView.findViewById( ViewIds.lnOTP );
        smartCaOption = rootView.findViewById( ViewIds.lnSmartCA );
        kySauOption = rootView.findViewById( ViewIds.lnKysau );

        otpOption.setOnClickListener(this);
        smartCaOption.setOnClickListener(this);
        kySauOption.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_nhan_vien_ky_bien_ban_nghiem_thu, container, false);
        return rootView;
    }

    /**
     * Shows processing on the OTP option, then asks the presenter for an OTP. The result arrives
     * through onSignMethodConfirmed or onOtpError.
     */
    public final void startOtpSigning() {
        showProcessing(getString(StringRes.dang_tai_du_lieu), otpOption);
        contractActivity.getPresenter().requestSignOtp();
    }

    /**
     * The SmartCA option goes to the SmartCA login step, which leads on to the certificate and
     * signature step.
     */
    public final void startSmartCaSigning() {
        contractActivity.currentStep = contractActivity.stepSmartCaLogin;
        contractActivity.showCurrentFragment();
    }

    /**
     * On success, it hides the loading state and moves the host activity to stepContractSign through
     * currentStep and showCurrentFragment.
     */
    @Override
    public void onSignMethodConfirmed() {
        if (contractActivity == null) return;

        enableViewAndHideLoading(1, otpOption);
        contractActivity.currentStep = contractActivity.stepContractSign;
        contractActivity.showCurrentFragment();
    }

    @Override
    public void onOtpError(String message) {
        if (contractActivity == null) return;

        enableViewAndHideLoading(1, otpOption);
        showErrorDialog(message);
    }


    /**
     * This callback has no null guard on contractActivity. It hides loading and asks the presenter
     * to complete the signing.
     */
    @Override
    public void onTokenExchanged(Token token) {
        enableViewAndHideLoading(1, otpOption);
        contractActivity.getPresenter().loadUserInfo();
    }

    @Override
    public void onSigningError(String message) {
        if (contractActivity == null) return;

        enableViewAndHideLoading(1, otpOption);
        showErrorDialog(message);
    }

    /**
     * Uses mode 2 for enableViewAndHideLoading, unlike the other callbacks here, which pass 1.
     */
    @Override
    public void onTokenExchangeError(String message) {
        enableViewAndHideLoading(2, otpOption);
        showErrorDialog(message);
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View item) {
        int id = item.getId();
        if (id == ViewIds.ivClose) {
            // Builds a non-cancelable dialog from the dialog_seldavan_ket_thuc_ky_dien_tu layout.
            // Each button gets a listener only if the layout contains it.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext());
            View view = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu,null);
            Button btnCancle = view.findViewById( ViewIds.btnCancle);
            Button btnYes = view.findViewById( ViewIds.btnAgree);
            alertDialog.setView(view);
            final AlertDialog dialog = alertDialog.show();
            dialog.setCancelable(false);
            // requireNonNull throws if the dialog has no window. Otherwise the window is set to
            // full width and content height.
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if( btnCancle != null ){
                btnCancle.setOnClickListener( button -> dialog.dismiss());
            }

            if( btnYes != null ){
                // Dismisses first, then cancels signing with an empty string and returns RESULT_OK
                // with the close flag false before finishing the activity.
                btnYes.setOnClickListener(button -> {
                    dialog.dismiss();
                    contractActivity.getPresenter().updateSignId( "");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("ACTIVITY_ACTION_CLOSE", false);
                    contractActivity.setResult(Activity.RESULT_OK, resultIntent);
                    contractActivity.finish();
                });
            }
        } else if( id == ViewIds.lnOTP ){
            Log.e("CLICK","OTP");
            startOtpSigning();
        } else if( id == ViewIds.lnSmartCA ){
            Log.e("CLICK","SMARTCA");
            startSmartCaSigning();
        } else if( id == ViewIds.lnKysau){
            Log.e("CLICK","KÝ SAU");
            // Shows the same dialog with the same outcome as the close branch.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext());
            View view = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu,null);
            Button btnCancle = view.findViewById( ViewIds.btnCancle);
            Button btnYes = view.findViewById( ViewIds.btnAgree);

            alertDialog.setView(view);
            final AlertDialog dialog = alertDialog.show();
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if( btnCancle != null ){
                btnCancle.setOnClickListener(button -> dialog.dismiss());
            }
            if( btnYes != null ){
                btnYes.setOnClickListener(button -> {
                    dialog.dismiss();
                    contractActivity.getPresenter().updateSignId("");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("ACTIVITY_ACTION_CLOSE", false);
                    contractActivity.setResult(Activity.RESULT_OK, resultIntent);
                    contractActivity.finish();
                });
            }
        }
    }
}
