/*
 * Permission callback for the QR code activity. On denial it finishes the activity. When
 * permissions are needed, it requests the activity's camera permissions, and the result reaches
 * the activity under request code 20190.
 */
package app.ekyc.capture;

import androidx.core.app.ActivityCompat;

import com.telviren.idg.sdk.activity.VnptQRCodeActivity;

public class QrScanCallback implements PermissionHelper.PermissionCallback {
    public final VnptQRCodeActivity activity;

    public QrScanCallback(VnptQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied() {
        this.activity.finish();
    }

    @Override
    public void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this.activity, this.activity.cameraPermissions, 20190);
    }
}
