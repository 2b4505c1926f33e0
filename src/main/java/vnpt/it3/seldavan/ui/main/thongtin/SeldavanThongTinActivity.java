/*
 * Creating a contract from a template (extra "checkcontractexist", sent by the processing screen
 * when the order has no contract yet). Its steps are ContractTemplateFragment (template and signer,
 * the rendered draft), ContractConfirmFragment (where the contract will be sent, submit or sign
 * automatically) and ContractStartFragment (sign now or later). ContractInfoPresenterImpl answers
 * through ContractDetailView, and the activity hands each answer on to the fragments that take
 * it. It answers its caller with ACTIVITY_ACTION_CLOSE and ACTIVITY_ACTION_MESSAGE.
 */
package vnpt.it3.seldavan.ui.main.thongtin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import unnamed.BaseActivity;
import unnamed.ContractDetailView;
import unnamed.ContractTemplateFragment;
import unnamed.ContractConfirmFragment;
import unnamed.ContractInfoPresenterImpl;
import unnamed.ContractInfoPresenter;
import unnamed.ContractStartFragment;
import unnamed.DraftSubmitView;
import unnamed.TemplateActionListener;

import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.data.model.TemplateInfo;

public class SeldavanThongTinActivity extends BaseActivity implements ContractDetailView {
    public static boolean isActivityStarted = false;
    public ContractInfoPresenter presenter;
    public FragmentManager fragmentManager;
    public List<Fragment> fragments;

    public int stepTemplate = 0;
    public int stepConfirm = 1;
    public int stepStart = 2;

    public int currentStep = stepTemplate;
    /**
     * The steps the fragments name by their role: back from the confirmation, the confirmation
     * once the draft is made, and the start of signing once it is submitted.
     */
    public int previousStep = stepTemplate;
    public int renderStep = stepConfirm;
    public int nextStep = stepStart;

    public ContractInfoPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ContractInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_seldavan_hop_dong);
    }

    @Override
    public void setupViews() {
        presenter = new ContractInfoPresenterImpl(this, (CheckContractExist) getIntent().getSerializableExtra("checkcontractexist"));
        fragments = new ArrayList<Fragment>();
        fragments.add(new ContractTemplateFragment());
        fragments.add(new ContractConfirmFragment());
        fragments.add(new ContractStartFragment());
        fragmentManager = getSupportFragmentManager();
        showCurrentFragment();
    }

    @Override
    public void loadData() {
    }

    public void showCurrentFragment() {
        if (currentStep >= 0 && currentStep < fragments.size()) {
            fragmentManager.beginTransaction().replace(ViewIds.container, fragments.get(currentStep)).addToBackStack(null).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityStarted = false;
    }

    @Override
    public void onDestroy() {
        presenter.dispose();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED || data == null)
            return;
        if (requestCode == 2) {
            Intent i = new Intent();
            i.putExtra("ACTIVITY_ACTION_CLOSE", data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", false));
            i.putExtra("ACTIVITY_ACTION_MESSAGE", data.getStringExtra("ACTIVITY_ACTION_MESSAGE"));
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    /**
     * The presenter drops its answers while this is false, that is while the screen is stopped.
     */
    @Override
    public boolean isActive() {
        return isActivityStarted;
    }

    @Override
    public void onPdfLoaded(File contractPdfFile) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof TemplateActionListener) {
                ((TemplateActionListener) f).onTemplateFile(contractPdfFile);
            }
        }
    }

    @Override
    public void showTemplate(TemplateInfo template, boolean isEditable) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof TemplateActionListener) {
                ((TemplateActionListener) f).onTemplateLoaded(template, isEditable);
            }
        }
    }

    @Override
    public void showTemplateError(String msg) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof TemplateActionListener) {
                ((TemplateActionListener) f).onTemplateError(msg);
            }
        }
    }

    /**
     * The draft is created: the template step moves on.
     */
    @Override
    public void onDraftCreated() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof TemplateActionListener) {
                ((TemplateActionListener) f).onTemplateDone();
            }
        }
    }

    /**
     * The draft is submitted (or signed automatically): the confirmation step moves on.
     */
    @Override
    public void onDraftSubmitted() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof DraftSubmitView) {
                ((DraftSubmitView) f).onDraftSubmitted();
            }
        }
    }

    @Override
    public void showSubmitError(String msg) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof DraftSubmitView) {
                ((DraftSubmitView) f).showSubmitError(msg);
            }
        }
    }
}
