/*
 * Lists the contracts waiting to be signed and lets the user pick one before moving on.
 * onCreateView stores the root view; setUpViews then wires the views, creates an empty adapter and
 * asks the host activity's presenter to load the list. Results arrive through onContractsLoaded or
 * onContractError. A single result skips the list and opens the detail step directly; otherwise
 * the user chooses a row and presses next. Back and the close icon both open a confirmation dialog
 * that ends signing and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import vnpt.it3.seldavan.data.model.HopDongChoKy;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

public class PendingContractFragment extends BaseSeldavanFragment implements ContractListView, BaseActivity.BackPressListener,
        View.OnClickListener, PendingContractAdapter.OnContractSelectedListener {


    public View rootView;
    public TextView errorText;
    public SeldavanHopDongActivity contractActivity;
    public SwipeRefreshLayout refreshLayout;

    public Button nextButton;
    public PendingContractAdapter adapter;

    /**
     * Runs when the user confirms leaving. It ends signing with an empty argument, returns
     * RESULT_OK with ACTIVITY_ACTION_CLOSE set to false, and finishes the host activity.
     */
    private void closeContractFlow(AlertDialog dialog, View v) {
        dialog.dismiss();
        contractActivity.getPresenter().updateSignId("");
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
        contractActivity.setResult(Activity.RESULT_OK, intent);
        contractActivity.finish();
    }

    @Override
    public void setUpViews() {
        initViews();
    }

    /**
     * Looks up every view through rootView, so it must run after onCreateView.
     */
    public final void initViews() {
        ImageView backView = rootView.findViewById(ViewIds.ivBack);
        ImageView closeView = rootView.findViewById(ViewIds.ivClose);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
        errorText = rootView.findViewById(ViewIds.tvError);

        RecyclerView recyclerView = rootView.findViewById(ViewIds.rcDanhSach);

        refreshLayout = rootView.findViewById(ViewIds.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(context.getResources().getColor(ColorRes.colorPrimary_seldaVan));
        tvTitle.setText(getString(StringRes.hop_dong_cho_ky));

        backView.setVisibility(View.GONE);
        // The back arrow is hidden and the close icon takes its place; taps on it are handled in
        // onClick.
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Starts with an empty list; rows arrive later through onContractsLoaded.
        adapter = new PendingContractAdapter(new ArrayList<>(), getContext(), this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);


        contractActivity = (SeldavanHopDongActivity) getActivity();

        // With a null activity the first load is skipped.
        if (contractActivity != null) {
            showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
            contractActivity.getPresenter().loadPendingContracts();
        }

        // Pull to refresh repeats the same presenter load; the spinner is turned off again in
        // onContractsLoaded or onContractError.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                contractActivity.getPresenter().loadPendingContracts();
            }
        });
    }

    @Override
    public void onContractsLoaded(ArrayList<HopDongChoKy> data) {
        // With exactly one contract there is nothing to choose, so it is marked with setOne(true),
        // selected, and the activity jumps straight to the detail step. With zero or several
        // contracts, the list is sorted in reverse natural order of HopDongChoKy and shown; an
        // empty list just leaves no rows.
        if (data.size() == 1) {
            enableViewAndHideLoading(1, nextButton);
            if (contractActivity != null) {
                data.get(0).setOne(true);
                contractActivity.getPresenter().setPendingContract(data.get(0));
                contractActivity.currentStep = contractActivity.contractDetailStep;
                contractActivity.showCurrentFragment();
            }
        } else {
            enableViewAndHideLoading(1, nextButton);
            Collections.sort(data, Collections.reverseOrder());
            adapter.setContracts(data);
        }
        // Runs after either branch, so a refresh always stops spinning on success.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onContractError(String message) {
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(message);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onContractSelected(HopDongChoKy contract) {
        if (contract != null) {
            errorText.setVisibility(ViewGroup.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Builds the leave confirmation from a custom layout. Because it is not cancelable, back
        // presses and outside taps do not close it; only its buttons do.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = LayoutInflater.from(requireContext());

        View dialogView = inflater
                .inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);
        dialogBuilder.setView(dialogView);
        Button cancelButton = dialogView.findViewById(ViewIds.btnCancle);
        Button agreeButton = dialogView.findViewById(ViewIds.btnAgree);

        final AlertDialog dialog = dialogBuilder.show();
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // Full width, with the height fitting the content.
        Objects.requireNonNull(window).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each button is wired only if the layout has it. Cancel just closes the dialog, while
        // agree ends the whole flow.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> dialog.dismiss());
        }
        if (agreeButton != null) {
            agreeButton.setOnClickListener(v -> closeContractFlow(dialog, v));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The close icon goes through the same confirmation as back.
        if (id == ViewIds.ivClose) {
            onBackPressed();
        } else if (id == ViewIds.btnNext) {
            // Next proceeds only when a row is chosen; otherwise errorText stays visible until a
            // row is tapped.
            if (contractActivity != null && adapter.getSelectedContract() != null) {
                errorText.setVisibility(ViewGroup.INVISIBLE);
                contractActivity.getPresenter().setPendingContract(adapter.getSelectedContract());
                contractActivity.currentStep = contractActivity.contractDetailStep;
                contractActivity.showCurrentFragment();
            } else {
                errorText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews finds all its views through it.
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_ds_hop_dong_cho_ky, container, false);
        return rootView;
    }
}
