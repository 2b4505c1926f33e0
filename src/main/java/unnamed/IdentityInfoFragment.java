/*
 * Shows a terminal identity-information screen in the SeldavanHopDongActivity flow, whose only
 * action is an exit button. setUpViews hides both header icons, sets the title and relabels the
 * next button. That button finishes the host with RESULT_OK, a close flag of false and the
 * thongbao_dinhdanh_3lan message string.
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

public class IdentityInfoFragment extends BaseSeldavanFragment implements  BaseActivity.BackPressListener {

    public SeldavanHopDongActivity hostActivity;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_dinh_danh_qua_gioi_han, container, false);
        return rootView;
    }

    @Override
    public void setUpViews() {
        hostActivity = (SeldavanHopDongActivity) getActivity();

        ImageView ivBack = rootView.findViewById(ViewIds.ivBack);
        ImageView ivClose = rootView.findViewById(ViewIds.ivClose);
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        tvTitle.setText(getString(StringRes.thongtin_canhan));
        Button nextButton = rootView.findViewById(ViewIds.btnNext);
        nextButton.setText(getString(StringRes.thoat));
        nextButton.setOnClickListener(this::returnDenied);
    }

    /**
     * Does nothing when the host activity is missing, since the cast in setUpViews can yield null.
     */
    private void returnDenied(View v) {
        if (hostActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
            intent.putExtra("ACTIVITY_ACTION_MESSAGE", getString(StringRes.thongbao_dinhdanh_3lan));
            hostActivity.setResult(Activity.RESULT_OK, intent);
            hostActivity.finish();
        }
    }

    /**
     * Empty body: back presses routed to this listener take no action here, so the exit button is
     * the way out.
     */
    @Override
    public void onBackPressed() {

    }
}
