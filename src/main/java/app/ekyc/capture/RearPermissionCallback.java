/*
 * Dialog callback for VnptRearActivity. Closing finishes the activity, and the permission action
 * asks Android for the activity's requiredPermissions under request code 20210; that code comes
 * back in the activity's permission-result callback.
 */
package app.ekyc.capture;

import androidx.core.app.ActivityCompat;

import com.telviren.idg.sdk.activity.VnptRearActivity;

public class RearPermissionCallback implements DialogUtils.DialogCallback {

    public final VnptRearActivity activity;

    public RearPermissionCallback(VnptRearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.finish();
    }

    @Override
    public void onConfirm() {
        ActivityCompat.requestPermissions(activity, activity.requiredPermissions, 20210);
    }
}
