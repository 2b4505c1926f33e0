/*
 * Shows the identity-failure screen inside SeldavanHopDongActivity. onCreateView inflates the
 * layout, and setUpViews then looks up the views, takes the presenter from the host, and fills in
 * the texts by comparing the customer's stored document number with the one in the identity
 * result. The exit button hands a RESULT_OK intent with the close flag false and a message back to
 * the host and finishes it. onCreateView must run before setUpViews, because initViews reads
 * rootView.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

/**
 * Màn hình xác thực thất bại
 */
public class IdentityFailedFragment extends BaseSeldavanFragment implements BaseActivity.BackPressListener {

    /**
     * Set in onCreateView and read by initViews, so it must be non-null before setUpViews runs.
     */
    public View rootView;
    public TextView statusText;
    public TextView infoText;
    /**
     * Assigned in setUpViews and later used by the exit button's listener to set the result and
     * finish.
     */
    public SeldavanHopDongActivity hostActivity;
    public TextView idText;
    public TextView nameText;
    public LinearLayout testContainer;
    /**
     * Presenter taken from the host; it supplies both the identity result and the customer info
     * compared below.
     */
    public ContractPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutRes.fragment_seldavan_dinh_danh_that_bai, container, false);
        return rootView;
    }

    /**
     * Left empty, so this fragment does nothing of its own when it is told about a back press.
     */
    @Override
    public void onBackPressed() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setUpViews() {
        // Has to run first because the branch below writes to the text views and container that
        // initViews looks up.
        initViews();
        hostActivity = (SeldavanHopDongActivity) getActivity();
        if (hostActivity != null) {
            presenter = hostActivity.getPresenter();
        }
        // The texts are filled only when this id equals 2; any other value leaves the views as the
        // layout inflated them.
        if (presenter.getDocumentInfo().getDinhdanhThatBaiId() == 2) {
            int typeId = presenter.getDocumentInfo().getTypeId();
            String type = "";
            // Maps typeId 0 to 3 to a document label; any other value leaves type empty, so
            // both placeholders in the message get an empty string.
            switch (typeId) {
                case 0:
                    type = "CMND";
                    break;
                case 1:
                    type = "CCCD";
                    break;
                case 2:
                    type = "Hộ Chiếu";
                    break;
                case 3:
                    type = "Căn cước";
                    break;
            }
            String soGt = presenter.getUserInfo().getSoGt();
            String id = presenter.getDocumentInfo().getInfoData().getObject().getId();
            // Lowercasing both sides makes the comparison ignore case, so "ab12" and "AB12" count
            // as a match and take the else branch.
            if (!soGt.toLowerCase().equals(id.toLowerCase())) {
                statusText.setText(getResources().getString(StringRes.thongbao_dau));
                // The same label fills both format placeholders, and Html.fromHtml renders any
                // markup in the string resource.
                infoText.setText(Html.fromHtml(getString(StringRes.xinloi_thongtin_cmnd_khongkhop, type, type)));
            } else {
                infoText.setText(getResources().getString(StringRes.solan_dinhdanh_thatbai));
                statusText.setText(getString(StringRes.dinh_danh_that_bai));
            }
            // Runs in both branches, so this container is always hidden on this path.
            testContainer.setVisibility(View.GONE);
            // Puts the stored value and the verified value side by side, e.g. "0123 - 0456", so
            // the user can see the mismatch.
            idText.setText(presenter.getUserInfo().getSoGt() + " - " + presenter.getDocumentInfo().getInfoData().getObject().getId());
            nameText.setText(presenter.getUserInfo().getHoTenKH() + " - " + presenter.getDocumentInfo().getInfoData().getObject().getName());
        }
    }

    public final void initViews() {
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
        ImageView ivBack = rootView.findViewById(ViewIds.ivBack);
        ImageView ivClose = rootView.findViewById(ViewIds.ivClose);
        infoText = rootView.findViewById(ViewIds.tvThongTinDinhDanh);
        statusText = rootView.findViewById(ViewIds.tvThongBao);
        testContainer = rootView.findViewById(ViewIds.llTest);
        idText = rootView.findViewById(ViewIds.tvSoCMND);
        nameText = rootView.findViewById(ViewIds.tvTenKH);
        Button nextBtn = rootView.findViewById(ViewIds.btnNext);
        tvTitle.setText(getString(StringRes.thongtin_canhan));
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        nextBtn.setText(getString(StringRes.thoat));
        // Exit: close flag false plus a failure message tells the caller that the flow ended
        // without closing, then the host finishes.
        nextBtn.setOnClickListener(view -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("ACTIVITY_ACTION_CLOSE", false);
            returnIntent.putExtra("ACTIVITY_ACTION_MESSAGE", getString(StringRes.dinhdanh_thatbai));
            hostActivity.setResult(Activity.RESULT_OK, returnIntent);
            hostActivity.finish();
        });
    }
}
