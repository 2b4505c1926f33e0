/*
 * Start screen for signing a contract, hosted by SeldavanThongTinActivity. setUpViews wires two
 * buttons to this fragment's onClick and keeps a reference to the host. The sign button launches
 * SeldavanHopDongActivity for a result with the presenter's partyId. The later button clears
 * the stored sign id and returns RESULT_OK with the close flag true before finishing the host.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.thongtin.SeldavanThongTinActivity;

/**
 * Màn hình bắt đầu ký hợp đồng điện tử
 */
public class ContractStartFragment extends BaseSeldavanFragment implements View.OnClickListener, BaseActivity.BackPressListener {

    public View rootView;
    public SeldavanThongTinActivity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because setUpViews finds every view through it.
        this.rootView = inflater.inflate(LayoutRes.fragment_seldavan_thong_tin_hop_dong_state3, container, false);
        return rootView;
    }

    /**
     * Empty body: a back press reported to this fragment triggers nothing here.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void setUpViews() {
        ImageView ivBack = rootView.findViewById(ViewIds.ivBack);
        ImageView ivClose = rootView.findViewById(ViewIds.ivClose);
        Button btnSign = rootView.findViewById(ViewIds.btnNext);
        Button btnSignAfter = rootView.findViewById(ViewIds.btnClose);
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);

        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);

        // Both buttons share this fragment as listener, and onClick tells them apart by view id.
        btnSign.setOnClickListener(this);
        btnSignAfter.setOnClickListener(this);

        btnSign.setText(getString(StringRes.batdau_ky_dientu));
        btnSignAfter.setText(getString(StringRes.ky_hopdong_dientu_sau));

        // Overrides the VISIBLE set a few lines above, so both icons end up hidden.
        ivClose.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);

        tvTitle.setText(getString(StringRes.ky_hopdong_dientu));

        // onClick relies on this reference, so clicks only work once setUpViews has run.
        hostActivity = (SeldavanThongTinActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.btnNext) {
            Intent intent = new Intent(hostActivity, SeldavanHopDongActivity.class);
            // The party id is passed from the presenter, and the result comes back to the host
            // activity under request code 2.
            intent.putExtra("partyId", hostActivity.getPresenter().getPartyId());
            hostActivity.startActivityForResult(intent, 2);
        } else if (id == ViewIds.btnClose) {
            // The stored sign id is cleared before the host finishes with the close flag set to true.
            hostActivity.getPresenter().updateSignId("");
            Intent returnIntent = new Intent();
            returnIntent.putExtra("ACTIVITY_ACTION_CLOSE", true);
            hostActivity.setResult(Activity.RESULT_OK, returnIntent);
            hostActivity.finish();
        }
    }
}
