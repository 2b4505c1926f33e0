/*
 * Where CardCameraFragment takes its frames from: the device's back camera through
 * android.hardware.camera2 (Camera2FrameSource), or, where a setting names image files, the
 * stand-in device that reads them (FileCameraDevice, in stubs/). nextFrame answers the latest
 * frame, or null while none has arrived yet.
 */
package app.ekyc.capture;

import android.content.Context;
import android.graphics.Bitmap;

public interface CameraFrameSource {

    Bitmap nextFrame();

    void close();

    static CameraFrameSource open(Context context) {
        if (FileCameraDevice.isConfigured()) {
            return new FileCameraDevice();
        }
        return new Camera2FrameSource(context);
    }
}
