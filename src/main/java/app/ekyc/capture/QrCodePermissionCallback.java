/*
 * Permission callback for the QR code activity. On denial it finishes the activity. When
 * permissions are needed, it requests the activity's camera permissions, and the result reaches
 * the activity under request code 20190.
 */
package app.ekyc.capture;

import androidx.core.app.ActivityCompat;

import com.telviren.idg.sdk.activity.VnptQRCodeActivity;

public class QrCodePermissionCallback implements DialogUtils.DialogCallback {
    public final VnptQRCodeActivity activity;

    public QrCodePermissionCallback(VnptQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        this.activity.finish();
    }

    @Override
    public void onConfirm() {
        ActivityCompat.requestPermissions(this.activity, this.activity.cameraPermissions, 20190);
    }
}
