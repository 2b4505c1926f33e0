/*
 * Dialog callback for VnptFrontActivity's camera-permission dialog: Close finishes the activity,
 * Allow asks Android for the activity's requiredPermissions under request code 20190, whose answer
 * comes back in the activity's onRequestPermissionsResult.
 */
package app.ekyc.capture;

import androidx.core.app.ActivityCompat;

import com.telviren.idg.sdk.activity.VnptFrontActivity;

public class FrontPermissionCallback implements DialogUtils.DialogCallback {
    public final VnptFrontActivity activity;

    public FrontPermissionCallback(VnptFrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.finish();
    }

    @Override
    public void onConfirm() {
        ActivityCompat.requestPermissions(activity, activity.requiredPermissions, 20190);
    }
}
