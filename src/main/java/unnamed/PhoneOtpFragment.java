/*
 * Drives the screen where a signer proves their identity before signing a contract. For internal
 * signing this is an account name plus a confirmation code; otherwise it is a phone number plus
 * either a confirmation code or a one-time password. setUpViews binds the views, sets up the form
 * for the presenter's sign type and may start automatic verification. Clicks validate the input
 * and pass it to the hosting activity's presenter, whose results return through the
 * SignInView callbacks; a loaded user info moves the activity to its next step. A
 * two-minute countdown blocks new OTP requests, and onStop records the pause time so onResume can
 * resume or restart the countdown.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.model.Token;
import vnpt.it3.seldavan.data.model.UserInfo;
import vnpt.it3.seldavan.data.source.AuthRepository;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

/**
 * Acts as the click listener for every clickable view and tells them apart by view id in onClick.
 */
public class PhoneOtpFragment extends BaseSeldavanFragment implements SignInView, BaseActivity.BackPressListener, View.OnClickListener {

    public ImageView ivBack, ivClose, ivShowPassord;
    public Button btnNext;
    public TextView tvtitle, phoneErrorText, codeErrorText, otpErrorText, timeText, resendText, getOtpText, accountText, phoneText;
    public EditText phoneInput, codeInput, otpInput;
    public SeldavanHopDongActivity activity;
    public View rootView;
    public RelativeLayout forgotPassLayout;
    public LinearLayout otpLayout;
    /**
     * Whether the confirmation code is shown as plain text; the eye icon toggles it, and it starts
     * hidden.
     */
    public boolean visible = false;
    /**
     * Time of the last onStop; it stays null until the fragment has been stopped once, which is
     * how onResume tells a first resume from a return.
     */
    public Date stopTime;
    /**
     * Milliseconds left as of the latest tick; onResume subtracts the time spent stopped from it.
     */
    public long remainMillis = 0;
    /**
     * Replaced on every startCountdown; cancelled in onStop and when user info loads.
     */
    public CountDownTimer countDownTimer;

    @Override
    @SuppressLint("SetTextI18n")
    public void setUpViews() {
        // Every other method reaches the presenter and step fields through this, so it must be set
        // before bindViews; the cast fails if the host is not SeldavanHopDongActivity.
        activity = (SeldavanHopDongActivity) getActivity();
        bindViews();
        // Runs after binding because it may put btnNext into the processing state.
        autoVerifyIfNeeded();
    }

