/*
 * Waits for a remote signing confirmation. setUpViews submits the sign request through the host
 * activity's presenter and registers this fragment as SeldaVanState's result listener; the
 * presenter's callbacks then drive the screen. onSignSuccess starts a countdown that polls
 * checkSmartCASignStatus every five seconds. onSignResponse completes signing on DONE, unlocks the
 * lnOpenSmartCA tap once a transaction id arrives, and switches to the retry panels on ERROR. The
 * host must be an SeldavanHopDongActivity, because getActivity() is cast to it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.google.gson.Gson;

import java.io.File;
import java.util.Objects;

import vnpt.it3.seldavan.data.model.SeldaVanState;
import vnpt.it3.seldavan.data.model.SmartCASignResponse;
import vnpt.it3.seldavan.data.model.SmartCaToken;
import vnpt.it3.seldavan.data.model.SubmitContractSuccess;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class SmartCASignConfirmFragment extends BaseSeldavanFragment implements BaseActivity.BackPressListener, SmartCaSignView, View.OnClickListener, SeldaVanState.SeldaVanCallBackResultListener {
    public SeldavanHopDongActivity hostActivity;
    public TextView titleView, countDownText;
    public ImageView closeButton, backButton;
    public Button nextButton;
    public LinearLayout openSmartCaLayout, inProgressLayout, errorLayout;
    public CountDownTimer countDownTimer;
    public View rootView;
    /**
     * Latest response from onSignResponse; its SmartCA transaction id is what a tap on
     * lnOpenSmartCA passes to requestSign.
     */
    public SmartCASignResponse signResponse;
    /**
     * Set once a response carries a non-empty transaction id and never cleared; until then, taps
     * on lnOpenSmartCA do nothing.
     */
    public boolean tranIdReady = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_xac_nhan_smart_c_a, container, false);
        return rootView;
    }

    @Override
    public void setUpViews() {
        // Must run after onCreateView, since every lookup below goes through rootView.
        hostActivity = (SeldavanHopDongActivity) getActivity();
         titleView = rootView.findViewById(ViewIds.tvTitle);
         closeButton = rootView.findViewById(ViewIds.ivClose);
         backButton = rootView.findViewById(ViewIds.ivBack);
         countDownText = rootView.findViewById(ViewIds.tvCountDown);
         nextButton = rootView.findViewById(ViewIds.btnNext);
         inProgressLayout = rootView.findViewById(ViewIds.lnSmartCAInProcess);
         errorLayout = rootView.findViewById(ViewIds.lnSmartCAError);
         openSmartCaLayout = rootView.findViewById(ViewIds.lnOpenSmartCA);
         titleView.setText(getString(StringRes.xac_nhan_ky_smartCA));
         nextButton.setText(getString(StringRes.ky_lai_hop_dong));

         openSmartCaLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Starts in the waiting state: progress shown, while the retry button and error panel stay
        // hidden until showRetryState.
        nextButton.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        inProgressLayout.setVisibility(View.VISIBLE);

        // The sign request goes out as soon as the views are bound, so each run of this method
        // sends a new submission.
        hostActivity.getPresenter().submitKySmartCA(hostActivity.getPresenter().getSignParam());
        SeldaVanState.getInstance().setResultListener(this);
    }

    public final void queryStatus(String tranId)
    {
        hostActivity.getPresenter().checkStatusSign(tranId);
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * The submit result supplies both the waiting time for the countdown and the transaction id
     * that it polls with.
     */
    @Override
    public void onSignSuccess(SmartCASignResponse response) {
        enableViewAndHideLoading(1, nextButton);
        Log.e("SUBMIT THANH CONG", "" + new Gson().toJson(response));
        startCountDown(response);
    }

    @Override
    public void onSignResponse(SmartCASignResponse response) {
        signResponse = response;
        // The countdown is cancelled first so that polling stops before completeSmartCASign runs.
        if (response.getSignStatus() != null && response.getSignStatus().equals("DONE")) {
            if (countDownTimer != null)
                countDownTimer.cancel();
            showProcessing("Vui lòng đợi...", nextButton);
            hostActivity.getPresenter().saveBase64ToFile();
        } else {
            if (!tranIdReady && !TextUtils.isEmpty(response.getSmartCaTranId())) {
            tranIdReady = true;
            }
            if (response.getSignStatus() != null && response.getSignStatus().equals("ERROR")) {
                showRetryState();
            }
        }
    }

    /**
     * The waiting time from the response sets the total in milliseconds, with a one-second tick.
     * With 120 seconds, a tick at 115000 ms left gives 1 minute 55 seconds, shown as 01:55, and
     * because 55 is a multiple of 5 the status is queried.
     */
    public final void startCountDown(SmartCASignResponse response) {
        long duration = response.getWaitingTimeInSeconds() * 1000;
        countDownTimer = new CountDownTimer(duration, 1000) {
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
               countDownText.setText((minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds));

                // At 00:00 the poll is skipped, because 0 % 5 would otherwise fire one more query
                // just before onFinish.
                if (minutes <= 0 && seconds <= 0) {
                    return;
                }
                // Poll the signing status every 5 seconds
                if ((seconds % 5) == 0) {
                    queryStatus(response.getTranId());
                }
            }

            public void onFinish() {
                // Running out of time without a DONE response, which would have cancelled the
                // timer, counts as a failed attempt.
                showRetryState();
            }
        }.start();
    }

    /**
     * The timer is cancelled before switching the host back to its contractStep, so no poll or
     * retry switch follows after leaving this screen.
     */
    public final void returnToContract()
    {
        if(hostActivity !=null){
            if(countDownTimer !=null) countDownTimer.cancel();
            hostActivity.currentStep = hostActivity.contractStep;
            hostActivity.showCurrentFragment();
        }
    }

    /**
     * Shared end state for timeout, ERROR status, sign error and cancellation: it stops polling
     * and swaps the progress panel for the error panel and the retry button.
     */
    public void showRetryState(){
        if(countDownTimer !=null) countDownTimer.cancel();
        nextButton.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        inProgressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSignError(String error) {
        enableViewAndHideLoading(1, nextButton);
        showRetryState();
    }

    @Override
    public void onClick(View v) {

        // The close icon asks for confirmation first. Only agreeing cancels the signing, returns
        // RESULT_OK with ACTIVITY_ACTION_CLOSE set to false, and finishes the host activity.
        if (v.getId() == ViewIds.ivClose){
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
            LayoutInflater inflaterD = LayoutInflater.from(requireContext());
            View dialogView = inflaterD.inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
            Button cancleButton = (Button) dialogView.findViewById(ViewIds.btnCancle);
            Button agreeButton = (Button) dialogView.findViewById(ViewIds.btnAgree);
            dialogBuilder.setView(dialogView);

            AlertDialog alertDialog = dialogBuilder.show();
            // Back presses and outside taps do not dismiss this dialog; it closes through its
            // buttons.
            alertDialog.setCancelable(false);
            Window window = (Window) Objects.requireNonNull(alertDialog.getWindow());
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // cancle
            if (cancleButton != null) {
                cancleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                    }
                });
            }

            if (agreeButton != null) {
                agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        hostActivity.getPresenter().updateSignId("");
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("ACTIVITY_ACTION_CLOSE", false);
                        hostActivity.setResult(Activity.RESULT_OK, returnIntent);
                        hostActivity.finish();

                    }
                });
            }
        }
        else{
            // Back, the retry button and rbDieuKhoan all return to the contract step rather than
            // resubmitting here.
            if(v.getId() == ViewIds.ivBack || v.getId() == ViewIds.btnNext || v.getId() == ViewIds.rbDieuKhoan){
                returnToContract();
            }
            else{
                if(v.getId() == ViewIds.lnOpenSmartCA){
                    // Ignored until a transaction id has arrived, because requestSign needs
                    // signResponse's id together with the stored token's access token and
                    // username.
                    if(tranIdReady)
                        SeldaVanState.getInstance()
                         .requestSign(signResponse.getSmartCaTranId(),hostActivity.getPresenter().getSmartCaToken().getAccessToken(), hostActivity.getPresenter().getSmartCaToken().getUsernameSmartCa());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so it does not keep ticking and polling after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onFileReady(File file) {
        hostActivity.getPresenter().submitContract(hostActivity.getPresenter().getContractId(), file, new SubmitContractSuccess());
    }

    /**
     * The argument is treated as error text and shown in a dialog.
     */
    @Override
    public void showSubmitContractError(String error) {
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(error);
    }

    /**
     * signFailed and signSuccess below only log and show a toast; neither changes the panels or
     * the timer.
     */
    @Override
    public void signFailed(String reason) {
        Log.e("XacNhanKySmartCA", "ERROR: "+reason);
        Toast.makeText(context, ""+reason, Toast.LENGTH_LONG).show();
    }

    @Override
    public void signSuccess() {
        Log.e("XacNhanKySmartCA", "received: success");
        Toast.makeText(context, "Bạn đã xác nhận ký thành công! Trạng thái ký đang được đồng bộ...", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onSignStatusError(String reason) {
        showRetryState();
    }

    /**
     * Moves the host to signDoneStep, the same way returnToContract switches it to contractStep.
     */
    @Override
    public void onContractSubmitted() {
        enableViewAndHideLoading(1, nextButton);
        hostActivity.currentStep = hostActivity.signDoneStep;
        hostActivity.showCurrentFragment();
    }

    @Override
    public void regisSuccess(SmartCaToken token) {

    }

    @Override
    public void regisFailed(String msg) {

    }
}
