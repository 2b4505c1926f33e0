/*
 * Runs the contract-information step of SeldavanThongTinActivity, where the user chooses a
 * template and, when needed, a signer, previews the rendered PDF, and then confirms. setUpViews
 * binds the views, takes the ContractInfoPresenter from the host and calls loadCatalog with values
 * from InputDataLocalDataSource; results return through the TemplateActionListener callbacks.
 * onTemplateLoaded fills the labels and calls renderContract, onTemplateFile shows the PDF, and
 * onTemplateDone moves the host to renderStep. Tapping a row opens SeldavanDanhMucActivity with
 * request code 3, and onActivityResult applies the choice; every exit path finishes the host with
 * a close flag of true.
 */
package unnamed;

import android.annotation.SuppressLint;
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

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import vnpt.it3.seldavan.data.model.Catalog;
import vnpt.it3.seldavan.data.model.TemplateInfo;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;
import vnpt.it3.seldavan.ui.main.danhmuc.SeldavanDanhMucActivity;
import vnpt.it3.seldavan.ui.main.thongtin.SeldavanThongTinActivity;

public class ContractTemplateFragment extends BaseSeldavanFragment implements TemplateActionListener, BaseActivity.BackPressListener, View.OnClickListener {

    public View             rootView;
    public PDFView          pdfView;
    public Button           nextButton;
    public TextView         tvTemplate;
    public TextView         tvSigner;
    public TextView         tvErrorTemplate;
    public TextView         tvErrorSigner;
    public LinearLayout     signerContainer;
    public LinearLayout     templateContainer;
    public SeldavanThongTinActivity hostActivity;
    /**
     * Supplies the template and signer lists, holds the current template and signer, and runs
     * loading and rendering; it is set from the host in setUpViews.
     */
    public ContractInfoPresenter  presenter;

    @Override
    public void setUpViews() {
        ImageView ivBack = rootView.findViewById(ViewIds.ivBack);
        ImageView ivClose = rootView.findViewById(ViewIds.ivClose);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        pdfView = rootView.findViewById(ViewIds.pdfView);
        tvSigner = rootView.findViewById(ViewIds.tvChuThe);
        tvTemplate = rootView.findViewById(ViewIds.tvMauHD);
        signerContainer = rootView.findViewById(ViewIds.idSignerView);
        templateContainer = rootView.findViewById(ViewIds.idTemplateView);

        rootView.findViewById(ViewIds.rlMauHD).setOnClickListener(this);
        rootView.findViewById(ViewIds.rlChuThe).setOnClickListener(this);
        tvErrorSigner = rootView.findViewById(ViewIds.tvErrorChuThe);
        tvErrorTemplate = rootView.findViewById(ViewIds.tvErrorMauHD);
        //Bind events
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        hostActivity = (SeldavanThongTinActivity) getActivity();
        if (hostActivity != null) {
            presenter = hostActivity.getPresenter();
        }
        showProcessing("\u0110ang t\u1ea3i d\u1eef li\u1ec7u m\u1eabu h\u1ee3p \u0111\u1ed3ng...", nextButton);
        Log.e(
                "LOAD_TINH",
                "\u0110ANG LOAD T\u1ec8NH " + InputDataLocalDataSource.getInstance(getContext()).getInputData().getTinhId()
        );
        // The getTinhId, getIsBBNT and getInput().getMaKH values are read from
        // InputDataLocalDataSource and passed to loadCatalog while the loader is shown.
        presenter.loadCatalog(
                InputDataLocalDataSource.getInstance(getContext()).getInputData().getTinhId(),
                InputDataLocalDataSource.getInstance(getContext()).getInputData().getIsBBNT(),
                InputDataLocalDataSource.getInstance(getContext()).getInputData().getInput().getMaKH()
        );
    }

    /**
     * Empties the presenter's error text with showError("") before returning RESULT_OK with a
     * close flag of true and finishing the host.
     */
    private void dismissAndReturn(AlertDialog dialog, View v) {
        dialog.dismiss();
        presenter.updateSignId("");
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", true);
        hostActivity.setResult(Activity.RESULT_OK, intent);
        hostActivity.finish();
    }

