/*
 * Shows the signing-success screen inside the host contract activity. onCreateView inflates the
 * layout and stores rootView, and setUpViews reads that rootView to cast the activity, set the
 * title and relabel the next and close buttons. No click listeners are attached here, so the
 * buttons only display text.
 */
package unnamed;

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

public class ContractSignSuccessFragment extends BaseSeldavanFragment {

    public SeldavanHopDongActivity contractActivity;
    public View rootView;
    @Override
    public void setUpViews() {
        // The host must be an SeldavanHopDongActivity, or this cast throws.
        contractActivity = (SeldavanHopDongActivity) getActivity();

        ImageView backButton = rootView.findViewById( ViewIds.ivBack );
        ImageView closeButton = rootView.findViewById( ViewIds.ivClose );
        Button nextButton = rootView.findViewById( ViewIds.btnNext );
        Button cancleButton = rootView.findViewById( ViewIds.btnClose );
        TextView title = rootView.findViewById( ViewIds.tvTitle );

        backButton.setVisibility( View.VISIBLE );
        closeButton.setVisibility( View.VISIBLE );
        nextButton.setText(getString(StringRes.text_ky_phieu_1));
        cancleButton.setText(getString(StringRes.text_ky_phieu_2));
        // These GONE calls run after the VISIBLE calls above, so both header icons end up hidden.
        closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        title.setText( getString( StringRes.ky_hopdong_dientu ) );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_ky_phieu_thanh_cong, container, false);
        return rootView;
    }
}
