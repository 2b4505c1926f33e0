/*
 * Shows a contract-information screen. onCreateView inflates the layout into rootView, and
 * setUpViews then looks up views in it to set the title and the two button labels and to hide the
 * back icon. No click listeners are attached in this class, and the close icon is looked up but
 * not changed.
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

public class ContractInfoFragment extends BaseSeldavanFragment {

	public View rootView;

	public SeldavanHopDongActivity contractActivity;

	@Override
	public void setUpViews() {
		contractActivity = (SeldavanHopDongActivity) getActivity();

		// These lookups read rootView, so they depend on onCreateView having run before
		// setUpViews.
		ImageView backBtn = rootView.findViewById(ViewIds.ivBack);
		ImageView closeBtn = rootView.findViewById(ViewIds.ivClose);
		Button nextBtn = rootView.findViewById(ViewIds.btnNext);
		Button goBackBtn = rootView.findViewById(ViewIds.btnClose);
		TextView title = rootView.findViewById(ViewIds.tvTitle);

		nextBtn.setText(getString(StringRes.text_ky_phieu_1));
		goBackBtn.setText(getString(StringRes.text_ky_phieu_3));
		backBtn.setVisibility(View.GONE);
		title.setText(getString(StringRes.contact_info));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.fragment_seldavan_ky_phieu_thong_tin_hop_dong, container, false);
		return rootView;
	}
}