    /**
     * Same result as dismissAndReturn, but reached through the host's signing view and skipped
     * when there is no host.
     */
    public final void finishWithResult() {
        if (hostActivity != null) {
            hostActivity.getPresenter().updateSignId("");
            Intent intent = new Intent();
            intent.putExtra("ACTIVITY_ACTION_CLOSE", true);
            hostActivity.setResult(Activity.RESULT_OK, intent);
            hostActivity.finish();
        }
    }

    /**
     * Reloads only when both a signer and a template are set, first hiding the error labels and
     * showing the loader; a missing template is reported through onTemplateError.
     */
    public final void renderContract() {
        if (presenter.getCurrentSigner() != null && presenter.getTemplate() != null){
            Log.e("RENDER HD", "Đang render hd....");
            tvErrorSigner.setVisibility(View.INVISIBLE);
            tvErrorTemplate.setVisibility(View.INVISIBLE);
            showProcessing("\u0110ang render file h\u1ee3p \u0111\u1ed3ng...", nextButton);
            presenter.reloadContract();
        }
        else {
            Log.e("RENDER HD FAIL", "hmm: ");
        }
        if (presenter.getTemplate() == null) {
            onTemplateError("Kh\u00f4ng t\u00ecm th\u1ea5y m\u1eabu h\u1ee3p \u0111\u1ed3ng!");
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onTemplateFile(File contractPdf) {
        // Hides the loader and loads the rendered PDF file into the viewer.
        enableViewAndHideLoading(1, nextButton);
        pdfView.fromFile(contractPdf).enableSwipe(true).enableDoubletap(true).load();
    }

    @Override
    public void onTemplateError(String message) {
        // Serves both as a callback and as the local path for not-found texts: it hides the loader
        // and shows the text in an error dialog.
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(message);
    }
    @Override
    public void onTemplateLoaded(TemplateInfo templateInfo, boolean isAutoSign) {
        enableViewAndHideLoading(1, nextButton);
        if (presenter.getTemplate() != null) {
            tvTemplate.setText(presenter.getTemplate().getName());
            if (isAutoSign) {
                presenter.setContractAuto(true);
                signerContainer.setVisibility(View.GONE);
                renderContract();
            } else {
                presenter.setContractAuto(false);
                templateContainer.setVisibility(View.VISIBLE);
                signerContainer.setVisibility(View.VISIBLE);
                if (presenter.getCurrentSigner() != null) {
                    tvSigner.setText(presenter.getCurrentSigner().getTen());
                    renderContract();
                } else {
                    onTemplateError("Kh\u00f4ng t\u00ecm th\u1ea5y ch\u1ee7 th\u1ec3 h\u1ee3p \u0111\u1ed3ng!");
                }
            }
        } else {
            onTemplateError("Kh\u00f4ng t\u00ecm th\u1ea5y m\u1eabu h\u1ee3p \u0111\u1ed3ng!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Both picker rows use request code 3, so isPickingSigner() chooses the branch. When it is
        // true, the returned id is matched against getSigners() user ids; when it is false, it is
        // matched against getTemplates() ids.
        switch (requestCode) {
            case 3:
                if (data != null) {
                    String idSelected = data.getStringExtra("seldavan_result");
                    if (presenter.isPickingSigner()) {
                        for (int i = 0; i < presenter.getSigners().size(); i++) {
                            if (presenter.getSigners().get(i).getUserId().equals(idSelected)) {
                                presenter.setCurrentSigner(presenter.getSigners().get(i));
                                break;
                            }
                        }
                        // When no user id matches, the previous current signer is kept and its
                        // name is shown again.
                        tvSigner.setText(presenter.getCurrentSigner().getTen());
                    } else {
                        // The loader is shown before the matching template is set with
                        // setTemplate.
                        showProcessing("\u0110ang render h\u1ee3p \u0111\u1ed3ng...", nextButton);
                        for (int i = 0; i < presenter.getTemplates().size(); i++) {
                            if (presenter.getTemplates().get(i).getId().equals(idSelected)) {
                                presenter.setTemplate(presenter.getTemplates().get(i));
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_thong_tin_hop_dong_state1, container, false);
        return rootView;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View view) {
        Gson gson;
        Intent intent;
        ArrayList<Catalog> data;
        int id = view.getId();
        if (id == ViewIds.btnNext) {
            // Both fields are checked on every tap so each error label reflects its own state.
            // createDraft is called only when both are set, and the step advances later in
            // onTemplateDone.
            boolean isValid = true;
            if (presenter.getTemplate() == null) {
                isValid = false;
                tvErrorTemplate.setVisibility(View.VISIBLE);
            } else {
                tvErrorTemplate.setVisibility(View.INVISIBLE);
            }
            if (presenter.getCurrentSigner() == null) {
                isValid = false;
                tvErrorSigner.setVisibility(View.VISIBLE);
            } else {
                tvErrorSigner.setVisibility(View.INVISIBLE);
            }
            if (isValid) {
                showProcessing("H\u1ec7 th\u1ed1ng \u0111ang th\u1ef1c hi\u1ec7n qu\u00e1 tr\u00ecnh t\u1ea1o h\u1ee3p \u0111\u1ed3ng. Vui l\u00f2ng \u0111\u1ee3i trong gi\u00e2y l\u00e1t!", nextButton);
                presenter.createDraft();
            }
        } else if (id == ViewIds.ivClose) {
            // Close asks for confirmation in a non-cancelable, full-width dialog; agreeing goes
            // through dismissAndReturn.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());

            View dialogView = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
            Button btnCancel = dialogView.findViewById(ViewIds.btnCancle);
            Button btnAgree = dialogView.findViewById(ViewIds.btnAgree);

            alertDialogBuilder.setView(dialogView);
            final AlertDialog dialog = alertDialogBuilder.show();
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (btnCancel != null) {
                btnCancel.setOnClickListener(v -> dialog.dismiss());
            }

            if (btnAgree != null) {
                btnAgree.setOnClickListener(v -> dismissAndReturn(dialog, v));
            }
        } else if (id == ViewIds.ivBack) {
            finishWithResult();
        } else if (id == ViewIds.rlMauHD) {
            // Each picker row first calls setPickingSigner, false for templates and true for
            // signers. It then sends the list as JSON Catalog entries of id and name, together with
            // isPickingSigner().
            presenter.setPickingSigner(false);
            //Template
            data = new ArrayList<>();
            for (int i = 0; i < presenter.getTemplates().size(); i++) {
                data.add(new Catalog(presenter.getTemplates().get(i).getId(), presenter.getTemplates().get(i).getName()));
            }
            intent = new Intent(getContext(), SeldavanDanhMucActivity.class);
            gson = new Gson();
            intent.putExtra("danhMucExtra", gson.toJson(data));
            intent.putExtra("danhMucTypeExtra", presenter.isPickingSigner());
            startActivityForResult(intent, 3);
        } else if (id == ViewIds.rlChuThe) {
            presenter.setPickingSigner(true);
            //Signer
            data = new ArrayList<>();
            for (int i = 0; i < presenter.getSigners().size(); i++) {
                data.add(new Catalog(presenter.getSigners().get(i).getUserId(), presenter.getSigners().get(i).getTen()));
            }
            intent = new Intent(getContext(), SeldavanDanhMucActivity.class);
            gson = new Gson();
            intent.putExtra("danhMucExtra", gson.toJson(data));
            intent.putExtra("danhMucTypeExtra", presenter.isPickingSigner());
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void onTemplateDone() {
        // Hides the loader and tells the host to show its renderStep fragment.
        enableViewAndHideLoading(1, nextButton);
        hostActivity.currentStep = hostActivity.renderStep;
        hostActivity.showCurrentFragment();
    }
}
