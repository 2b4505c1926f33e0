/*
 * The back camera through android.hardware.camera2: a repeating capture into a JPEG ImageReader
 * on the "Camera2" thread; each image is decoded and kept as the latest frame.
 */
package app.ekyc.capture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * nextFrame answers the last decoded JPEG, or null until the first image arrives or when no back
 * camera exists.
 */
public class Camera2FrameSource implements CameraFrameSource {
    /**
     * This thread's handler runs every camera, session and image callback.
     */
    private final HandlerThread thread = new HandlerThread("Camera2");
    private final Handler handler;
    private final ImageReader reader;
    /**
     * It is volatile because onImage writes it on the camera thread while nextFrame may read it
     * from any thread.
     */
    private volatile Bitmap latest;
    private CameraDevice device;

    @SuppressLint("MissingPermission")
    public Camera2FrameSource(Context context) {
        thread.start();
        handler = new Handler(thread.getLooper());
        // The reader holds up to 2 images. onImage closes each one in a finally, so the reader can
        // keep getting new ones.
        reader = ImageReader.newInstance(1280, 960, ImageFormat.JPEG, 2);
        reader.setOnImageAvailableListener(this::onImage, handler);
        CameraManager manager = context.getSystemService(CameraManager.class);
        try {
            String backId = null;
            // The first camera whose LENS_FACING is back is chosen. With none, nothing is opened.
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    backId = id;
                    break;
                }
            }
            if (backId != null) {
                // Opening is asynchronous. Only onOpened stores the device and starts the
                // repeating capture, while the disconnect and error callbacks just close the
                // camera.
                manager.openCamera(backId, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice camera) {
                        device = camera;
                        startRepeating(camera);
                    }

                    @Override
                    public void onDisconnected(CameraDevice camera) {
                        camera.close();
                    }

                    @Override
                    public void onError(CameraDevice camera, int error) {
                        camera.close();
                    }
                }, handler);
            }
        } catch (CameraAccessException | SecurityException e) {
            Logger.logError(e);
        }
    }

    private void startRepeating(CameraDevice camera) {
        try {
            // The reader's surface is the session's only output. Once the session is configured, a
            // preview-template request aimed at it repeats with no capture callback.
            camera.createCaptureSession(Collections.singletonList(reader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        request.addTarget(reader.getSurface());
                        session.setRepeatingRequest(request.build(), null, handler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Logger.logError(e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    session.close();
                }
            }, handler);
        } catch (CameraAccessException e) {
            Logger.logError(e);
        }
    }

    private void onImage(ImageReader imageReader) {
        // acquireLatestImage returns the newest image and drops older ones, so a slow decode skips
        // frames instead of queueing them.
        Image image = imageReader.acquireLatestImage();
        if (image == null) return;
        try {
            // A JPEG image has one plane that holds the compressed bytes. A failed decode returns
            // null and replaces the previous frame.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            latest = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } finally {
            image.close();
        }
    }

    @Override
    public Bitmap nextFrame() {
        return latest;
    }

    @Override
    public void close() {
        // The device is closed only if onOpened has run. quitSafely lets the messages already due
        // finish before the thread ends.
        if (device != null) device.close();
        reader.close();
        thread.quitSafely();
    }
}
