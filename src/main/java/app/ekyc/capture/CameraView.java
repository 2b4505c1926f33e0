/*
 * A live camera picture on the face screens: the frames of the CameraManager's device shown
 * centre-cropped to fill the view, read on the main thread every FRAME_INTERVAL_MS while the
 * preview runs. getTextureView answers the view that holds the picture: its getBitmap gives what
 * the view shows, at the view's size. The delegate runs on the first frame after each start of the
 * preview, once the frame size is known. The preview starts when the view is attached (with the
 * camera permission granted) and stops when it is detached.
 */
package app.ekyc.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class CameraView extends FrameLayout {
    public static final long FRAME_INTERVAL_MS = 50;

    /**
     * Frames are shown and given mirrored, as a front camera's preview is.
     */
    public final boolean mirrored;
    public final PictureSaver pictureSaver = new PictureSaver(this);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameLoop = this::readFrame;
    private final ImageView preview;
    private final FrameTexture textureView;
    private volatile Bitmap frame;
    private FrameSize previewSize;
    private Runnable delegate;
    private volatile boolean running;
    private boolean delegatePending;
    private volatile boolean captureEnabled = true;
    private boolean torch;

    public CameraView(Context context, boolean mirrored) {
        super(context);
        this.mirrored = mirrored;
        setBackgroundColor(Color.BLACK);
        textureView = new FrameTexture(context);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Runnable delegate) {
        this.delegate = delegate;
    }

    /**
     * The size of the camera's frames, the longer side first as a camera sensor gives it; null
     * before the first frame.
     */
    public FrameSize getPreviewSize() {
        return previewSize;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * The running camera session of this view (the view itself, whose pictureSaver takes the
     * pictures), or null while its preview is stopped.
     */
    public CameraView getCameraSession() {
        return running ? this : null;
    }

    public Bitmap getFrame() {
        return frame;
    }

    public boolean isCaptureEnabled() {
        return captureEnabled;
    }

    public void setCaptureEnabled(boolean enabled) {
        captureEnabled = enabled;
    }

    /**
     * The torch of the camera; the device stand-in has none, so only the state is kept.
     */
    public void setTorch(boolean on, Runnable onDone) {
        torch = on;
        if (onDone != null) onDone.run();
    }

    public boolean isTorchOn() {
        return torch;
    }

    public void start() {
        startPreview();
    }

    /**
     * Starts (or restarts) the preview; the delegate runs again on its first frame.
     */
    public void startPreview() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        delegatePending = true;
        if (!CameraManager.getInstance().isReady()) {
            CameraManager.getInstance().open(this::beginFrames, false);
        } else {
            beginFrames();
        }
    }

    /**
     * Stops reading frames; with keepFrame the last frame stays on the view, else the view goes
     * black. It may be called from any thread: the view itself changes on the main thread.
     */
    public void stopPreview(boolean keepFrame, Runnable onStopped) {
        running = false;
        handler.removeCallbacks(frameLoop);
        if (!keepFrame) {
            handler.post(() -> {
                if (!running) preview.setImageBitmap(null);
            });
        }
        if (onStopped != null) onStopped.run();
    }

    /**
     * Stops the preview and lets the camera device go.
     */
    public void close(Runnable onClosed) {
        stopPreview(false, null);
        CameraManager.getInstance().close();
        if (onClosed != null) onClosed.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPreview();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPreview(true, null);
        super.onDetachedFromWindow();
    }

    private void beginFrames() {
        running = true;
        handler.removeCallbacks(frameLoop);
        handler.post(frameLoop);
    }

    private void readFrame() {
        if (!running) return;
        Bitmap next = CameraManager.getInstance().nextFrame();
        if (next != null) {
            if (mirrored) {
                Matrix mirror = new Matrix();
                mirror.setScale(-1, 1);
                next = Bitmap.createBitmap(next, 0, 0, next.getWidth(), next.getHeight(), mirror, false);
            }
            frame = next;
            previewSize = new FrameSize(Math.max(next.getWidth(), next.getHeight()), Math.min(next.getWidth(), next.getHeight()));
            preview.setImageBitmap(next);
            if (delegatePending && delegate != null) {
                delegatePending = false;
                delegate.run();
            }
        }
        handler.postDelayed(frameLoop, FRAME_INTERVAL_MS);
    }

    /**
     * The texture that holds the camera's picture; getBitmap gives the latest frame as the view
     * shows it (centre-cropped to the view's size), or null before the first frame.
     */
    public class FrameTexture extends TextureView {

        public FrameTexture(Context context) {
            super(context);
        }

        @Override
        public Bitmap getBitmap() {
            return getBitmap(getWidth(), getHeight());
        }

        @Override
        public Bitmap getBitmap(int width, int height) {
            Bitmap current = frame;
            if (current == null || current.isRecycled() || width <= 0 || height <= 0) return null;
            return getBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public Bitmap getBitmap(Bitmap bitmap) {
            Bitmap current = frame;
            if (current == null || current.isRecycled()) return bitmap;
            float scale = Math.max((float) bitmap.getWidth() / current.getWidth(), (float) bitmap.getHeight() / current.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((bitmap.getWidth() - current.getWidth() * scale) / 2f,
                    (bitmap.getHeight() - current.getHeight() * scale) / 2f);
            new Canvas(bitmap).drawBitmap(current, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return bitmap;
        }
    }
}
