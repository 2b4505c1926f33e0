/*
 * Drives a six-digit OTP entry screen. A hidden EditText takes the typed code, and six TextViews
 * show one bullet per entered character. The next button is enabled only while the agreement
 * checkbox is ticked, and it hands the code to the host activity's presenter. Results come back
 * through the listener callbacks: failures and warnings lower a remaining-attempts counter kept on
 * the presenter and finish the activity when it reaches zero, while onDraftSubmitted marks
 * verification done and switches the activity to its verified step. A CountDownTimer hides the
 * resend link for two minutes, and onStop/onResume carry the remaining time across pauses instead
 * of restarting it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import vnpt.it3.seldavan.ui.main.xuly.SeldaVanXuLyActivity;

public class SeldaVanConfirmOtpFragment extends BaseSeldavanFragment implements BaseActivity.BackPressListener, View.OnClickListener, ConfirmOtpView {

    public View rootView;
    public TextView errorText, timeText;
    public TextView pinDigit1, pinDigit2, pinDigit3, pinDigit4, pinDigit5, pinDigit6;
    /**
     * Filled by fillPinDigitArray from the pinDigitN fields, so it holds nulls until bindViews has
     * run. It is indexed by the current text length in onTextChanged.
     */
    public final TextView[] pinDigits = new TextView[6];
    public EditText otpInput;
    public Button nextButton;
    public TextView resendOtpText;
    public SeldaVanXuLyActivity xuLyActivity;
    /**
     * Updated on every tick, so it holds the time left at the last tick before onStop. onResume
     * subtracts the paused duration from it.
     */
    public long remainingMillis = 0;
    /**
     * Null means the next onResume starts a fresh two-minute countdown. onStop sets it unless the
     * screen is leaving via resetAndNavigateBack.
     */
    public Date pauseTime = null;
    public CountDownTimer countDownTimer;
    /**
     * Set just before navigating away so that onStop does not record a pause time. It is cleared
     * again when onResume starts a fresh countdown.
     */
    public boolean exiting = false;
    /**
     * Saved so the empty-input branch of afterTextChanged can restore it, because typing the first
     * digit sets the movement method to null.
     */
    public MovementMethod defaultMovementMethod;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_otp_xu_ly, container, false);
        return rootView;
    }

    /**
     * Order matters here. bindViews must come first because fillPinDigitArray copies the fields it
     * assigns. clearAllFields runs before the watcher is attached, so this initial reset does not
     * pass through the watcher.
     */
    @Override
    public void setUpViews() {
        bindViews();
        fillPinDigitArray();
        defaultMovementMethod = otpInput.getMovementMethod();
        clearAllFields();

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror the typed character into its digit box, or clear the box after the last one
                try {
                    // Several characters at once (a pasted or filled-in code) fill every box up to
                    // the new length, each shown as a bullet, and empty the rest.
                    if (count > 1) {
                        for (int i = 0; i < pinDigits.length; i++)
                            pinDigits[i].setText(i < s.length() ? getString(StringRes.bullet) : "");
                        return;
                    }
                    int length = s.length();
                    TextView digit;
                    String text;
                    // count == 1 means one character was added. For example, typing the second
                    // digit gives length 2 and writes that digit into box index 1. Deleting from
                    // three characters to two gives count 0 and clears box index 2. When the field
                    // becomes empty, box 0 is cleared.
                    if (length > 0 && length <= pinDigits.length) {
                        if (count == 1) {
                            digit = pinDigits[length - 1];
                            text = String.valueOf(s.charAt(length - 1));
                        } else {
                            digit = pinDigits[length];
                            text = "";
                        }
                    } else {
                        // At length 6 with count 0, or above 6, this index is past the
                        // last box. The resulting exception is caught below and only flags an
                        // error on the input.
                        digit = pinDigits[length];
                        text = "";
                    }
                    digit.setText(text);
                } catch (Exception e) {
                    otpInput.setError("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For lengths 1 to 6 this replaces the raw character just written by onTextChanged
                // with a bullet, so the typed digit is never left visible. Lengths 1 to 5 also
                // hide the cursor and remove the movement method. Length 0 restores both.
                int length = s.length();
                if (length == 0) {
                    otpInput.setCursorVisible(true);
                    otpInput.setMovementMethod(defaultMovementMethod);
                } else if (length == 1) {
                    errorText.setVisibility(View.INVISIBLE);
                    otpInput.setCursorVisible(false);
                    otpInput.setMovementMethod(null);
                    pinDigit1.setText(getString(StringRes.bullet));
                } else if (length == 2) {
                    errorText.setVisibility(View.INVISIBLE);
                    otpInput.setCursorVisible(false);
                    otpInput.setMovementMethod(null);
                    pinDigit2.setText(getString(StringRes.bullet));
                } else if (length == 3) {
                    errorText.setVisibility(View.INVISIBLE);
                    otpInput.setCursorVisible(false);
                    otpInput.setMovementMethod(null);
                    pinDigit3.setText(getString(StringRes.bullet));
                } else if (length == 4) {
                    errorText.setVisibility(View.INVISIBLE);
                    otpInput.setCursorVisible(false);
                    otpInput.setMovementMethod(null);
                    pinDigit4.setText(getString(StringRes.bullet));
                } else if (length == 5) {
                    errorText.setVisibility(View.INVISIBLE);
                    otpInput.setCursorVisible(false);
                    otpInput.setMovementMethod(null);
                    pinDigit5.setText(getString(StringRes.bullet));
                } else if (length == 6) {
                    errorText.setVisibility(View.INVISIBLE);
                    String otp = otpInput.getText().toString().trim();
                    pinDigit6.setText(getString(StringRes.bullet));
                    if (otp.isEmpty()) {
                        otpInput.setError(""); // Thêm error nếu OTP rỗng
                    }
                }
            }
        });
    }

    public final void fillPinDigitArray() {
        pinDigits[0] = pinDigit1;
        pinDigits[1] = pinDigit2;
        pinDigits[2] = pinDigit3;
        pinDigits[3] = pinDigit4;
        pinDigits[4] = pinDigit5;
        pinDigits[5] = pinDigit6;
    }

    /**
     * Checks attempts before length. With no attempts left it stops the timer and shows a dialog
     * whose callback finishes the activity. Only a code of exactly six characters is sent. The
     * outcome arrives later through showVerifyOtpError, showWrongOtp, showRequestError or
     * onDraftSubmitted.
     */
    public final void onNextClicked() {
        final SeldaVanXuLyActivity activity = xuLyActivity;
        if (activity != null) {
            if (activity.getPresenter().getRemainingAttempts() < 1) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                timeText.setVisibility(View.INVISIBLE);
                showErrorWithCallback(getString(StringRes.qua_solan_nhaptop), this::finishAfterOtpLimit);
                return;
            }
            if (otpInput.getEditableText().toString().length() == 6) {
                errorText.setVisibility(View.INVISIBLE);
                showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
                xuLyActivity.getPresenter().verifyOtp(otpInput.getEditableText().toString());
            }
            else {
                errorText.setText(StringRes.ban_chuanhap_otp);
                errorText.setVisibility(View.VISIBLE);
            }
        } else {
            errorText.setText(StringRes.co_loi_xacnhan_otp);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Once the watcher is attached, the final setText("") also goes through it, clearing box 0 and
     * restoring the cursor and default movement method.
     */
    public final void clearAllFields() {
        errorText.setVisibility(View.INVISIBLE);
        pinDigit1.setText("");
        pinDigit2.setText("");
        pinDigit3.setText("");
        pinDigit4.setText("");
        pinDigit5.setText("");
        pinDigit6.setText("");
        otpInput.setText("");
    }

    public final void bindViews() {
        // The host activity must be an SeldaVanXuLyActivity, or this cast throws.
        xuLyActivity = (SeldaVanXuLyActivity) getActivity();
        TextView title = rootView.findViewById( ViewIds.tvTitle );
        ImageView ivBack = rootView.findViewById( ViewIds.ivBack );
        ImageView ivClose = rootView.findViewById( ViewIds.ivClose );
        ivClose.setVisibility(View.GONE);
        TextView content = rootView.findViewById( ViewIds.tvContent );
        resendOtpText = rootView.findViewById( ViewIds.tvGuiLaiOTP );
        errorText = rootView.findViewById( ViewIds.tvError);
        timeText = rootView.findViewById( ViewIds.tvTimeOtp );
        CheckBox checkbox = rootView.findViewById( ViewIds.cbDongY );

        otpInput = rootView.findViewById( ViewIds.otp_edittext );
        nextButton = rootView.findViewById( ViewIds.btnNext );
        pinDigit1 = rootView.findViewById( ViewIds.tvPass1 );
        pinDigit2 = rootView.findViewById( ViewIds.tvPass2 );
        pinDigit3 = rootView.findViewById( ViewIds.tvPass3 );
        pinDigit4 = rootView.findViewById( ViewIds.tvPass4 );
        pinDigit5 = rootView.findViewById( ViewIds.tvPass5 );
        pinDigit6 = rootView.findViewById( ViewIds.tvPass6 );

        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The next button starts in the checkbox's current state, and the listener below keeps it
        // in step with later checks.
        nextButton.setEnabled(checkbox.isChecked());
        resendOtpText.setOnClickListener(this);

        checkbox.setOnCheckedChangeListener((cb2, checked) -> nextButton.setEnabled(checked));

        title.setText(getString(StringRes.title_nhapma_otp));
        ivBack.setVisibility(View.VISIBLE);
        // Fills the content string with the value from getSdt on the presenter's contract info.
        content.setText(getString(StringRes.nhapma_xacthuc_densdt, xuLyActivity.getPresenter().getContractInfo().getSdt()));
    }

    /**
     * Decrements the shared counter before testing it. With 3 attempts left, the count becomes 2
     * and an error dialog shows. With 1 left, it becomes 0 and the limit dialog shows, whose
     * callback finishes the activity.
     */
    @Override
    public void showVerifyOtpError(String message) {
        int remainingAttempts = xuLyActivity.getPresenter().getRemainingAttempts() - 1;
        xuLyActivity.getPresenter().setRemainingAttempts(remainingAttempts);
        enableViewAndHideLoading(2, nextButton);
        if (remainingAttempts >= 1) {
            showErrorDialog(message);
        } else {
            showErrorWithCallback(getString(StringRes.qua_solan_nhaptop), this::finishAfterOtpTimeout);
        }
    }

    /**
     * Ticks once per second. Each tick stores the time left and hides the resend link. onFinish
     * shows the link again and makes it clickable.
     */
    public final void startCountdown(long durationMillis) {
        countDownTimer = new CountDownTimer(durationMillis, 1000) {
            @Override
            public void onFinish() {
                resendOtpText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                resendOtpText.setClickable(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // The value is split into zero-padded minutes and seconds. For example, 95000 ms
                // gives 1 minute and 35 seconds, shown as "01" and "35".
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
                String minutesStr = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                String secondsStr = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
                String timeStr = getString(StringRes.guilai_maxacnhan, minutesStr, secondsStr);
                timeText.setText(timeStr);
                timeText.setVisibility(View.VISIBLE);
                resendOtpText.setVisibility(View.INVISIBLE);
                resendOtpText.setClickable(false);
            }
        }.start();
    }

    @Override
    public void showRequestError(String message) {
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(message);
    }

    /**
     * Resets the counter to 3 and clears pauseTime, so a later return to this screen starts a
     * fresh two-minute countdown. It then moves the activity back to previousStep.
     */
    public final void resetAndNavigateBack() {
        if (xuLyActivity != null) {
            exiting = true;
            xuLyActivity.getPresenter().setRemainingAttempts(3);
            pauseTime = null;
            clearAllFields();
            xuLyActivity.currentStep = xuLyActivity.previousStep;
            xuLyActivity.showCurrentFragment();
        }
    }

    /**
     * Reached on successful verification. It stops the timer, sets the presenter's
     * verification-done flag and shows the activity's verifiedStep fragment.
     */
    @Override
    public void onDraftSubmitted() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timeText.setVisibility(View.INVISIBLE);
        enableViewAndHideLoading(1, nextButton);
        errorText.setVisibility(View.INVISIBLE);
        xuLyActivity.getPresenter().setConfirmed(true);
        xuLyActivity.currentStep = xuLyActivity.verifiedStep;
        xuLyActivity.showCurrentFragment();
    }

    /**
     * Uses the same counter rule as showVerifyOtpError. While attempts remain, the message appears
     * inline in errorText instead of in a dialog.
     */
    @Override
    public void showWrongOtp(String message) {
        int remainingAttempts = xuLyActivity.getPresenter().getRemainingAttempts() - 1;
        xuLyActivity.getPresenter().setRemainingAttempts(remainingAttempts);
        enableViewAndHideLoading(2, nextButton);
        if (remainingAttempts >= 1) {
            errorText.setText(message);
            errorText.setVisibility(View.VISIBLE);
        } else {
            showErrorWithCallback(getString(StringRes.qua_solan_nhaptop), this::finishAfterOtpFailure);
        }
    }

    /**
     * Follows a resend request made from the tvGuiLaiOTP click. It restarts a full countdown of 2
     * * 60 * 1000 = 120000 ms.
     */
    @Override
    public void onOtpResent() {
        enableViewAndHideLoading(1, nextButton);
        Toast.makeText(getContext(), StringRes.guilai_otp_thanhcong, Toast.LENGTH_SHORT).show();
        startCountdown(2 * 60 * 1000);
    }

    @Override
    public void onBackPressed() {
        resetAndNavigateBack();
    }

    @Override
    public void onClick(View item) {
        int id = item.getId();
        if (id == ViewIds.ivBack) {
            resetAndNavigateBack();
        } else if (id == ViewIds.btnNext) {
            onNextClicked();
        } else if (id == ViewIds.tvGuiLaiOTP) {
            showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
            xuLyActivity.getPresenter().requestResendOtp();
        }
    }

    /**
     * The first visible resume with no recorded pause starts a full countdown. After a recorded
     * pause the time away is subtracted; a resume with neither leaves the screen as it is. For
     * example, 90000 ms left when the screen is resumed 30000 ms later restarts at 60000 ms. If it
     * is resumed 100000 ms later, the result is -10000 and the resend link shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAdded() && isVisible() && pauseTime == null) {
            startCountdown(2 * 60 * 1000);
            exiting = false;
        } else if (pauseTime != null) {
            Date now = Calendar.getInstance().getTime();
            remainingMillis = remainingMillis - (now.getTime() - pauseTime.getTime());
            if (remainingMillis > 0) {
                startCountdown(remainingMillis);
            } else {
                resendOtpText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                resendOtpText.setClickable(true);
            }
        }
    }

    /**
     * The timer is cancelled here so it does not keep ticking while stopped. The stop time is
     * recorded for onResume unless the screen is exiting.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (!exiting) {
            pauseTime = Calendar.getInstance().getTime();
        }
    }

    /**
     * Returns RESULT_OK to the caller with the close flag false and the qua_solan_xacnhan_otp
     * message, then finishes the host activity.
     */
    private void finishAfterOtpLimit() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        resultIntent.putExtra("ACTIVITY_ACTION_MESSAGE", getString(StringRes.qua_solan_xacnhan_otp));
        xuLyActivity.setResult(Activity.RESULT_OK, resultIntent);
        xuLyActivity.finish();
    }

    private void finishAfterOtpFailure() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        resultIntent.putExtra("ACTIVITY_ACTION_MESSAGE", getString(StringRes.qua_solan_xacnhan_otp));
        xuLyActivity.setResult(Activity.RESULT_OK, resultIntent);
        xuLyActivity.finish();
    }

    private void finishAfterOtpTimeout() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        resultIntent.putExtra("ACTIVITY_ACTION_MESSAGE", getString(StringRes.qua_solan_xacnhan_otp));
        xuLyActivity.setResult(Activity.RESULT_OK, resultIntent);
        xuLyActivity.finish();
    }
}
