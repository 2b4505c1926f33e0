/*
 * Dialog callback for VnptIdentityActivity. Closing finishes the activity, and the permission
 * action asks Android for the activity's requiredPermissions under request code 20190; that code
 * comes back in the activity's permission-result callback.
 */
package app.ekyc.capture;

import androidx.core.app.ActivityCompat;

import com.telviren.idg.sdk.activity.VnptIdentityActivity;

public class IdentityPermissionCallback implements DialogUtils.DialogCallback {

    public final VnptIdentityActivity activity;

    public IdentityPermissionCallback(VnptIdentityActivity activity) {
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
