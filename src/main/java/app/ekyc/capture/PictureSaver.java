/*
 * Takes the picture of a camera view: the latest frame of its camera, written as a JPEG into the
 * given file on the global task queue; the callback then gets the picture, or null when the file
 * could not be written.
 */
package app.ekyc.capture;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PictureSaver {

    public interface Callback {
        void onSaved(Bitmap picture);
    }

    public final CameraView cameraView;

    public PictureSaver(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    /**
     * Answers false, with no callback, when the view takes no picture now (no frame yet, or capture
     * turned off).
     */
    public boolean saveImage(File file, Callback callback) {
        Bitmap frame = cameraView.getFrame();
        if (frame == null || !cameraView.isCaptureEnabled()) {
            return false;
        }
        Bitmap picture = frame.copy(Bitmap.Config.ARGB_8888, false);
        AppUtils.globalQueue.execute(() -> {
            boolean written;
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                written = picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                Logger.error(e);
                written = false;
            }
            callback.onSaved(written ? picture : null);
        });
        return true;
    }
}
