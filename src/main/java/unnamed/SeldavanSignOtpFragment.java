/*
 * Runs a six-digit one-time-code entry screen: a hidden EditText collects the typed code while six
 * TextViews mirror each position, each masked with a bullet once its character is in. The next
 * button sends the code through the host activity's presenter, and the presenter reports back
 * through the view callbacks here (onOtpVerified, showWrongOtp, showVerifyOtpError,
 * showResendOtpError, onOtpResent, fillOtp), which move the host to another step or show an error.
 * Every OTP or draft failure takes one attempt from the presenter's shared counter, and reaching
 * zero sends the host to stepOtpLimit. A 120-second resend countdown starts on resume, is cancelled
 * on stop, and continues from the time left using the recorded stop time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class SeldavanSignOtpFragment extends BaseSeldavanFragment implements SignOtpView, BaseActivity.BackPressListener, View.OnClickListener {

    public TextView resendText, errorText, timeOtpText;
    public EditText otpEditText;
    public Button nextButton;
    public SeldavanHopDongActivity hostActivity;
    public TextView
            passDigit1, passDigit2, passDigit3,
            passDigit4, passDigit5, passDigit6;
    public View rootView;
    /**
     * Digit boxes in position order, filled by fillDigitViews; onTextChanged indexes into it by
     * the current text length, so it must be filled before any text changes.
     */
    public final TextView[] digitViews = new TextView[6];
    public CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the running countdown, refreshed every tick; onResume subtracts the
     * time spent stopped from it.
     */
    public long remainingMillis = 0;
    /**
     * Time of the last stop while the timer was not paused; null makes the next onResume start a
     * fresh 120-second countdown.
     */
    public Date pausedAt;
    /**
     * Set by goBackToStep so that onStop records no pausedAt and the next onResume restarts the
     * full countdown; onResume sets it back to false.
     */
    public boolean timerPaused = false;
    /**
     * The EditText's own movement method, saved so afterTextChanged can restore it once the text
     * is empty again.
     */
    public MovementMethod movementMethod;

    /**
     * Puts the code received through the view interface into the EditText, which runs the watcher.
     * Every box is then forced to a bullet and focus moves to the last box before a long toast
     * shows the code.
     */
    @Override
    public void fillOtp(String otp) {
        otpEditText.setText(otp);
        passDigit1.setText(getString(StringRes.bullet));
        passDigit2.setText(getString(StringRes.bullet));
        passDigit3.setText(getString(StringRes.bullet));
        passDigit4.setText(getString(StringRes.bullet));
        passDigit5.setText(getString(StringRes.bullet));
        passDigit6.setText(getString(StringRes.bullet));
        passDigit6.requestFocus();

        Toast.makeText(context, "Mã xác thực đã được tự động đìền: " + otp, Toast.LENGTH_LONG).show();
    }

    /**
     * Stops and hides the countdown and re-enables the button, then chooses the next step from the
     * contract's sign form.
     */
    @Override
    public void onOtpVerified() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timeOtpText.setVisibility(View.INVISIBLE);
        enableViewAndHideLoading(1, nextButton);
        errorText.setVisibility(View.INVISIBLE);

        // Only the first sign-form entry decides: "ekyc" or "ekyc_email" in any case leads to
        // stepEkyc, and an empty list or any other value leads to stepContractSign.
        if (hostActivity.getPresenter().getPendingContract().getSignForm().size() > 0
                && (hostActivity.getPresenter().getPendingContract().getSignForm().get(0).toLowerCase().equals("ekyc") ||
                hostActivity.getPresenter().getPendingContract().getSignForm().get(0).toLowerCase().equals("ekyc_email"))) {
            hostActivity.currentStep = hostActivity.stepEkyc;
        } else {
            hostActivity.currentStep = hostActivity.stepContractSign;
        }
        hostActivity.showCurrentFragment();
    }

    /**
     * Re-enables the button and shows msg in the base error dialog; unlike the other error
     * callbacks, it leaves the attempt count unchanged.
     */
    @Override
    public void showResendOtpError(String msg) {
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(msg);
    }

    /**
     * Each draft error costs one attempt from the presenter's counter. Example: with 3 left, i
     * becomes 2 and the dialog shows; with 1 left, i becomes 0, so no dialog shows and the host
     * moves to stepOtpLimit.
     */
    @Override
    public void showVerifyOtpError(String msg) {
        int i = hostActivity.getPresenter().getOtpAttemptsLeft();
        i--;
        hostActivity.getPresenter().setOtpAttemptsLeft(i);

        enableViewAndHideLoading(2, nextButton);
        if (i >= 1) {
            showErrorDialog(msg);
        } else {
            hostActivity.currentStep = hostActivity.stepOtpLimit;
            hostActivity.showCurrentFragment();
        }
    }

    /**
     * Uses the same attempt accounting as showVerifyOtpError, but the message goes to the inline
     * errorText instead of a dialog.
     */
    @Override
    public void showWrongOtp(String msg) {
        int i = hostActivity.getPresenter().getOtpAttemptsLeft();
        i--;
        hostActivity.getPresenter().setOtpAttemptsLeft(i);

        enableViewAndHideLoading(2, nextButton);
        if (i >= 1) {
            errorText.setText(msg);
            errorText.setVisibility(View.VISIBLE);
        } else {
            hostActivity.currentStep = hostActivity.stepOtpLimit;
            hostActivity.showCurrentFragment();
        }
    }

    /**
     * Order matters here. bindViews must run before fillDigitViews and before the movement method
     * is read. clearInputs runs before the watcher is attached, so emptying the EditText does not
     * reach the watcher.
     */
    @Override
    public void setUpViews() {
        bindViews();
        hostActivity = (SeldavanHopDongActivity) getActivity();
        fillDigitViews();
        movementMethod = otpEditText.getMovementMethod();
        clearInputs();
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Several characters at once (a pasted or filled-in code) fill every box up to
                    // the new length, each shown as a bullet, and empty the rest.
                    if (count > 1) {
                        for (int i = 0; i < digitViews.length; i++)
                            digitViews[i].setText(i < s.length() ? getString(StringRes.bullet) : "");
                        return;
                    }
                    int len = s.length();
                    TextView cur = (len > 0 && len <= digitViews.length)
                            ? digitViews[count == 1 ? len - 1 : len]
                            : digitViews[len];
                    String val = (len > 0 && len <= digitViews.length && count == 1)
                            ? String.valueOf(s.charAt(len - 1)) : "";
                    cur.setText(val);
                } catch (Exception e) {
                    otpEditText.setError("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    otpEditText.setCursorVisible(true);
                    otpEditText.setMovementMethod(movementMethod);
                } else if (s.length() == 1) {
                    passDigit1.setText(getString(StringRes.bullet));
                    errorText.setVisibility(View.INVISIBLE);
                    otpEditText.setCursorVisible(false);
                    otpEditText.setMovementMethod(null);
                } else if (s.length() == 2) {
                    passDigit2.setText(getString(StringRes.bullet));
                    errorText.setVisibility(View.INVISIBLE);
                    otpEditText.setCursorVisible(false);
                    otpEditText.setMovementMethod(null);
                } else if (s.length() == 3) {
                    passDigit3.setText(getString(StringRes.bullet));
                    errorText.setVisibility(View.INVISIBLE);
                    otpEditText.setCursorVisible(false);
                    otpEditText.setMovementMethod(null);
                } else if (s.length() == 4) {
                    passDigit4.setText(getString(StringRes.bullet));
                    errorText.setVisibility(View.INVISIBLE);
                    otpEditText.setCursorVisible(false);
                    otpEditText.setMovementMethod(null);
                } else if (s.length() == 5) {
                    passDigit5.setText(getString(StringRes.bullet));
                    errorText.setVisibility(View.INVISIBLE);
                    otpEditText.setCursorVisible(false);
                    otpEditText.setMovementMethod(null);
                } else if (s.length() == 6) {
                    errorText.setVisibility(View.INVISIBLE);
                    String otp = otpEditText.getText().toString().trim();
                    passDigit6.setText(getString(StringRes.bullet));
                    if (otp.isEmpty()) {
                        otpEditText.setError("");
                    } else {
                        hideKeyboard(hostActivity);
                    }
                }
            }
        });
    }

    /**
     * Hides the soft keyboard through the focused view's window token. When nothing has focus, a
     * new View is created so the call always has a view to take a token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if (v == null) {
            v = new View(activity);
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Must run after bindViews; otherwise the array holds nulls.
     */
    public final void fillDigitViews() {
        digitViews[0] = passDigit1;
        digitViews[1] = passDigit2;
        digitViews[2] = passDigit3;
        digitViews[3] = passDigit4;
        digitViews[4] = passDigit5;
        digitViews[5] = passDigit6;
    }

    /**
     * Empties all six boxes and then the EditText; once the watcher is attached, clearing the
     * EditText also runs it.
     */
    public final void clearInputs() {
        errorText.setVisibility(View.INVISIBLE);
        passDigit1.setText("");
        passDigit2.setText("");
        passDigit3.setText("");
        passDigit4.setText("");
        passDigit5.setText("");
        passDigit6.setText("");
        otpEditText.setText("");
    }

    /**
     * Reads every view from rootView, so onCreateView must already have run; back, close, next and
     * resend clicks all go to onClick.
     */
    public final void bindViews() {
        TextView title = rootView.findViewById(ViewIds.tvTitle);
        ImageView back = rootView.findViewById(ViewIds.ivBack);
        ImageView close = rootView.findViewById(ViewIds.ivClose);
        TextView content = rootView.findViewById(ViewIds.tvContent);
        resendText = rootView.findViewById(ViewIds.tvGuiLaiOTP);
        errorText = rootView.findViewById(ViewIds.tvError);
        timeOtpText = rootView.findViewById(ViewIds.tvTimeOtp);
        otpEditText = rootView.findViewById(ViewIds.otp_edittext);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        passDigit1 = rootView.findViewById(ViewIds.tvPass1);
        passDigit2 = rootView.findViewById(ViewIds.tvPass2);
        passDigit3 = rootView.findViewById(ViewIds.tvPass3);
        passDigit4 = rootView.findViewById(ViewIds.tvPass4);
        passDigit5 = rootView.findViewById(ViewIds.tvPass5);
        passDigit6 = rootView.findViewById(ViewIds.tvPass6);

        back.setOnClickListener(this);
        close.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
        title.setText(getString(StringRes.title_nhapma_otp));
        back.setVisibility(View.VISIBLE);
        close.setVisibility(View.VISIBLE);

        // With no saved access token, the phone number comes from the stored input; otherwise it
        // is the username Token reads from the token.
        String phoneNumber = InputDataLocalDataSource.getInstance(getContext()).getInputData().getAcess_token().isEmpty() ?
                InputDataLocalDataSource.getInstance(getContext()).getInputData().getInput().getSoDienThoai() : Token.getUsername(InputDataLocalDataSource.getInstance(getContext()).getInputData().getAcess_token());
        content.setText(getString(StringRes.nhapma_xacthuc_densdt_kh, phoneNumber));
    }

    /**
     * With no attempts left, this stops the timer and jumps to stepOtpLimit without sending.
     * Otherwise only a code of exactly 6 characters goes to verifyOtp, with the loading dialog
     * shown and the button disabled, and the result returns through the callbacks above. Shorter
     * input, or a missing host, shows an inline error instead.
     */
    public final void submitOtp() {
        if (hostActivity != null) {
            if (hostActivity.getPresenter().getOtpAttemptsLeft() < 1) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                timeOtpText.setVisibility(View.INVISIBLE);
                hostActivity.currentStep = hostActivity.stepOtpLimit;
                hostActivity.showCurrentFragment();
                return;
            }

            if (otpEditText.getEditableText().toString().length() == 6) {
                errorText.setVisibility(View.INVISIBLE);
                showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
                hostActivity.getPresenter().confirmOtp(otpEditText.getEditableText().toString());
            } else {
                errorText.setText(StringRes.ban_chuanhap_otp);
                errorText.setVisibility(View.VISIBLE);
            }
        } else {
            errorText.setText(StringRes.co_loi_xacnhan_otp);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        goBackToStep();
    }

    /**
     * Resets the presenter's attempt count to 3 and clears the input. Setting timerPaused and
     * clearing pausedAt makes the next onResume start a full countdown; then the host returns to
     * stepContractReview.
     */
    public final void goBackToStep() {
        if (hostActivity != null) {
            timerPaused = true;
            hostActivity.getPresenter().setOtpAttemptsLeft(3);
            clearInputs();
            pausedAt = null;
            hostActivity.currentStep = hostActivity.stepContractReview;
            hostActivity.showCurrentFragment();
        }
    }

    /**
     * Confirmed close: ends signing with an empty string, returns RESULT_OK with
     * ACTIVITY_ACTION_CLOSE set to false, and finishes the host.
     */
    private void onClickConfirmCloseHopDong(AlertDialog dialog, View v) {
        dialog.dismiss();

        hostActivity.getPresenter().updateSignId("");
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        hostActivity.setResult(Activity.RESULT_OK, intent);

        hostActivity.finish();
    }

    /**
     * Runs after a resend succeeds: re-enables the button, toasts success and restarts the
     * countdown at 120 000 ms.
     */
    @Override
    public void onOtpResent() {
        enableViewAndHideLoading(1, nextButton);
        Toast.makeText(getContext(), StringRes.guilai_otp_thanhcong, Toast.LENGTH_SHORT).show();
        startCountdown(120 * 1000);
    }

    @Override
    public void onClick(View v) {
        // Close asks for confirmation in a full-width dialog that cannot be cancelled. Back goes
        // to goBackToStep and next goes to submitOtp. Resend disables the button, calls the
        // presenter, and is only clickable once the countdown has finished.
        int id = v.getId();
        if (id == ViewIds.ivClose) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View view = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);

            Button btnCancle = view.findViewById(ViewIds.btnCancle);
            Button btnAgree = view.findViewById(ViewIds.btnAgree);

            builder.setView(view);
            AlertDialog dialog = builder.show();
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // Either button may be missing from the inflated layout, so each listener is attached
            // only when the button is found.
            if (btnCancle != null)
                btnCancle.setOnClickListener(v1 -> dialog.dismiss());

            if (btnAgree != null)
                btnAgree.setOnClickListener(v1 -> this.onClickConfirmCloseHopDong(dialog, v1));
        } else if (id == ViewIds.ivBack)
            goBackToStep();
        else if (id == ViewIds.btnNext)
            submitOtp();
        else if (id == ViewIds.tvGuiLaiOTP) {
            showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
            hostActivity.getPresenter().requestEkycOtp();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Keeps the inflated view in rootView for bindViews; the base class calls setUpViews
        // later, from onActivityCreated.
        return rootView = inflater.inflate(LayoutRes.fragment_seldavan_otp, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no stop time recorded, a fresh 120-second countdown starts.
        if (isAdded() && isVisible() && pausedAt == null) {
            startCountdown(120 * 1000);
            timerPaused = false;
        } else if (pausedAt != null) {
            // Continue the countdown with the time left when the fragment was stopped; a resume
            // with no stop recorded that is not yet visible (no window yet) leaves the screen as is
            Date now = Calendar.getInstance().getTime();
            // Example: 90 000 ms left and 30 000 ms away leaves 60 000 ms to run; 100 000 ms away
            // gives a negative value, so the resend link shows instead of a timer.
            long elapsed = now.getTime() - pausedAt.getTime();
            remainingMillis -= elapsed;
            if (remainingMillis > 0) {
                startCountdown(remainingMillis);
            } else {
                resendText.setVisibility(View.VISIBLE);
                timeOtpText.setVisibility(View.INVISIBLE);
                resendText.setClickable(true);
            }
        }
    }

    /**
     * Cancels the timer, since a CountDownTimer keeps ticking otherwise, and records the stop time
     * unless goBackToStep set timerPaused.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (!timerPaused) {
            pausedAt = Calendar.getInstance().getTime();
        }
    }

    /**
     * Ticks once a second, storing the time left in remainingMillis and showing it as zero-padded
     * minutes and seconds while the resend link stays hidden and unclickable; on finish the link
     * returns. Example: 65 000 ms shows "01" and "05".
     */
    public final void startCountdown(long millis) {
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;

                String min = minutes < 10L ? "0" + minutes : String.valueOf(minutes);
                String sec = seconds < 10L ? "0" + seconds : String.valueOf(seconds);
                String time = getString(StringRes.guilai_maxacnhan, min, sec);

                timeOtpText.setText(time);
                timeOtpText.setVisibility(View.VISIBLE);
                resendText.setVisibility(View.INVISIBLE);
                resendText.setClickable(false);
            }

            @Override
            public void onFinish() {
                resendText.setVisibility(View.VISIBLE);
                timeOtpText.setVisibility(View.INVISIBLE);
                resendText.setClickable(true);
            }
        }.start();
    }
}