    /**
     * Needs rootView from onCreateView; it looks up the views, sends their clicks to onClick and
     * then sets up the form for the sign type.
     */
    public final void bindViews() {
        ivBack = rootView.findViewById(ViewIds.ivBack);
        ivClose = rootView.findViewById(ViewIds.ivClose);
        btnNext = rootView.findViewById(ViewIds.btnNext);
        tvtitle = rootView.findViewById(ViewIds.tvTitle);
        phoneInput = rootView.findViewById(ViewIds.edtSDT);
        codeInput = rootView.findViewById(ViewIds.edtMaXacNhan);
        otpInput = rootView.findViewById(ViewIds.edtOTP);
        otpErrorText = rootView.findViewById(ViewIds.tvErrorOTP);

        phoneErrorText = rootView.findViewById(ViewIds.tvErrorSDT);
        codeErrorText = rootView.findViewById(ViewIds.tvtvErrorMa);
        timeText = rootView.findViewById(ViewIds.tvTimeCode);
        resendText = rootView.findViewById(ViewIds.tvGuiLaiCode);
        ivShowPassord = rootView.findViewById(ViewIds.ivShowPassword);
        ivShowPassord.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        resendText.setOnClickListener(this);
        forgotPassLayout = rootView.findViewById(ViewIds.reForgotPassView);
        forgotPassLayout.setVisibility(View.INVISIBLE);
        getOtpText = rootView.findViewById(ViewIds.tv_get_otp);
        getOtpText.setOnClickListener(this);
        otpLayout = (LinearLayout) rootView.findViewById(ViewIds.lnOTP);
        accountText = rootView.findViewById(ViewIds.tvTenTaiKhoan);
        phoneText = rootView.findViewById(ViewIds.tvSDT);
        tvtitle.setText(getString(StringRes.nhap_thongtin_xacnhan));
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        btnNext.setText(getString(StringRes.tieptuc));
        // INTERNAL_SIGN asks for an account name as free text and shows the forgot-password row
        // instead of the OTP row; every other sign type uses the phone form.
        if (activity.getPresenter().getCurrentStep().equals("INTERNAL_SIGN")) {
            phoneInput.setHint("Nhập tên tài khoản");
            phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
            accountText.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.GONE);
            phoneInput.setEnabled(true);
            phoneInput.setText("");
            codeInput.setText("");
            forgotPassLayout.setVisibility(View.VISIBLE);
            otpLayout.setVisibility(View.GONE);
        } else {
            accountText.setVisibility(View.GONE);
            phoneText.setVisibility(View.VISIBLE);
            // A phone number already in the local input data is filled in and locked; otherwise
            // the user types one.
            if (TextUtils.isEmpty(InputDataLocalDataSource.getInstance(getContext()).getInputData().getInput().getSoDienThoai())) {
                phoneInput.setText("");
                phoneInput.setEnabled(true);
            } else {
                phoneInput.setText(InputDataLocalDataSource.getInstance(getContext()).getInputData().getInput().getSoDienThoai());
                phoneInput.setEnabled(false);
            }
            codeInput.setText("");
            forgotPassLayout.setVisibility(View.GONE);
            otpLayout.setVisibility(View.VISIBLE);
        }
        // Each watcher hides its own field's error as soon as the field contains text.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 0) {
                    phoneErrorText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    phoneErrorText.setVisibility(View.INVISIBLE);
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing a code empties the OTP field and typing an OTP empties the code field, so
                // at most one holds text; emptying a field does not set off the other watcher
                // because both act only on non-empty text.
                if (charSequence.toString().length() > 0) {
                    codeErrorText.setVisibility(View.INVISIBLE);
                    otpInput.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    codeErrorText.setVisibility(View.INVISIBLE);
                }
            }
        });
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counterpart of the code watcher, so an OTP entry, including one filled in by
                // fillOtp, leaves the code field empty.
                if (charSequence.toString().length() > 0) {
                    otpErrorText.setVisibility(View.INVISIBLE);
                    codeInput.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    otpErrorText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Counts down ms in one-second ticks and clears the presenter's restart flag, so a later
     * onResume resumes this countdown rather than starting a new one.
     */
    public final void startCountdown(long ms) {
        activity.getPresenter().setSignPending(false);
        countDownTimer = new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainMillis = millisUntilFinished;
                // timeText shows the whole seconds left while getOtpText shows mm:ss; for 95000 ms
                // that is 95 and "01:35".
                long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                String sMessage = getString(StringRes.quen_matkhau_time, String.valueOf(sec));
                timeText.setText(sMessage);
                timeText.setVisibility(View.VISIBLE);
                resendText.setVisibility(View.INVISIBLE);
                // The % 60 keeps minutes and seconds within 0-59; the longest countdown started
                // here is 120000 ms, so the minute part never exceeds 2.
                long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
                String m = minute < 10 ? "0" + minute : String.valueOf(minute);
                String s = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
                String timeDisplay = String.format("%1$s:%2$s", m, s);
                getOtpText.setText(timeDisplay);
                // OTP requests stay blocked until onFinish makes the label clickable again.
                getOtpText.setClickable(false);
            }

            @Override
            public void onFinish() {
                // When time runs out, the resend link comes back and the OTP label becomes
                // clickable again.
                timeText.setVisibility(View.INVISIBLE);
                resendText.setVisibility(View.VISIBLE);
                getOtpText.setText("Lấy OTP");
                getOtpText.setClickable(true);
            }
        }.start();
    }

    @Override
    public void showLoginOtpError(String message) {
        // Re-enables btnNext and ends the processing state before showing the message.
        enableViewAndHideLoading(2, btnNext);
        showErrorDialog(message);
    }

    @Override
    public void showLoginError(String message) {
        enableViewAndHideLoading(2, btnNext);
        showErrorDialog(message);
    }

    @Override
    public void onTokenRefreshed(Token token) {
        // A token arrives after autoVerifyIfNeeded has asked for one because none was stored; the
        // automatic path then continues by loading the contract.
        requestSignature();
    }

    @Override
    public void onUserInfoLoaded(UserInfo userInfo) {
        // Stops the countdown so it no longer updates this screen once the step changes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        enableViewAndHideLoading(1, btnNext);
        phoneInput.setText("");
        codeInput.setText("");
        // Both sign types store the user info on the presenter; internal signing moves to the
        // internal-sign step and all others to the access-token step.
        if (activity.getPresenter().getCurrentStep().equals("INTERNAL_SIGN")) {
            activity.getPresenter().setUserInfo(userInfo);
            activity.currentStep = activity.stepInternalSign;
        } else {
            activity.currentStep = activity.stepAccessToken;
            activity.getPresenter().setUserInfo(userInfo);
        }
        activity.showCurrentFragment();
    }

    public final void requestSignature() {
        // Loads the contract whose id is held in the presenter's input data.
        activity.getPresenter().bypassContract(activity.getPresenter().getInputData().getInput().getContractId());
    }

    public final void autoVerifyIfNeeded() {
        InputData inputData = activity.getPresenter().getInputData();
        // Automatic verification runs only for the BBNT flow at the CUSTOMER_SIGN step; in every
        // other case the user fills in the form.
        if (inputData.getFlowType().equals("BBNT") && inputData.getCurrentStep().equals("CUSTOMER_SIGN")) {
            String oldToken = AuthRepository.getInstance(activity.getApplicationContext()).getAccessToken();
            showProcessing("Quá trình tự động xác thực đang được xử lý...", btnNext);
            // Without a stored token, fetch one first; the signature request follows once it arrives
            if (oldToken.isEmpty()) {
                activity.getPresenter().refreshToken();
            } else {
                requestSignature();
            }
        }
    }

    @Override
    public void fillOtp(String otp) {
        // Setting the OTP text fires the OTP watcher, which empties the code field, so the next
        // press of btnNext verifies this OTP.
        otpInput.setText(otp);
        otpInput.requestFocus();
        Toast.makeText(context, "Mã xác thực đã được tự động đìền: " + otp, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoginOtpSent() {
        // Re-enables btnNext and starts a new 120000 ms (two-minute) countdown before another OTP
        // can be requested.
        enableViewAndHideLoading(1, btnNext);
        startCountdown(120000);
    }

    @Override
    public void onBackPressed() {
        // Builds the dialog that confirms leaving signing; setCancelable(false) means only its two
        // buttons close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View view = inflater.inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
        Button btnCancle = view.findViewById(ViewIds.btnCancle);
        Button btnAgree = view.findViewById(ViewIds.btnAgree);
        builder.setView(view);
        AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        // requireNonNull raises an immediate NullPointerException if the dialog has no window,
        // rather than skipping the resize.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (btnCancle != null) btnCancle.setOnClickListener(view1 -> dialog.dismiss());
        // Agreeing clears the status message, returns RESULT_OK with ACTIVITY_ACTION_CLOSE set to
        // false and finishes the activity.
        if (btnAgree != null) btnAgree.setOnClickListener(view1 -> {
            dialog.dismiss();
            activity.getPresenter().updateSignId("");
            Intent intent = new Intent();
            intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });
    }

    @Override
    public void onClick(View v) {
        // Validates the identity field first and then the code or OTP field, so all errors show at
        // once; the presenter is called only when both checks pass.
        if (v.getId() == ViewIds.btnNext) {
            // useOtp: only the OTP field is filled, so the OTP is verified instead of the confirmation code
            boolean checkPhone = false, needCheckCode = false, useOtp = false;
            if (activity.getPresenter().getCurrentStep().equals("INTERNAL_SIGN")) {
                if (!phoneInput.getEditableText().toString().isEmpty()) {
                    checkPhone = true;
                    phoneErrorText.setVisibility(View.INVISIBLE);
                } else {
                    phoneErrorText.setText(getString(StringRes.banchua_nhaptentaikhoan));
                    phoneErrorText.setVisibility(View.VISIBLE);
                }
            } else {
                if (!phoneInput.getEditableText().toString().isEmpty()) {
                    // A phone number passes when it has at least 10 characters and starts with 0;
                    // "0123456789" passes, while "123456789" fails the length check first and gets
                    // the 10-character message.
                    if (phoneInput.getEditableText().toString().length() >= 10 || phoneInput.getEditableText().toString().length() <= 0) {
                        if (phoneInput.getEditableText().toString().startsWith("0")) {
                            checkPhone = true;
                            phoneErrorText.setVisibility(View.INVISIBLE);
                        } else {
                            phoneErrorText.setText(getString(StringRes.sdt_chuadung_dinhdang));
                            phoneErrorText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        phoneErrorText.setText(getString(StringRes.sdt_phai_baogom_10kytu));
                        phoneErrorText.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneErrorText.setText(getString(StringRes.banchua_nhapsdt));
                    phoneErrorText.setVisibility(View.VISIBLE);
                }
            }
            // The missing-code error appears only when both the code and the OTP are empty.
            if (codeInput.getEditableText().toString().isEmpty() && otpInput.getEditableText().toString().isEmpty()) {
                codeErrorText.setText(getString(StringRes.banchua_nhapma_xacnhan));
                codeErrorText.setVisibility(View.VISIBLE);
                otpErrorText.setVisibility(View.INVISIBLE);
            } else {
                if (codeInput.getEditableText().toString().isEmpty() && !otpInput.getEditableText().toString().isEmpty()) {
                    // An OTP needs at least 6 characters; "12345" gets the format error and blocks
                    // the request.
                    if (otpInput.getEditableText().toString().length() >= 6 || otpInput.getEditableText().toString().length() <= 0) {
                        needCheckCode = true;
                        useOtp = true;
                        codeErrorText.setVisibility(View.INVISIBLE);
                        otpErrorText.setVisibility(View.INVISIBLE);
                    } else {
                        otpErrorText.setText("Mã OTP không đúng định dạng!");
                        otpErrorText.setVisibility(View.VISIBLE);
                        codeErrorText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // A non-empty code takes priority and is verified even if the OTP field also
                    // has text.
                    needCheckCode = true;
                    codeErrorText.setVisibility(View.INVISIBLE);
                    otpErrorText.setVisibility(View.INVISIBLE);

                }
            }
            // The non-short-circuit & still needs both flags to be true before a request is sent.
            if (checkPhone & needCheckCode) {
                if (activity != null) {
                    showProcessing(getString(StringRes.dang_tai_du_lieu), btnNext);
                    if (useOtp) {
                        // Both calls take the phone or account name first.
                        activity.getPresenter().confirmLoginOtp(phoneInput.getEditableText().toString(), otpInput.getEditableText().toString());
                    } else {
                        activity.getPresenter().loginWithToken(phoneInput.getEditableText().toString(), codeInput.getEditableText().toString());
                    }
                }
            }
        } else if (v.getId() == ViewIds.ivClose) {
            onBackPressed();
        } else if (v.getId() == ViewIds.tvGuiLaiCode) {
            // Resend applies the same phone checks as btnNext, then moves the activity to its
            // resend-code step instead of calling the presenter.
            if (!phoneInput.getEditableText().toString().isEmpty()) {
                if (phoneInput.getEditableText().toString().length() >= 10 || phoneInput.getEditableText().toString().length() <= 0) {
                    if (phoneInput.getEditableText().toString().startsWith("0")) {
                        phoneErrorText.setVisibility(View.INVISIBLE);
                        activity.currentStep = activity.stepResendCode;
                        activity.showCurrentFragment();
                    } else {
                        phoneErrorText.setText(getString(StringRes.sdt_chuadung_dinhdang));
                        phoneErrorText.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneErrorText.setText(getString(StringRes.sdt_phai_baogom_10kytu));
                    phoneErrorText.setVisibility(View.VISIBLE);
                }
            } else {
                phoneErrorText.setText(getString(StringRes.banchua_nhapsdt));
                phoneErrorText.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == ViewIds.ivShowPassword) {
            visible = !visible;
            // The selection is saved here and restored after the transformation change, so the
            // cursor stays where the user left it.
            int start = codeInput.getSelectionStart();
            int end = codeInput.getSelectionEnd();
            if (visible) {
                codeInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivShowPassord.setImageResource(DrawableIds.baseline_on_seldavan);
            } else {
                codeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivShowPassord.setImageResource(DrawableIds.baseline_off_seldavan);
            }
            codeInput.setSelection(start, end);
        } else if (v.getId() == ViewIds.tv_get_otp) {
            if (!phoneInput.getEditableText().toString().isEmpty()) {
                if (phoneInput.getEditableText().toString().length() >= 10 || phoneInput.getEditableText().toString().length() <= 0) {
                    if (phoneInput.getEditableText().toString().startsWith("0")) {
                        phoneErrorText.setVisibility(View.INVISIBLE);
                        // Both fields are emptied before the request so no earlier entry is left
                        // over after it.
                        otpInput.setText("");
                        codeInput.setText("");
                        showProcessing(getString(StringRes.dang_tai_du_lieu), btnNext);
                        activity.getPresenter().loginWithOtp(phoneInput.getEditableText().toString());
                    } else {
                        phoneErrorText.setText(getString(StringRes.sdt_chuadung_dinhdang));
                        phoneErrorText.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneErrorText.setText(getString(StringRes.sdt_phai_baogom_10kytu));
                    phoneErrorText.setVisibility(View.VISIBLE);
                }
            } else {
                phoneErrorText.setText(getString(StringRes.banchua_nhapsdt));
                phoneErrorText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setUpViews binds views from rootView, so it must be assigned here first.
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_dang_nhap_state1, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only onStop sets stopTime, so a first resume skips the timer and just shows the resend
        // link.
        if (isAdded() && stopTime != null) {
            boolean isNewTime = activity.getPresenter().isSignPending();
            // The presenter's restart flag, which startCountdown clears, forces a new full
            // two-minute countdown.
            if (isNewTime) {
                startCountdown(120000L);
            } else {
                // Subtract the time spent stopped from the remaining countdown
                Date now = Calendar.getInstance().getTime();
                // For example, 90000 ms left and 30000 ms stopped resumes at 60000 ms; 100000 ms
                // stopped leaves -10000, so the resend link shows instead.
                long interval = now.getTime() - stopTime.getTime();
                remainMillis = remainMillis - interval;
                if (remainMillis > 0) {
                    startCountdown(remainMillis);
                } else {
                    // The countdown ran out while stopped: as in onFinish, OTP requests open again.
                    timeText.setVisibility(View.INVISIBLE);
                    resendText.setVisibility(View.VISIBLE);
                    getOtpText.setText("Lấy OTP");
                    getOtpText.setClickable(true);
                }
            }
            return;
        }
        timeText.setVisibility(View.INVISIBLE);
        resendText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // No ticks run while stopped; the stop time recorded here lets onResume work out how much
        // of the countdown has passed.
        if (countDownTimer != null) countDownTimer.cancel();
        Calendar cal = Calendar.getInstance();
        stopTime = cal.getTime();
    }
}
