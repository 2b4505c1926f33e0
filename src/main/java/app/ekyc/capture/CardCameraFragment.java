/*
 * The card screens' camera: a fragment in the camera layer behind the screen that shows the live
 * frames, runs the card detector on them, and takes the picture. Frames come from a
 * CameraFrameSource (the back camera, or the stand-in device where a setting names image files)
 * and are read on the main thread every FRAME_INTERVAL_MS while the camera runs.
 * - With detection on, each frame's card area goes through the card detector and its verdict goes
 *   to listener.onMessage(message, true, captureState).
 * - takePicture cuts the latest frame into (full, cropped, frame): the whole picture, the card
 *   area under cropRect (the screen's scanner bounds) and that area with a margin around it, and
 *   hands them to the host's front or rear capture screen.
 * - frameConsumer, when set, sees every frame (the QR scanner reads codes from them).
 */
package app.ekyc.capture;

import ai.icenter.face3d.native_lib.CardConfig;
import ai.icenter.face3d.native_lib.CardWrapper;
import ai.icenter.face3d.native_lib.Utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telviren.ic.scanqr.ImageUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class CardCameraFragment extends Fragment {
    public static final long FRAME_INTERVAL_MS = 150;
    // Card width to height (ID-1 format), and the share of the picture's width a card fills when
    // the screen has not told where its scanner is.
    private static final float CARD_RATIO = 85.6f / 54f;
    private static final float CARD_WIDTH_SHARE = 0.8f;

    public interface FrameConsumer {
        void onFrame(Bitmap frame);
    }

    public MessageListener listener;
    public FrameConsumer frameConsumer;
    /**
     * The card side being scanned (0 front, 1 rear); sent with every detector message.
     */
    public final AtomicInteger captureState = new AtomicInteger(0);
    /**
     * The card area, in the coordinates of the screen layer; null until the screen lays it out.
     */
    public volatile Rect cropRect;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameLoop = this::readFrame;
    private CameraFrameSource source;
    private ImageView previewView;
    private Bitmap latestFrame;
    private boolean running;
    private volatile boolean detectionEnabled = true;

    public static CardCameraFragment newInstance() {
        CardCameraFragment fragment = new CardCameraFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setBackgroundColor(Color.BLACK);
        previewView = new ImageView(inflater.getContext());
        previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        stopCamera();
        if (source != null) {
            source.close();
            source = null;
        }
        previewView = null;
        super.onDestroyView();
    }

    /**
     * Starts the frames when the camera permission is granted; a camera already running goes on.
     */
    public void startCamera() {
        if (running || getContext() == null || getView() == null) return;
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (source == null) {
            source = CameraFrameSource.open(requireContext());
        }
        running = true;
        handler.post(frameLoop);
    }

    public void stopCamera() {
        running = false;
        handler.removeCallbacks(frameLoop);
    }

    public boolean isRunning() {
        return running;
    }

    public void setDetectionEnabled(boolean enabled) {
        detectionEnabled = enabled;
    }

    private void readFrame() {
        if (!running || source == null) return;
        Bitmap frame = source.nextFrame();
        if (frame != null) {
            latestFrame = frame;
            if (previewView != null) {
                previewView.setImageBitmap(frame);
            }
            if (frameConsumer != null) {
                frameConsumer.onFrame(frame);
            }
            if (detectionEnabled && listener != null) {
                Bitmap card = crop(frame, cardArea(frame));
                Utils.MESSAGE message = CardWrapper.validateV2(card, new CardConfig(false, captureState.get()));
                card.recycle();
                listener.onMessage(message, true, captureState.get());
            }
        }
        handler.postDelayed(frameLoop, FRAME_INTERVAL_MS);
    }

    /**
     * Cuts the latest frame and hands (full, cropped, frame) to the capture screen of the host;
     * with no frame yet it does nothing. The crop's corner, as shares of the
     * picture's width and height, is kept in CaptureSettings.cropParams.
     */
    public void takePicture() {
        Bitmap frame = latestFrame;
        if (frame == null && source != null) {
            frame = source.nextFrame();
        }
        if (frame == null || frame.isRecycled() || !(getActivity() instanceof EkycBaseActivity)) return;
        EkycBaseActivity host = (EkycBaseActivity) getActivity();
        Rect area = cardArea(frame);
        int marginX = area.width() / 10;
        int marginY = area.height() / 10;
        Rect around = new Rect(Math.max(0, area.left - marginX), Math.max(0, area.top - marginY),
                Math.min(frame.getWidth(), area.right + marginX), Math.min(frame.getHeight(), area.bottom + marginY));
        Bitmap full = frame.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap cropped = crop(frame, area);
        Bitmap guideFrame = crop(frame, around);
        CaptureSettings.cropParams[0] = (double) area.left / frame.getWidth();
        CaptureSettings.cropParams[1] = (double) area.top / frame.getHeight();
        if (host.frontCaptureFragment != null && host.frontCaptureFragment.isAdded()) {
            host.frontCaptureFragment.onFramesReady(full, cropped, guideFrame);
        } else if (host.rearCaptureFragment != null && host.rearCaptureFragment.isAdded()) {
            host.rearCaptureFragment.onImagesCaptured(full, cropped, guideFrame);
        }
    }

    /**
     * The card area in the frame's pixels: cropRect taken from the screen onto the picture as the
     * preview shows it (centre-cropped), or a centred card-shaped area when there is no cropRect or
     * it falls outside the screen.
     */
    private Rect cardArea(Bitmap frame) {
        Rect rect = cropRect;
        View view = getView();
        if (rect != null && view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            Rect mapped = ImageUtils.mapCropRect(frame, new Point(view.getWidth(), view.getHeight()), rect);
            if (mapped != null && mapped.width() > 0 && mapped.height() > 0) {
                mapped.intersect(0, 0, frame.getWidth(), frame.getHeight());
                if (mapped.width() > 0 && mapped.height() > 0) return mapped;
            }
        }
        int width = Math.round(frame.getWidth() * CARD_WIDTH_SHARE);
        int height = Math.min(frame.getHeight(), Math.round(width / CARD_RATIO));
        int left = (frame.getWidth() - width) / 2;
        int top = (frame.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    private static Bitmap crop(Bitmap frame, Rect area) {
        return Bitmap.createBitmap(frame, area.left, area.top, area.width(), area.height());
    }
}
