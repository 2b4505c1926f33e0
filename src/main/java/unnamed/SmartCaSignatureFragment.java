/*
 * Runs the SmartCA configuration step of SeldavanHopDongActivity: the user picks a certificate and
 * draws a signature, and the step builds a SmartCASignParam before handing control to the next
 * step. The work is a chain of presenter requests and view callbacks. setUpViews asks for the
 * SmartCA config, onSmartCaConfig copies it into signParam and asks for certificates,
 * onCertificatesLoaded fills the spinner, and picking an item selects that certificate. The next
 * button encodes the drawing and calls fetchContract; onContractBase64Ready stores the string it
 * receives as the contract and requests signature positions, and showSignaturePositions completes
 * signParam and advances the host.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.util.ArrayList;
import java.util.Objects;

import vnpt.it3.seldavan.data.model.SignaturePositionResponse;
import vnpt.it3.seldavan.data.model.SmartCAListCert;
import vnpt.it3.seldavan.data.model.SmartCaConfig;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class SmartCaSignatureFragment extends BaseSeldavanFragment implements BaseActivity.BackPressListener, View.OnClickListener, SmartCaView {

    /**
     * Taken from the host activity in setUpViews and null until then; every later callback and
     * click handler calls it directly.
     */
    public ContractPresenter presenter;
     public  View rootView;

     public SignaturePad signaturePad;
     public ImageButton clearButton;
     public Button nextButton;
     public SeldavanHopDongActivity  hostActivity;


     public Spinner certSpinner;
     public Boolean resumed = true;
    /**
     * Filled in across several callbacks: config fields in onSmartCaConfig, the image on Next, the
     * contract string in onContractBase64Ready, and positions, ids and signer name in
     * showSignaturePositions. Only then is it passed to the presenter.
     */
    public vnpt.it3.seldavan.data.model.SmartCASignParam signParam = new vnpt.it3.seldavan.data.model.SmartCASignParam();

    @Override
    public void setUpViews() {

        // Views are bound first so nextButton exists for showProcessing; when there is no host
        // activity, no presenter is fetched and nothing loads.
        bindViews();
        hostActivity = (SeldavanHopDongActivity) getActivity();
        if(hostActivity!= null)
        {
            presenter = hostActivity.getPresenter();
            showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
            presenter.getListConfigSmartCaV2();
        }
    }


    public final void bindViews()
    {
        ImageView ivBack = rootView.findViewById(ViewIds.ivBack);
        ImageView ivClose = rootView.findViewById(ViewIds.ivClose);
        signaturePad = rootView.findViewById(ViewIds.signaturePad);
        clearButton = rootView.findViewById(ViewIds.clear_signature);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
        tvTitle.setText("Cấu hình chữ ký SmartCA");
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        signaturePad.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nextButton.setText(getResources().getString(StringRes.tieptuc));
        certSpinner = rootView.findViewById(ViewIds.dropCerts);
        certSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                 // The spinner position is used directly as an index into getCertList(). This
                 // lines up because onCertificatesLoaded builds the adapter from that same list.
                 signWithCert(presenter.getCertList().get(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    public final void signWithCert(SmartCAListCert cert)
    {
        presenter.setCertId(cert.getCertificateId());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutRes.fragment_seldavan_config_smartca_signature, container, false);
        return rootView;
    }

    @Override
    public void showCertificatesError(String message) {
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(message);
    }

     @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored and the step stays open.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Only request code 2 with data is handled. Its close flag and message are copied into a
        // fresh intent, returned as RESULT_OK, and the whole host activity finishes, not just this
        // step.
        if (data != null && requestCode == 2) {
            boolean activityActionClose = data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", false);
            String activityMessage = data.getStringExtra("ACTIVITY_ACTION_MESSAGE");

            //Handle result
            Intent intent = new Intent();
            intent.putExtra("ACTIVITY_ACTION_CLOSE", activityActionClose);
            intent.putExtra("ACTIVITY_ACTION_MESSAGE", activityMessage);
            hostActivity.setResult(Activity.RESULT_OK, intent);
            hostActivity.finish();
        }
    }
     @Override
    public void onBackPressed() {

        // Asks for confirmation before leaving. Because setCancelable(false) is used, the dialog
        // closes only through its two buttons.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());

        View dialogView = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
        Button btnCancel = dialogView.findViewById(ViewIds.btnCancle);
        Button btnAgree = dialogView.findViewById(ViewIds.btnAgree);

        alertDialogBuilder.setView(dialogView);
        final AlertDialog dialog = alertDialogBuilder.show();
        dialog.setCancelable(false);
        // requireNonNull throws if the dialog has no window; otherwise the window is stretched to
        // full width.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> dialog.dismiss());
        }

        if (btnAgree != null) {
            btnAgree.setOnClickListener(v -> dismissAndFinish(dialog, v));
        }
    }
    /**
     * Resets the presenter callback to an empty string, then returns RESULT_OK with a close flag
     * of false and no message extra.
     */
    private void dismissAndFinish(AlertDialog dialog, View v) {
        dialog.dismiss();
        hostActivity.getPresenter().updateSignId("");
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        hostActivity.setResult(Activity.RESULT_OK, intent);
        hostActivity.finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.btnNext) {
            // An empty pad blocks the step with a toast and no request is made.
            if (!signaturePad.isEmpty()) {
                Bitmap trimmedSignature = signaturePad.getTransparentSignatureBitmap();
                // White pixels are stripped from the transparent bitmap before Base64 encoding,
                // and the result goes into signParam ahead of fetchContract.
                Bitmap finalSignature = BitmapUtils.removeColor(trimmedSignature, Color.WHITE);
                String base64StringOfBitmap = ContractFileUtils.encodeBitmapToBase64(finalSignature);
                signParam.setBase64Image(base64StringOfBitmap);
                showProcessing(getString(StringRes.dang_tai_du_lieu), rootView);
                presenter.convertContractToBase64();
            } else {
                Toast.makeText(context, "Bạn chưa vẽ chữ ký", Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.btnClose) {
            Log.e("OnCLICK", "click");
            signaturePad.clear();
        } else if (id == ViewIds.ivClose) {
            onBackPressed();
        } else if (id == ViewIds.clear_signature) {
            signaturePad.clear();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }


    @Override
    public void onContractBase64Ready(String base64) {

        // The base64 argument is stored as the contract content. The flow then goes straight on
        // to fetching signature positions, with the loader shown again.
        enableViewAndHideLoading(1, nextButton);
        signParam.setContract(base64);
        showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
        presenter.loadSignaturePositions();
    }

    @Override
    public void showSignaturePositions(ArrayList<SignaturePositionResponse> signaturePositionResponse) {

        enableViewAndHideLoading(1, nextButton);
        // Positions are converted by the presenter, and user id, contract id and signer name are
        // also read from it, so signParam is complete when setSignParam runs.
        signParam.setListPosition(presenter.toSignaturePositions(signaturePositionResponse));
        signParam.setUserId(presenter.getUserId());
        signParam.setContractId(presenter.getContractId());
        signParam.setSignerName(presenter.getUserInfo().getTen());
        presenter.setSignParam(signParam);
        Log.e("smartCASignParam", "positions: " + signParam.getListPosition().size());
        //Next step
        hostActivity.currentStep = hostActivity.stepSmartCaSignConfirm;
        hostActivity.showCurrentFragment();
    }


     @Override
    public void showSignaturePositionsError(String message) {
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(message);
    }

    @Override
    public void onSmartCaConfig(SmartCaConfig config) {

        if (config != null) {
            // A null config leaves the four display fields unset, but certificate loading still
            // goes ahead.
            signParam.setFontSize(config.getFontSize());
            signParam.setSignerBy(config.getSignBy());
            signParam.setSignerDate(config.getSignDate());
            signParam.setVisibleType(config.getVisibleType());
        }
        presenter.getListCertSmartCAV2();
    }

     @Override
    public void onCertificatesLoaded() {
        enableViewAndHideLoading(1, nextButton);
        Resources res = getResources();
        // The adapter receives the certificate list and the presenter's selected certificate. Its
        // order defines the positions that onItemSelected indexes with.
        CertListAdapter dropdownAdapter = new CertListAdapter(context, LayoutRes.item_seldavan_drop_certs, presenter.getCertList(), presenter.findSelectedCert(), res);
        certSpinner.setAdapter(dropdownAdapter);
    }

     @Override
    public void showSmartCaConfigError(String message) {
        enableViewAndHideLoading(1, nextButton);
        showErrorDialog(message);
    }
}
