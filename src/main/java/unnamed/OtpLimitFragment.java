/*
 * Dead-end screen that hides the back and close icons, sets an OTP title and offers only an exit
 * button. Exiting returns RESULT_OK with ACTIVITY_ACTION_CLOSE false plus an
 * ACTIVITY_ACTION_MESSAGE string, then finishes the host activity. Back presses are ignored.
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

public class OtpLimitFragment extends BaseSeldavanFragment implements BaseActivity.BackPressListener {

    public View rootView;
    /**
     * Null if the fragment has no host when setUpViews runs; onExitClicked then does nothing.
     */
    public SeldavanHopDongActivity hostActivity;

    @Override
    public void setUpViews() {
        hostActivity = (SeldavanHopDongActivity) getActivity();
        ImageView ivBack = rootView.findViewById(ViewIds.ivBack);
        ImageView ivClose = rootView.findViewById(ViewIds.ivClose);
        TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        tvTitle.setText(getString(StringRes.title_nhapma_otp));


        Button btnNext = rootView.findViewById(ViewIds.btnNext);
        btnNext.setText(getString(StringRes.thoat));
        btnNext.setOnClickListener(this::onExitClicked);
    }

    private void onExitClicked(View v) {
        // Without a host the click is a no-op.
        if (hostActivity != null) {
            Intent data = new Intent();
            data.putExtra("ACTIVITY_ACTION_CLOSE", false);
            // Unlike the other exit paths in this flow, this one also returns an
            // ACTIVITY_ACTION_MESSAGE extra.
            data.putExtra("ACTIVITY_ACTION_MESSAGE", getString(StringRes.qua_solan_xacnhan_otp));
            hostActivity.setResult(Activity.RESULT_OK, data);
            hostActivity.finish();
        }
    }

    /**
     * Left empty, so the back key cannot leave this screen; only the exit button ends it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutRes.fragment_seldavan_otp_qua_gioi_han, container, false);
        return rootView;
    }
}
