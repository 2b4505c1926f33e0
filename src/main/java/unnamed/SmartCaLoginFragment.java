/*
 * Account login form with a username field, a code field, inline error labels under each, a
 * show/hide toggle for the code, and links to register or leave. setUpViews binds everything and
 * registers the fragment as the result listener on the SeldaVanState singleton. Submitting
 * validates both fields, shows a processing state and passes the credentials to the host activity's
 * presenter. The presenter's outcome returns through onSmartCaLogin or onSmartCaAccountSaved, which
 * move to stepSmartCaSignature, or through showSmartCaAccountError or showSmartCaLoginError, which show a
 * dialog. A token delivered to regisSuccess starts a token-based login instead.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import java.util.Objects;

import vnpt.it3.seldavan.data.model.SeldaVanState;
import vnpt.it3.seldavan.data.model.SmartCaLoginParam;
import vnpt.it3.seldavan.data.model.SmartCaToken;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class SmartCaLoginFragment extends BaseSeldavanFragment implements SmartCaLoginView,
        BaseActivity.BackPressListener, View.OnClickListener, SeldaVanState.SeldaVanCallBackResultListener {

    public View rootView;
    public SeldavanHopDongActivity activity;
    public EditText usernameEdit;
    public EditText codeEdit;
    public Button nextButton;
    public TextView usernameErrorView;
    public TextView codeErrorView;
    public TextView smartCaRegisterView;
    public ImageView showPasswordIcon;
    /**
     * Starts false, so the first tap on the eye icon switches the code field to plain text.
     */
    public boolean passwordVisible = false;

    @SuppressLint("SetTextI18n")
    @Override
    public void setUpViews() {
        // The host must be SeldavanHopDongActivity; the presenter and step changes are reached
        // through it.
        activity = (SeldavanHopDongActivity) getActivity();
        setupViews();
    }

    public final void setupViews() {
        ImageView ivBack = rootView.findViewById(ViewIds.ivBack);
        ImageView ivClose = rootView.findViewById(ViewIds.ivClose);
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
        usernameEdit = rootView.findViewById(ViewIds.edtUsername);
        codeEdit = rootView.findViewById(ViewIds.edtMaXacNhan);
        usernameErrorView = rootView.findViewById(ViewIds.tvErrorUsername);
        codeErrorView = rootView.findViewById(ViewIds.tvtvErrorMa);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        showPasswordIcon = rootView.findViewById(ViewIds.ivShowPassword);
        smartCaRegisterView = rootView.findViewById(ViewIds.tvOpenSmartCaRegis);

        showPasswordIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        smartCaRegisterView.setOnClickListener(this);

        tvTitle.setText("Đăng nhập VNPT SmartCA");
        ivClose.setVisibility(View.VISIBLE);
        nextButton.setText("Đăng nhập");

        // Hides the username error as soon as the field is non-empty. INVISIBLE rather than GONE
        // keeps the label's space, so the layout does not shift.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    usernameErrorView.setVisibility(View.INVISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    usernameErrorView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same clearing rule for the code field's error label.
        codeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    codeErrorView.setVisibility(View.INVISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    codeErrorView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Makes this fragment the receiver of the regis and sign callbacks; onDestroyView clears
        // the listener again.
        SeldaVanState.getInstance().setResultListener(this);
    }


    @Override
    public void showSmartCaAccountError(String msg) {
        // Re-enables nextButton and shows the message in a dialog; showSmartCaLoginError does
        // exactly the same.
        enableViewAndHideLoading(1, nextButton);
        showErrorDialog(msg);
    }

    @Override
    public void onSmartCaAccountSaved() {
        enableViewAndHideLoading(1, nextButton);
        // Re-enables nextButton, moves the host to stepSmartCaSignature and shows that step; onSmartCaLogin
        // does the same.
        activity.currentStep = activity.stepSmartCaSignature;
        activity.showCurrentFragment();
    }

    /**
     * Tells the presenter with an empty string, then returns RESULT_OK with ACTIVITY_ACTION_CLOSE
     * false and finishes the host activity.
     */
    private void exitAfterConfirm(AlertDialog dialog, View view) {
        dialog.dismiss();
        activity.getPresenter().updateSignId("");
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Back and the close icon both open this non-cancelable confirmation dialog; only its agree
     * button leaves the flow.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View dialogView = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
        Button btnCancel = dialogView.findViewById(ViewIds.btnCancle);

        Button btnAgree = dialogView.findViewById(ViewIds.btnAgree);
        builder.setView(dialogView);
        AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> dialog.dismiss());
        }
        if (btnAgree != null) {
            btnAgree.setOnClickListener(v -> exitAfterConfirm(dialog, v));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btnNext) {
            // Both fields are always checked so both error labels can show at once. For example,
            // an empty username with a filled code shows the username error, hides the code error
            // and sends nothing.
            boolean edit = true;
            if (usernameEdit.getEditableText().toString().isEmpty()) {
                usernameErrorView.setText(getString(StringRes.banchua_nhaptentaikhoan));
                usernameErrorView.setVisibility(View.VISIBLE);
                edit = false;
            } else {
                usernameErrorView.setVisibility(View.INVISIBLE);
            }
            if (codeEdit.getEditableText().toString().isEmpty()) {
                codeErrorView.setText(getString(StringRes.banchua_nhapma_xacnhan));
                codeErrorView.setVisibility(View.VISIBLE);
                edit = false;
            } else {
                codeErrorView.setVisibility(View.INVISIBLE);
            }
            // The host activity is also required; without it the click stops after validation.
            if (edit && activity != null) {
                showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
                // Only empty text is rejected, so whitespace-only input passes and is sent as
                // typed.
                SmartCaLoginParam param = new SmartCaLoginParam(usernameEdit.getEditableText().toString(), codeEdit.getEditableText().toString());
                activity.getPresenter().loginSmartCa(param);
            }

        } else if (v.getId() == ViewIds.ivClose) {
            onBackPressed();
        } else if (v.getId() == ViewIds.ivBack) {
            // The back icon goes straight to stepContractReview, without the exit dialog that the back key
            // shows.
            activity.currentStep = activity.stepContractReview;
            activity.showCurrentFragment();
        } else if (v.getId() == ViewIds.ivShowPassword) {
            //Show ra password
            passwordVisible = !passwordVisible;
            // The selection is saved because swapping the transformation method can reset the
            // cursor; it is restored below.
            int selectionStart = codeEdit.getSelectionStart();
            int selectionEnd = codeEdit.getSelectionEnd();
            if (passwordVisible) {
                codeEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordIcon.setImageResource(DrawableIds.baseline_on_seldavan);
            } else {
                codeEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordIcon.setImageResource(DrawableIds.baseline_off_seldavan);
            }
            codeEdit.setSelection(selectionStart, selectionEnd);
        } else if (v.getId() == ViewIds.tvOpenSmartCaRegis) {
            // Starts account creation through the shared state object; this click handler waits
            // for no result.
            SeldaVanState.getInstance().requestCreateAccount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set here before setUpViews, which finds every view through it.
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_login_smartca, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SeldaVanState.getInstance().setResultListener(null);
    }

    /**
     * Behaves the same as onSmartCaAccountSaved: it re-enables nextButton and advances the host to
     * stepSmartCaSignature.
     */
    @Override
    public void onSmartCaLogin() {
        enableViewAndHideLoading(1, nextButton);
        activity.currentStep = activity.stepSmartCaSignature;
        activity.showCurrentFragment();
    }

    @Override
    public void showSmartCaLoginError(String msg) {
        enableViewAndHideLoading(1, nextButton);
        showErrorDialog(msg);
    }

    @Override
    public void regisFailed(String error) {
        // Logs the error with a "Say" prefix and shows the raw text in a long toast.
        Log.e("Seldavan", "Say" + error);
        Toast.makeText(context, "From MyVNPT:" + error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void regisSuccess(SmartCaToken data) {
        Log.e("Seldavan", "received: success");
        // A null token object or an empty access token only produces a toast. Otherwise a
        // processing state is shown and the token is handed to the presenter for login.
        if (data == null || CommonUtils.isNullOrEmpty(data.getAccessToken())) {
            Toast.makeText(context, "Không tìm thấy thông tin đăng nhập SmartCA!", Toast.LENGTH_LONG).show();
        } else {
            showProcessing("Vui lòng đợi...", nextButton);
            activity.getPresenter().saveSmartCaToken(data);
        }
    }

    /**
     * Sign callbacks from the shared state are ignored on this screen.
     */
    @Override
    public void signFailed(String error) {

    }

    @Override
    public void signSuccess() {

    }
}
