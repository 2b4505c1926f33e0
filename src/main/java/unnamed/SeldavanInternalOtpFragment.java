/*
 * Runs the six-digit OTP step of contract signing. A hidden EditText takes the input, and six
 * TextViews mirror it, showing each typed character as a bullet. Submitting checks the terms
 * checkbox, the presenter's remaining attempt count and the input length before calling verifyOtp
 * on the host activity's presenter. The SignOtpView callbacks react to outcomes: they count
 * down attempts, show errors, or move the activity to another step by setting currentStep and
 * calling showCurrentFragment. A two-minute CountDownTimer hides the resend link; onStop records
 * pausedAt and onResume subtracts the elapsed time so the countdown carries on.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class SeldavanInternalOtpFragment extends BaseSeldavanFragment
        implements SignOtpView, BaseActivity.BackPressListener, View.OnClickListener {

    /**
     * Indexed copies of the six digit views, so onTextChanged can address a box by position; the
     * entries stay null until bindPassDigits runs.
     */
    public final TextView[] passDigits = new TextView[6];

    public CountDownTimer otpTimer;
    /**
     * Last value reported by onTick; onResume subtracts the time spent stopped from it before
     * restarting the timer.
     */
    public long remainingMillis = 0;
    /**
     * When true, onStop leaves pausedAt untouched; returnToPreviousStep sets it so that leaving
     * the step does not keep a countdown position.
     */
    public boolean timerPaused = false; //Trạng thái pause bộ đếm
    public boolean stateFlag = false;
    /**
     * Time of the last onStop; null makes onResume start a fresh 120000 ms timer instead of
     * resuming.
     */
    public Date pausedAt;

    public View rootView;

    public TextView passDigit1;
    public TextView passDigit2;
    public TextView passDigit3;
    public TextView passDigit4;
    public TextView passDigit5;
    public TextView passDigit6;

    public EditText otpEditText;

    public TextView timeOtpText;
    public TextView errorText;
    public TextView resendOtpText;
    public TextView termsText;
    public CheckBox termsCheckBox;
    public TextView termsErrorText;
    public Button nextButton;

    public SeldavanHopDongActivity contractActivity;

    /**
     * The field's movement method as it was before typing nulls it; it is restored whenever the
     * field becomes empty.
     */
    public MovementMethod savedMovementMethod;

    @Override
    public void onOtpResent() {
        // Restarts the countdown at two minutes after telling the user the code was sent again.
        enableViewAndHideLoading(1, nextButton);
        Toast.makeText(getContext(), StringRes.guilai_otp_thanhcong, Toast.LENGTH_SHORT).show();
        startOtpTimer(120 * 1000); // 2p
    }

    @Override
    public void setUpViews() {
        // initViews must come first: bindPassDigits copies the fields it assigns, and the field
        // must exist before its movement method is captured; rootView has to be set by
        // onCreateView before this runs.
        initViews();
        contractActivity = (SeldavanHopDongActivity) getActivity();
        bindPassDigits();
        savedMovementMethod = otpEditText.getMovementMethod();
        // Runs before the watcher is attached, so clearing the field here does not trigger it.
        resetInputs();

        otpEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field restores the cursor and saved movement method so the user can
                // start typing again.
                if (s.length() == 0) {
                    otpEditText.setCursorVisible(true);
                    otpEditText.setMovementMethod(savedMovementMethod);
                } else if (s.length() == 1) {
                    errorText.setVisibility(View.INVISIBLE);
                    otpEditText.setCursorVisible(false);
                    otpEditText.setMovementMethod(null);
                    passDigit1.setText(getString(StringRes.bullet));
                } else if (s.length() == 2) {
                    errorText.setVisibility(View.INVISIBLE);
                    otpEditText.setCursorVisible(false);
                    otpEditText.setMovementMethod(null);
                    passDigit2.setText(getString(StringRes.bullet));
                } else if (s.length() == 3) {
                    errorText.setVisibility(View.INVISIBLE);
                    otpEditText.setCursorVisible(false);
                    otpEditText.setMovementMethod(null);
                    passDigit3.setText(getString(StringRes.bullet));
                } else if (s.length() == 4) {
                    errorText.setVisibility(View.INVISIBLE);
                    otpEditText.setCursorVisible(false);
                    otpEditText.setMovementMethod(null);
                    passDigit4.setText(getString(StringRes.bullet));
                } else if (s.length() == 5) {
                    errorText.setVisibility(View.INVISIBLE);
                    otpEditText.setCursorVisible(false);
                    otpEditText.setMovementMethod(null);
                    passDigit5.setText(getString(StringRes.bullet));
                } else if (s.length() == 6) {
                    errorText.setVisibility(View.INVISIBLE);
                    String text = otpEditText.getText().toString().trim();
                    passDigit6.setText(getString(StringRes.bullet));
                    if (text.isEmpty()) {
                        otpEditText.setError("");
                    } else {
                        hideKeyboard(contractActivity);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Several characters at once (a pasted or filled-in code) fill every box up to
                    // the new length, each shown as a bullet, and empty the rest.
                    if (count > 1) {
                        for (int i = 0; i < passDigits.length; i++)
                            passDigits[i].setText(i < s.length() ? getString(StringRes.bullet) : "");
                        return;
                    }
                    // pos is the new length. A single inserted character is shown in box pos-1.
                    // Any other change is taken as a deletion and clears box pos, the one just
                    // vacated: deleting from "123" to "12" gives pos 2 and clears passDigits[2].
                    int pos = s.length();
                    if (pos > 0 && pos <= passDigits.length) {
                        if (count == 1) {
                            passDigits[pos - 1].setText(String.valueOf(s.charAt(pos - 1)));
                        } else {
                            passDigits[pos].setText("");
                        }
                    } else {
                        passDigits[pos].setText("");
                    }
                } catch (Exception e) {
                    otpEditText.setError("");
                }
            }

        });
    }

    public final void bindPassDigits() {
        passDigits[0] = passDigit1;
        passDigits[1] = passDigit2;
        passDigits[2] = passDigit3;
        passDigits[3] = passDigit4;
        passDigits[4] = passDigit5;
        passDigits[5] = passDigit6;
    }


    /**
     * Hides the soft keyboard for whichever view has focus in the given activity.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View of the activity stands in so the call still has a view
        // to take a window token from.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void submitOtp() {
        Log.e("CHECKED","CHECK "+termsCheckBox.isChecked());
        // Accepting the terms is checked before anything else, so an unchecked box blocks even the
        // no-attempts-left path.
        if (!termsCheckBox.isChecked()) {
            termsErrorText.setText(getString(StringRes.chap_nhan_dieu_khoan_am));
            termsErrorText.setVisibility(View.VISIBLE);
            return;
        }
        if (contractActivity != null) {

            // With fewer than one attempt left (for example 0), verification is skipped; the timer
            // is stopped and the flow jumps to stepOtpLimit.
            if (contractActivity.getPresenter().getOtpAttemptsLeft() < 1) {
                if (otpTimer != null) {
                    otpTimer.cancel();
                }
                timeOtpText.setVisibility(View.INVISIBLE);

                contractActivity.currentStep = contractActivity.stepOtpLimit;
                contractActivity.showCurrentFragment();
                return;
            }

            // Only exactly six characters are sent for verification; shorter input shows the "not
            // entered" error and nothing else.
            if (otpEditText.getEditableText().toString().length() == 6) { //Nếu Edittext trống thì k xác thực otp
                errorText.setVisibility(View.INVISIBLE);
                showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
                contractActivity.getPresenter().confirmOtp(otpEditText.getEditableText().toString());
            } else {
                errorText.setText(StringRes.ban_chuanhap_otp);
                errorText.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a host activity there is no presenter to verify with, so only a generic
            // error is shown.
            errorText.setText(StringRes.co_loi_xacnhan_otp);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears all six boxes and the field. When the watcher is already attached, the empty field
     * also restores the cursor.
     */
    public final void resetInputs() {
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
     * Looks every view up in rootView and wires clicks to onClick. The next button starts disabled
     * and is enabled only by checking the terms box.
     */
    public final void initViews() {
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
        ImageView ivBack = rootView.findViewById(ViewIds.ivBack);
        ImageView ivClose = rootView.findViewById(ViewIds.ivClose);

        TextView tvContent = rootView.findViewById(ViewIds.tvContent);
        resendOtpText = rootView.findViewById(ViewIds.tvGuiLaiOTP);
        errorText = rootView.findViewById(ViewIds.tvError);
        timeOtpText = rootView.findViewById(ViewIds.tvTimeOtp);
        termsText = rootView.findViewById(ViewIds.tvDieuKhoan);
        termsCheckBox = rootView.findViewById(ViewIds.rbDieuKhoan);
        termsErrorText = rootView.findViewById(ViewIds.tvErrorDieuKhoan);

        otpEditText = rootView.findViewById(ViewIds.otp_edittext);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        passDigit1 = rootView.findViewById(ViewIds.tvPass1);
        passDigit2 = rootView.findViewById(ViewIds.tvPass2);
        passDigit3 = rootView.findViewById(ViewIds.tvPass3);
        passDigit4 = rootView.findViewById(ViewIds.tvPass4);
        passDigit5 = rootView.findViewById(ViewIds.tvPass5);
        passDigit6 = rootView.findViewById(ViewIds.tvPass6);
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        termsCheckBox.setOnClickListener(this);

        tvTitle.setText(getString(StringRes.title_nhapma_otp));
        nextButton.setVisibility(View.VISIBLE);

        disableNextButton();
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        termsErrorText.setVisibility(View.GONE);
        // The phone-number placeholder in the content text is filled with an empty string.
        tvContent.setText(getString(StringRes.nhapma_xacthuc_densdt_am, ""));
        termsText.setText(getString(StringRes.dieu_khoan_am));
        termsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onTermsCheckedChanged(buttonView, isChecked));
    }

    /**
     * Keeps the next button in step with the checkbox: unchecked shows the terms error and
     * disables it, checked hides the error and enables it.
     */
    private void onTermsCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            termsErrorText.setVisibility(View.VISIBLE);
            disableNextButton();
        } else {
            termsErrorText.setVisibility(View.INVISIBLE);
            enableNextButton();
        }
    }

    public final void disableNextButton() {
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(getResources().getColor(ColorRes.enable_false_button_seldaVan));
    }

    public final void enableNextButton() {
        nextButton.setEnabled(true);
        nextButton.setBackgroundColor(getResources().getColor(ColorRes.colorPrimary_seldaVan));
    }

    /**
     * Dismisses the dialog, asks the presenter to cancel signing, and finishes the activity with
     * RESULT_OK and ACTIVITY_ACTION_CLOSE set to false.
     */
    private void closeContractAndReturn(AlertDialog dialog, View v) {
        dialog.dismiss();
        contractActivity.getPresenter().updateSignId("");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        contractActivity.setResult(Activity.RESULT_OK, resultIntent);
        contractActivity.finish();
    }

    public final void startOtpTimer(long millisUntilFinished) {
        // Each call builds and starts a new timer that ticks once per second and stores it in
        // otpTimer.
        otpTimer = new CountDownTimer(millisUntilFinished, 1000) {
            @Override
            public void onFinish() {
                resendOtpText.setVisibility(View.VISIBLE);
                timeOtpText.setVisibility(View.INVISIBLE);
                resendOtpText.setClickable(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // Splits the remaining time into mm:ss with zero padding: 95000 ms gives minutes 1
                // and seconds 35, shown as "01" and "35".
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;

                String i = getString(StringRes.guilai_maxacnhan, minutes < 10 ? "0" + minutes : String.valueOf(minutes), seconds < 10 ? "0" + seconds : String.valueOf(seconds));

                timeOtpText.setText(i);
                timeOtpText.setVisibility(View.VISIBLE);
                // The resend link stays hidden and unclickable while counting down; onFinish makes
                // it visible and clickable again.
                resendOtpText.setVisibility(View.INVISIBLE);
                resendOtpText.setClickable(false);
            }
        }.start();
    }

    @Override
    public void showWrongOtp(String message) {
        // Takes one attempt off and stores it back: with 3 left, 2 remain and the message is shown
        // inline; when this reaches 0 the flow moves to stepOtpLimit.
        int attemptsLeft = contractActivity.getPresenter().getOtpAttemptsLeft() - 1;
        contractActivity.getPresenter().setOtpAttemptsLeft(attemptsLeft);
        enableViewAndHideLoading(2, nextButton);
        if(attemptsLeft >= 1) {
            errorText.setText(message);
            errorText.setVisibility(View.VISIBLE);
        } else {
            contractActivity.currentStep = contractActivity.stepOtpLimit;
            contractActivity.showCurrentFragment();
        }
    }

    @Override
    public void showVerifyOtpError(String message) {
        // Counts attempts the same way as showWrongOtp, but shows the message in a dialog.
        int attemptsLeft = contractActivity.getPresenter().getOtpAttemptsLeft() - 1;
        contractActivity.getPresenter().setOtpAttemptsLeft(attemptsLeft);
        enableViewAndHideLoading(2, nextButton);
        if(attemptsLeft >= 1) {
            showErrorDialog(message);
        } else {
            contractActivity.currentStep = contractActivity.stepOtpLimit;
            contractActivity.showCurrentFragment();
        }
    }

    @Override
    public void showResendOtpError(String message) {
        // Shows the message in a dialog without touching the attempt count.
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(message);
    }

    @Override
    public void fillOtp(String otp) {
        // Writing into the field runs the text watcher, so the digit boxes follow the new text.
        otpEditText.setText(otp);
    }

    public final void returnToPreviousStep() {
        if (contractActivity != null) {
            // Set before leaving so the coming onStop does not record pausedAt; clearing pausedAt
            // makes the next resume start a full countdown.
            timerPaused = true; //Pause timer lại không cho chạy ở OnStop
            // Leaving the step restores three attempts for the next visit.
            contractActivity.getPresenter().setOtpAttemptsLeft(3);
            pausedAt = null;
            resetInputs();
            contractActivity.currentStep = contractActivity.stepInternalSign;
            contractActivity.showCurrentFragment();
        }
    }

    @Override
    public void onOtpVerified() {
        // Once verification has succeeded the countdown and its text are no longer needed.
        if (otpTimer != null) {
            otpTimer.cancel();
        }

        timeOtpText.setVisibility(View.INVISIBLE);

        enableViewAndHideLoading(1, nextButton);

        errorText.setVisibility(View.INVISIBLE);

        // eKYC sign forms outside internal signing go to a separate step
        if (!contractActivity.getPresenter().getCurrentStep().equals("INTERNAL_SIGN") && contractActivity.getPresenter().getPendingContract().getSignForm().size() > 0 && (contractActivity.getPresenter().getPendingContract().getSignForm().get(0).toLowerCase().equals("ekyc") || contractActivity.getPresenter().getPendingContract().getSignForm().get(0).toLowerCase().equals("ekyc_email"))) {
            contractActivity.currentStep = contractActivity.stepEkyc;
        } else {
            // Only the first sign form is checked; an empty list also ends up here at stepContractSign.
            contractActivity.currentStep = contractActivity.stepContractSign;
        }
        contractActivity.showCurrentFragment();
    }

    @Override
    public void onBackPressed() {
        returnToPreviousStep();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The terms checkbox is registered here too, but it has no branch
        // and is handled by its checked-change listener.
        int id = v.getId();
        if (id == ViewIds.ivClose) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View dialogView = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
            Button btnCancle = dialogView.findViewById(ViewIds.btnCancle);
            Button btnAgree = dialogView.findViewById(ViewIds.btnAgree);
            builder.setView(dialogView);
            AlertDialog dialog = builder.show();
            // The dialog cannot be dismissed by back or an outside tap; only its two buttons close
            // it.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            // Throws if the dialog has no window, before the layout is changed.
            Objects.requireNonNull(window);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if (btnCancle != null)
                btnCancle.setOnClickListener(s -> dialog.dismiss());
            if (btnAgree != null)
                btnAgree.setOnClickListener(s -> closeContractAndReturn(dialog, s));
        } else if (id == ViewIds.ivBack)
            returnToPreviousStep();
        else if (id == ViewIds.btnNext) {
            submitOtp();
        } else if (id == ViewIds.tvGuiLaiOTP) {
            // The next button shows a processing state while the presenter resends the code.
            showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
            contractActivity.getPresenter().requestEkycOtp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_otp_am, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible resume with no recorded pause starts a full two-minute countdown.
        if (isAdded() && isVisible() && pausedAt == null) {
            startOtpTimer(120 * 1000);
            timerPaused = false;
        } else if (pausedAt != null) {
            Calendar c = Calendar.getInstance();
            Date currentTime = c.getTime();
            // After a recorded pause the time spent away is taken off the saved remainder: with
            // 90000 ms left and 30000 ms away, the timer restarts at 60000; with 100000 ms away the
            // remainder drops to -10000, so the resend link is shown instead.
            long diff = currentTime.getTime() - pausedAt.getTime();
            remainingMillis -= diff;
            if (remainingMillis > 0)
                startOtpTimer(remainingMillis);
            else {
                resendOtpText.setVisibility(View.VISIBLE);
                timeOtpText.setVisibility(View.INVISIBLE);
                resendOtpText.setClickable(true);
            }

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer always stops here; pausedAt is recorded only if returnToPreviousStep has not
        // set timerPaused.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        if (!timerPaused) {
            Calendar c = Calendar.getInstance();
            pausedAt = c.getTime();
        }
    }
}
