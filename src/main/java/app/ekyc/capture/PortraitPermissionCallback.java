/*
 * Forwards the camera-permission dialog's answer to a VnptPortraitActivity: Close (onCancel)
 * finishes it, and Allow (onConfirm) asks for its cameraPermissions with request code 20190.
 */
package app.ekyc.capture;

import androidx.core.app.ActivityCompat;

import com.telviren.idg.sdk.activity.VnptPortraitActivity;

public class PortraitPermissionCallback implements DialogUtils.DialogCallback
{
    public final VnptPortraitActivity activity;

    public PortraitPermissionCallback(VnptPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel()
    {
        activity.finish();
    }

    @Override
    public void onConfirm()
    {
        ActivityCompat.requestPermissions(activity, activity.cameraPermissions, 20190);
    }
}
