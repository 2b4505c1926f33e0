/*
 * Forwards PermissionHelper callbacks to a VnptPortraitActivity: finishActivity finishes it, and
 * requestPermissions asks for its cameraPermissions with request code 20190.
 */
package app.ekyc.capture;

import androidx.core.app.ActivityCompat;

import com.telviren.idg.sdk.activity.VnptPortraitActivity;

public class PortraitActivityDelegate implements PermissionHelper.PermissionCallback
{
    public final VnptPortraitActivity activity;

    public PortraitActivityDelegate(VnptPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void finishActivity()
    {
        activity.finish();
    }

    @Override
    public void requestPermissions()
    {
        ActivityCompat.requestPermissions(activity, activity.cameraPermissions, 20190);
    }
}
