/*
 * Dialog callback for VnptIdentityActivity. Closing finishes the activity, and the permission
 * action asks Android for the activity's requiredPermissions under request code 20190; that code
 * comes back in the activity's permission-result callback.
 */
package app.ekyc.capture;

import androidx.core.app.ActivityCompat;

import com.telviren.idg.sdk.activity.VnptIdentityActivity;

public class IdentityActivityCallback implements DialogUtils.DialogCallback {

    public final VnptIdentityActivity activity;

    public IdentityActivityCallback(VnptIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        activity.finish();
    }

    @Override
    public void onNegative() {
        int requestCode = 20190;
        ActivityCompat.requestPermissions(activity, activity.requiredPermissions, requestCode);
    }
}
