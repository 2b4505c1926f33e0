/*
 * Forwards the camera-permission dialog's answer to a VnptPortraitActivity: Close (onPositive)
 * finishes it, and Allow (onNegative) asks for its cameraPermissions with request code 20190.
 */
package app.ekyc.capture;

import androidx.core.app.ActivityCompat;

import com.telviren.idg.sdk.activity.VnptPortraitActivity;

public class PortraitActivityDelegate implements DialogUtils.DialogCallback
{
    public final VnptPortraitActivity activity;

    public PortraitActivityDelegate(VnptPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPositive()
    {
        activity.finish();
    }

    @Override
    public void onNegative()
    {
        ActivityCompat.requestPermissions(activity, activity.cameraPermissions, 20190);
    }
}
