/*
 * Bottom sheet where the user ticks two legal-policy boxes and an agreement box before continuing.
 * newInstance stores a request code and the three initial checked states as arguments.
 * onCreateView inflates the views and styles the policy-name part of the terms text as a link,
 * then bindListeners wires the controls and restores those states. Every checkbox change is
 * reported through the static PolicyConfirmListener. Next passes only when the first policy and
 * the agreement are checked, and then reports "OK". Tapping the terms text opens a full-screen
 * WebView dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import java.util.Objects;

import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class PolicyConfirmDialog extends BottomSheetDialogFragment {

    public LinearLayout closeLayout;
    public SeldavanHopDongActivity activity;
    /**
     * type and position are read from the keys "mType" and "position", which newInstance never
     * puts, so for dialogs built through newInstance both stay 0.
     */
    public int type = 0, position = 0, requestCode;

    /**
     * The field is static, so every instance shares it. Each construction replaces it, and the
     * callbacks of all instances go to the most recently supplied listener.
     */
    public static PolicyConfirmListener listener;
    public CheckBox policyCheck1;
    public CheckBox policyCheck2;
    public CheckBox agreeCheck;
    public Button nextButton;

    public TextView policyError1, policyError2, agreeError,
            policyText;

    public View rootView;

    public PolicyConfirmDialog(PolicyConfirmListener policyListener) {
        listener = policyListener;
    }

    /**
     * The keys "accept1", "accept2" and "accept3" are read back in bindListeners to preset
     * policyCheck1, policyCheck2 and agreeCheck.
     */
    public static PolicyConfirmDialog newInstance(int requestCode, PolicyConfirmListener policyListener, boolean accept1, boolean accept2, boolean accept3) {

        PolicyConfirmDialog dialog = new PolicyConfirmDialog(policyListener);

        Bundle args = new Bundle();
        args.putInt("mRequestCode", requestCode);
        args.putBoolean("accept1", accept1);
        args.putBoolean("accept2", accept2);
        args.putBoolean("accept3", accept3);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestCode, type, position and activity are only filled when arguments exist; otherwise
        // they keep their defaults and activity stays null.
        if (getArguments() != null) {
            requestCode = getArguments().getInt("mRequestCode");
            type = getArguments().getInt("mType");
            position = getArguments().getInt("position");
            activity = (SeldavanHopDongActivity) getActivity();
            Log.e("mRequestCode", "code = " + requestCode);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutRes.dialog_confirm_policy, container, false);

        // A clickable root consumes touches that land on empty areas of the sheet, so they do not
        // fall through to views beneath it.
        rootView.setClickable(true);
        closeLayout = rootView.findViewById(ViewIds.ivCloseDialog);
        policyCheck1 = rootView.findViewById(ViewIds.cbDieuKhoanPhapLy1);
        policyCheck2 = rootView.findViewById(ViewIds.cbDieuKhoanPhapLy2);
        agreeCheck = rootView.findViewById(ViewIds.cbHieuVaDongY);
        nextButton = rootView.findViewById(ViewIds.btnNext);

        policyError1 = rootView.findViewById(ViewIds.tvErrorDieuKhoan);
        policyError2 = rootView.findViewById(ViewIds.tvErrorDieuKhoan2);
        agreeError = rootView.findViewById(ViewIds.tvErrorDongY);
        policyText = rootView.findViewById(ViewIds.tvDieuKhoanPhapLy);

        // The text is the acceptance prefix, a space, then the policy name. The span runs from the
        // prefix length to the end. For example, a 10-character prefix and a 20-character name
        // give a span from 10 to 31, covering the space and the name.
        String terms = getString(StringRes.da_doc_va_chap_thuan) +
                " " + getString(StringRes.chinh_sach_bao_ve_du_lieu);

        SpannableString sb = new SpannableString(terms);

        sb.setSpan(new ClickableSpan() {

                       @Override
                       public void onClick(View widget) {
                           Toast.makeText(widget.getContext(), "Clicked me", Toast.LENGTH_SHORT).show();

                       }

                       @Override
                       public void updateDrawState(TextPaint ds) {
                           // getActivity() is called at draw time, so this relies on the fragment
                           // still being attached whenever the text is drawn.
                           ds.setColor(getActivity().getApplicationContext()
                                   .getResources().getColor(ColorRes.colorPrimary_seldaVan));
                           ds.setUnderlineText(true); // set to false to remove underline
                       }
                   },
                getString(StringRes.da_doc_va_chap_thuan).length(), // start of link text
                terms.length(), // end of link text
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        policyText.setText(sb, TextView.BufferType.SPANNABLE);
        policyText.didTouchFocusSelect();

        // Must run after every findViewById above, because bindListeners uses all the checkbox,
        // error, text and button fields.
        bindListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Shows the first error label when the box is unchecked and hides it (INVISIBLE keeps its
     * space) when checked. It then reports all three states: the new value for box one and the
     * current values of the other two.
     */
    private void onPolicy1Changed(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            policyError1.setVisibility(View.VISIBLE);
            listener.onPolicyStateChanged(false, policyCheck2.isChecked(),
                    agreeCheck.isChecked());

        } else {
            policyError1.setVisibility(View.INVISIBLE);
            listener.onPolicyStateChanged(true, policyCheck2.isChecked(),
                    agreeCheck.isChecked());
        }
    }

    /**
     * Same pattern for the second policy box: its error label follows its state, and the listener
     * gets the full three-value state with the new value in the middle position.
     */
    private void onPolicy2Changed(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            policyError2.setVisibility(View.VISIBLE);
            listener.onPolicyStateChanged(policyCheck1.isChecked(), false,
                    agreeCheck.isChecked());
        } else {
            policyError2.setVisibility(View.INVISIBLE);
            listener.onPolicyStateChanged(policyCheck1.isChecked(), true,
                    agreeCheck.isChecked());
        }
    }

    /**
     * Same pattern for the agreement box; its new value goes last in the three-value state
     * reported to the listener.
     */
    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            agreeError.setVisibility(View.VISIBLE);
            listener.onPolicyStateChanged(policyCheck1.isChecked(),
                    policyCheck2.isChecked(),
                    false);
        } else {
            agreeError.setVisibility(View.INVISIBLE);
            listener.onPolicyStateChanged(policyCheck1.isChecked(),
                    policyCheck2.isChecked(),
                    true);
        }
    }

    /**
     * Reports "OK" to the shared listener first, then dismisses the sheet.
     */
    public final void accept() {
        listener.onPolicyConfirmed("OK");
        dismiss();
    }

    /**
     * Builds an AlertDialog around a WebView that has JavaScript enabled and loads the URL held in
     * the url_dieu_khoan_2 string resource. The dialog is non-cancelable, so only the close icon,
     * when the layout has one, dismisses it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void showTermsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        View dialogView = LayoutInflater.from(requireContext()).inflate(
                LayoutRes.dialog_seldavan_webview,
                null);

        ImageView closeWebview = dialogView.findViewById(ViewIds.ivCloseDialog);

        WebView webView = dialogView.findViewById(ViewIds.wvDieuKhoan);

        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(getString(StringRes.url_dieu_khoan_2));
        }

        builder.setView(dialogView);
        AlertDialog mDialog = builder.show();
        mDialog.setCancelable(false);

        // The window is sized to the full display width and height in pixels, and given a
        // transparent background so only the layout's own background shows.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        Objects.requireNonNull(mDialog.getWindow()).setLayout(width, height);
        Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (closeWebview != null)
            closeWebview.setOnClickListener(view -> mDialog.dismiss());
    }

    /**
     * Listeners are attached before the saved states are applied, so the setChecked calls at the
     * end fire the change handlers. setChecked only fires when the value changes: a box restored
     * as true fires and hides its error, while one restored as false stays unchanged and fires
     * nothing.
     */
    public final void bindListeners() {

        policyCheck1.setOnCheckedChangeListener(this::onPolicy1Changed);
        policyCheck2.setOnCheckedChangeListener(this::onPolicy2Changed);
        agreeCheck.setOnCheckedChangeListener(this::onAgreeChanged);

        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsDialog();
            }
        });

        closeLayout.setOnClickListener(this::onCloseClicked);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ONCLICK", "NEXT");
                // Proceeds only when the first policy and the agreement are both checked
                boolean result1 = false;
                // Both error labels are refreshed on every press. Trace: policyCheck1 checked and
                // agreeCheck unchecked sets result1 to true here, then back to false below, shows
                // agreeError and skips accept. policyCheck2 is never tested.
                if (!policyCheck1.isChecked()) {
                    policyError1.setVisibility(View.VISIBLE);

                } else {
                    result1 = true;
                    policyError1.setVisibility(View.INVISIBLE);
                }

                if (!agreeCheck.isChecked()) {
                    result1 = false;
                    agreeError.setVisibility(View.VISIBLE);
                } else {
                    agreeError.setVisibility(View.INVISIBLE);
                }

                if (result1) accept();
            }
        });

        // getArguments() is not null-checked here, so the dialog must be created with arguments,
        // as newInstance does.
        boolean accept1 = getArguments().getBoolean("accept1");
        policyCheck1.setChecked(accept1);
        boolean accept2 = getArguments().getBoolean("accept2");
        policyCheck2.setChecked(accept2);
        boolean accept3 = getArguments().getBoolean("accept3");
        agreeCheck.setChecked(accept3);

    }

}
