/*
 * Dialog callback for VnptRearActivity. Closing finishes the activity, and the permission action
 * asks Android for the activity's requiredPermissions under request code 20210; that code comes
 * back in the activity's permission-result callback.
 */
package app.ekyc.capture;

import androidx.core.app.ActivityCompat;

import com.telviren.idg.sdk.activity.VnptRearActivity;

public class RearActivityCallback implements DialogUtils.DialogCallback {

    public final VnptRearActivity activity;

    public RearActivityCallback(VnptRearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        activity.finish();
    }

    @Override
    public void onNegative() {
        int requestCode = 20210;
        ActivityCompat.requestPermissions(activity, activity.requiredPermissions, requestCode);
    }
}
