/*
 * The processing screen of a contract that exists already (extra "checkcontractexist"): it
 * answers its caller with ACTIVITY_ACTION_CLOSE and ACTIVITY_ACTION_MESSAGE. The entry screen
 * and the signature screen open it; its steps (showing the contract, the confirmation OTP) are
 * not written yet, so for now it only shows its frame.
 */
package vnpt.it3.seldavan.ui.main.xuly;

import android.os.Bundle;

import app.ids.LayoutRes;

import unnamed.BaseActivity;

public class SeldaVanXuLyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_seldavan_hop_dong);
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void loadData() {
    }
}
