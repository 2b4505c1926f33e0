/*
 * The camera device of the process, shared by the face screens' camera views: open starts it (the
 * back camera through camera2, or the stand-in device where a setting names image files; see
 * CameraFrameSource) and runs onReady once it is there; nextFrame answers its latest frame; close
 * lets it go, and the next open starts it again.
 */
package app.ekyc.capture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile CameraFrameSource source;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return source != null;
    }

    /**
     * Starts the device when it is not running yet; onReady then runs on the main thread, or at
     * once on the calling thread when onCallingThread is set.
     */
    public void open(Runnable onReady, boolean onCallingThread) {
        synchronized (this) {
            if (source == null) {
                source = CameraFrameSource.open(AppUtils.appContext);
            }
        }
        if (onReady == null) return;
        if (onCallingThread) {
            onReady.run();
        } else {
            mainHandler.post(onReady);
        }
    }

    public Bitmap nextFrame() {
        CameraFrameSource current = source;
        return current != null ? current.nextFrame() : null;
    }

    public synchronized void close() {
        if (source != null) {
            source.close();
            source = null;
        }
    }
}
