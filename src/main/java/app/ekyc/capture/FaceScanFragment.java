/*
 * Drives a face scan from camera frames to saved files. attachCameraView creates the camera view,
 * whose delegate runs openCamera to size the preview, compute the crop rectangles and start
 * frameRunnable. frameRunnable hops onto processThread, where processFrame crops, resizes and
 * scores each frame and counts a streak of fitting frames before calling captureImage. The saved
 * picture reaches onFileCaptured on the global queue, which records its path (plus a 3D JSON file
 * in the near step) and advances captureMode. When the last step ends, scheduleFinish leads to
 * finishScan, which reports the paths to resultListener. The atomic fields are shared between the
 * processing thread and posted tasks.
 */
package app.ekyc.capture;

import ai.icenter.face3d.native_lib.CardConfig;
import ai.icenter.face3d.native_lib.CardWrapper;
import ai.icenter.face3d.native_lib.Face3DConfig;
import ai.icenter.face3d.native_lib.Face3DWrapper;
import ai.icenter.face3d.native_lib.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;
import com.telviren.idg.sdk.view.CameraV2Preview;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Fragment quét khuôn mặt 3D.
 *
 * Quy trình theo captureMode:
 *   - 0: chụp ảnh khuôn mặt ở xa.
 *   - 1: quét gần để lấy mô hình 3D khuôn mặt (bỏ qua ở chế độ FACE_FAR).
 *   - 2: hoàn tất.
 *
 * Bước hiện tại được thông báo qua scanListener.
 */
public class FaceScanFragment extends BaseFragment {

    public static final int DEFAULT_CAPTURE_MODE = 0;

    public final ConfigStore<CameraV2Preview.Config> configStore = ConfigStore.create();
    /**
     * Filled in capture order: index 0 is the far JPEG, index 1 the near JPEG, index 2 the 3D
     * JSON; finishScan reads these by index.
     */
    public final List<String> capturedPaths = new ArrayList<>();

    /**
     * Set in openCamera; processFrame ignores every frame while it is still null.
     */
    public FrameSize previewSize;
    public FaceCameraView cameraView;
    public FrameLayout cameraContainer;
    public HandlerThread processThread;
    public Handler processHandler;
    public Rect faceRect;
    public Rect fullRect;
    /**
     * Set in onViewCreated to 8, 24 or 40; processFrame uses 1000 / frameRate as the base delay
     * between frames of a streak.
     */
    public int frameRate;

    public ScanListener scanListener;
    public ResultCallback resultListener;

    /**
     * True once a FIT frame starts a streak; while true, the next frame is posted straight to
     * processHandler instead of going through frameRunnable after 50 ms.
     */
    public final AtomicBoolean isProcessing = new AtomicBoolean(false);
    /**
     * Counts misses during a streak; FIT resets it, so five misses in a row end the streak.
     */
    public final AtomicInteger noFaceCount = new AtomicInteger(0);
    /**
     * Incremented for every frame processed during a streak, whether or not it fits, and reset
     * whenever the streak ends or a capture is retried.
     */
    public final AtomicInteger fitCount = new AtomicInteger(0);
    /**
     * Running mean of per-frame processing time in milliseconds, subtracted from the frame delay.
     */
    public final AtomicFloat frameTimeAverage = new AtomicFloat(0f);
    /**
     * Used as the sample count for frameTimeAverage and held at a floor of 30, so after the first
     * frame each new sample weighs 1/31.
     */
    public final AtomicLong frameTimeSamples = new AtomicLong(0);
    // 0: chụp ảnh xa, 1: quét gần (3D), 2: hoàn tất
    public final AtomicInteger captureMode = new AtomicInteger(DEFAULT_CAPTURE_MODE);
    /**
     * Gates both Face3DWrapper.process and the capture trigger; cleared by stopCamera,
     * switchCamera and setFrameProcessing(false).
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Both are created only by initVideoRecorder, when isRecordVideoFace is set.
     */
    public FrameEncoder videoRecorder = null;
    public List<Bitmap> videoFrames = null;

    /**
     * Runs on processThread and takes a bitmap of whatever the TextureView currently shows.
     */
    private void processCurrentFrame() {
        if (cameraView != null) {
            processFrame(cameraView.getTextureView().getBitmap());
        }
    }

    /**
     * The dialog's confirm action, in ScanResetCallback, restarts the scan from the far step.
     */
    private void showScanFailedDialog() {
        DialogUtils.showScanFailedDialog(getEkycActivity(), new ScanResetCallback(this));
    }

    /**
     * TIME_EXCEED stops processing and opens the dialog. A null result, produced while running is
     * false, is dropped.
     */
    private void handleMessage(Utils.MESSAGE msg) {
        if (msg == Utils.MESSAGE.TIME_EXCEED) {
            onTimeExceeded();
        } else if (scanListener != null && msg != null) {
            scanListener.onFaceMessage(msg);
        }
    }

    /**
     * A null bitmap means the picture was not saved, so the frame loop restarts and waits for a
     * new streak.
     */
    private void onFrameSaved(File file, Bitmap bm) {
        if (bm != null) {
            saveFrameAsync(file);
        } else {
            retryCapture();
        }
    }

    /**
     * Runs on the global queue. captureMode still holds the step that produced this file, because
     * the mode only advances in the task posted at the end.
     */
    private void onFileCaptured(File file) {
        capturedPaths.add(file.getAbsolutePath());

        if (captureMode.get() == 1) {
            String json = Face3DWrapper.get3DScan();
            File jsonFile = createOutputFile("3dobj");
            boolean saved = true;

            // If writing fails, the JSON path is not recorded, so capturedPaths stays at two
            // entries and finishScan reports failure outside FACE_FAR.
            try {
                FileWriter w = new FileWriter(jsonFile);
                w.append(json);
                w.flush();
                w.close();
            } catch (IOException e) {
                Logger.error(e);
                saved = false;
            }

            if (saved) {
                capturedPaths.add(jsonFile.getAbsolutePath());
                Logger.info("3DObject saved: " + jsonFile.getAbsolutePath());
            }
        }

        // Posted only after every path of this step is recorded, so the next step always sees a
        // complete list.
        AppUtils.postTask(this::advanceCaptureMode, 0);
    }

    /**
     * If CameraManager is already ready, the view is attached at once; otherwise onCameraReady
     * attaches it once opening completes.
     */
    private void startCamera() {
        if (CameraManager.getInstance().isReady()) {
            attachCameraView(cameraContainer);
        } else {
            CameraManager.getInstance().open(this::onCameraReady, false);
        }
    }

    /**
     * Khởi tạo luồng xử lý frame, kích thước khung camera và các vùng cắt ảnh:
     *   - faceRect: vùng giữa, dùng ở bước chụp xa
     *   - fullRect: vùng rộng hơn, dùng ở bước quét gần
     */
    private void openCamera() {
        Context ctx = getContext();
        // A new processing thread is created on every open, because stopCamera and switchCamera
        // quit the old one.
        processThread = new HandlerThread("ScanCamera");
        processThread.start();
        processHandler = new Handler(processThread.getLooper());
        running.set(true);

        FrameSize rawPreview = cameraView.getPreviewSize();
        int previewWidth = rawPreview.width;
        int previewHeight = rawPreview.height;
        boolean portrait = AppUtils.isPortrait(ctx);

        // In portrait the sensor size is swapped, for example 1280x720 becomes width 720 and
        // height 1280.
        if (portrait) {
            previewWidth = previewHeight;
            previewHeight = rawPreview.width;
        }

        int containerWidth = AndroidUtils.isTablet(ctx)
                ? (AppUtils.getScreenWidth(ctx) * 2) / 3
                : AppUtils.getScreenWidth(ctx);

        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int screenHeight = screenSize.y;

        // Height follows the preview aspect: width 1080 with a 720x1280 preview gives 1080 / 720 *
        // 1280 = 1920.
        int containerHeight = (int) (containerWidth / (float) previewWidth * previewHeight);

        // If that exceeds the screen, height is clamped and width shrunk to match: a 1800 px
        // screen gives height 1800 and width 1800 / 1280 * 720 = 1012.
        if (containerHeight > screenHeight) {
            containerHeight = screenHeight;
            containerWidth = (int) (screenHeight / (float) previewHeight * previewWidth);
        }

        // The view sits 20% of the leftover space from the top, for example (2000 - 1920) * 0.2 =
        // 16 px.
        int topOffset = (int) ((screenHeight - containerHeight) * 0.2);
        CameraV2Preview.Config config = new CameraV2Preview.Config(containerWidth, containerHeight, topOffset);

        previewSize = new FrameSize(config.cameraWidth, config.cameraHeight);

        // Fractions of the camera view size, scaled to pixels below; for a 1080 px wide view
        // faceRect runs from 260 to 819 horizontally.
        RectF centerRect = new RectF(0.2413f, 0.2101f, 0.7587f, 0.7899f);
        RectF expandedRect = new RectF(0.0595f, 0.0935f, 0.9405f, 0.9065f);

        faceRect = new Rect(
                (int) (centerRect.left * config.cameraWidth),
                (int) (centerRect.top * config.cameraHeight),
                (int) (centerRect.right * config.cameraWidth),
                (int) (centerRect.bottom * config.cameraHeight)
        );
        fullRect = new Rect(
                (int) (expandedRect.left * config.cameraWidth),
                (int) (expandedRect.top * config.cameraHeight),
                (int) (expandedRect.right * config.cameraWidth),
                (int) (expandedRect.bottom * config.cameraHeight)
        );

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = config.cameraWidth;
        params.height = config.cameraHeight;
        params.topMargin = config.topOffset;
        cameraView.setLayoutParams(params);

        configStore.put(config);

        // Starts the frame loop once the sizes and crop rectangles are in place, because
        // processFrame needs previewSize.
        AppUtils.postTask(frameRunnable, 0);
    }

    private void onCameraReady() {
        attachCameraView(cameraContainer);
    }

    /**
     * Mode 0 goes to 1 and restarts the frame loop for the near step, except in FACE_FAR, which
     * goes straight to scheduleFinish with the mode left at 1. Mode 1 goes to 2 and finishes. In
     * mode 2 nothing happens, so a repeated call cannot finish twice.
     */
    private void advanceCaptureMode() {
        int mode = captureMode.get();
        if (mode == 0) {
            captureMode.set(1);
            if (scanListener != null) {
                scanListener.onStepChanged(captureMode.get());
            }
            if (IdgSdkSettings.faceOvalVersion != SDKEnum.ModeVersionFaceOval.FACE_FAR.getValue()) {
                retryCapture();
                return;
            }
        } else if (mode == 1) {
            captureMode.set(2);
            if (scanListener != null) {
                scanListener.onStepChanged(captureMode.get());
            }
        } else {
            return;
        }
        scheduleFinish();
    }

    /**
     * finishScan is reached through the recorder's listener rather than being called directly.
     */
    public final void initVideoRecorder(int width, int height) {
        videoRecorder = new VideoEncoder();
        videoRecorder.outputPath = ImageStorage.getVideoPath(getEkycActivity(), "video_face.mp4");
        videoRecorder.width = width;
        videoRecorder.height = height;
        videoRecorder.start();
        videoRecorder.listener = this::finishScan;
        // Synchronized because processFrame appends from the processing thread while
        // saveVideoFrames reads from the global queue.
        videoFrames = Collections.synchronizedList(new ArrayList<>());
        videoFrames.clear();
    }

    /**
     * Hands the collected frames to the recorder, appending them only while its state is 1; the
     * state becomes 2 once the last frame is appended.
     */
    public final void saveVideoFrames() {
        if (videoFrames != null && videoRecorder != null) {
            for (int i = 0; i < videoFrames.size(); i++) {
                Bitmap frame = videoFrames.get(i);
                if (videoRecorder.state == 1) {
                    videoRecorder.frames.add(frame);
                }
                if (i == videoFrames.size() - 1) {
                    videoRecorder.state = 2;
                }
            }
        }
    }

    /**
     * Moves work onto processThread only while the session and the thread are alive; otherwise the
     * loop simply stops.
     */
    public final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (cameraView != null && cameraView.getCameraSession() != null && processHandler != null
                    && processThread != null && processThread.isAlive()) {
                processHandler.post(() -> FaceScanFragment.this.processCurrentFrame());
            }
        }
    };

    /**
     * The camera is stopped first, so no frame can change capturedPaths during reporting. Without
     * resultListener it returns without reporting anything.
     */
    public final void finishScan() {
        stopCamera();
        CardConfig cfg = new CardConfig(false, 0);

        if (resultListener == null) return;

        if (!capturedPaths.isEmpty()) {
            // With video recording on, the saved images are run through CardWrapper.validate and
            // overwritten with the returned pixels. The first token seen fills an empty
            // clientSession.
            if (IdgSdkSettings.isRecordVideoDocument) {
                if (IdgSdkSettings.faceOvalVersion == SDKEnum.ModeVersionFaceOval.FACE_FAR.getValue()) {
                    Bitmap bm = BitmapFactory.decodeFile(capturedPaths.get(0));
                    CardWrapper.Result result = CardWrapper.validate(AndroidUtils.packPixels(bm), cfg);
                    BitmapUtils.recycleBitmaps(bm);

                    if (StringUtils.isNullOrEmpty(IdgSdkSettings.clientSession) && result != null) {
                        IdgSdkSettings.clientSession = result.getTk();
                    }
                    if (result != null) {
                        Bitmap processed = AndroidUtils.createBitmap(result.getArray());
                        if (!processed.isRecycled()) {
                            ImageStorage.saveBitmap(getContext(), capturedPaths.get(0), processed);
                            BitmapUtils.recycleBitmaps(processed);
                        }
                    }
                } else if (capturedPaths.size() >= 3) {
                    Bitmap near = BitmapFactory.decodeFile(capturedPaths.get(1));
                    Bitmap far = BitmapFactory.decodeFile(capturedPaths.get(0));

                    CardWrapper.Result nearResult = CardWrapper.validate(AndroidUtils.packPixels(near), cfg);
                    CardWrapper.Result farResult = CardWrapper.validate(AndroidUtils.packPixels(far), cfg);
                    BitmapUtils.recycleBitmaps(near, far);

                    if (StringUtils.isNullOrEmpty(IdgSdkSettings.clientSession) && nearResult != null) {
                        IdgSdkSettings.clientSession = nearResult.getTk();
                    }
                    if (nearResult != null && farResult != null) {
                        Bitmap nearProcessed = AndroidUtils.createBitmap(nearResult.getArray());
                        Bitmap farProcessed = AndroidUtils.createBitmap(farResult.getArray());
                        if (!AndroidUtils.anyRecycled(nearProcessed, farProcessed)) {
                            ImageStorage.saveBitmap(getContext(), capturedPaths.get(1), nearProcessed);
                            ImageStorage.saveBitmap(getContext(), capturedPaths.get(0), farProcessed);
                            BitmapUtils.recycleBitmaps(nearProcessed, farProcessed);
                        }
                    }
                } else {
                    // Reports failure when fewer than three paths exist outside FACE_FAR.
                    notifyScanFailed();
                    return;
                }
            }

            // FACE_FAR reports only the far image; otherwise the near, far and third paths are
            // reported in that order.
            if (IdgSdkSettings.faceOvalVersion == SDKEnum.ModeVersionFaceOval.FACE_FAR.getValue()
                    && resultListener != null) {
                resultListener.onResult(null, capturedPaths.get(0), null);
                return;
            }
            if (capturedPaths.size() >= 3 && resultListener != null) {
                resultListener.onResult(capturedPaths.get(1), capturedPaths.get(0), capturedPaths.get(2));
                return;
            }
        }

        notifyScanFailed();
    }

    /**
     * Xử lý một frame từ camera.
     *
     * Quy trình:
     *   1. Crop frame theo bước quét hiện tại (captureMode)
     *   2. Resize xuống 240px
     *   3. Gọi Face3DWrapper.process() để nhận dạng mặt
     *   4. Nếu mặt nằm đúng vị trí liên tục (fitCount >= 6) → chụp ảnh;
     *      mất vị trí quá 4 frame thì đếm lại từ đầu
     *   5. Ngược lại, lên lịch frame tiếp theo theo frame rate
     */
    public void processFrame(Bitmap bitmap) {
        if (cameraView == null || previewSize == null) return;

        // While a dialog is open, frames are dropped and the loop stops, because
        // setFrameProcessing(false) cancels frameRunnable.
        if (DialogUtils.isDialogShowing()) {
            BitmapUtils.recycleBitmaps(bitmap);
            setFrameProcessing(false);
        } else {
            long startTime = SystemClock.elapsedRealtime();
            Bitmap cropped;
            // Mode 0 crops to the central faceRect, mode 1 to the wider fullRect, and any other
            // mode uses the whole frame.
            if (captureMode.get() == 0) {
                cropped = ImageCropper.cropToAspect(bitmap, previewSize, faceRect);
            } else if (captureMode.get() == 1) {
                cropped = ImageCropper.cropToAspect(bitmap, previewSize, fullRect);
            } else {
                cropped = bitmap;
            }

            // A null crop drops the frame without scheduling the next one.
            if (cropped == null) {
                BitmapUtils.recycleBitmaps(bitmap);
                return;
            }

            Bitmap resized = BitmapUtils.resizeBitmap(cropped, 240, true);
            // A 240x320 copy of the full frame is kept for the video recorded in the tutorial
            // mode.
            if (IdgSdkSettings.isRecordVideoFace) {
                Bitmap frameForVideo =
                        BitmapUtils.scaleBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false), 240, 320);
                videoFrames.add(frameForVideo);
            }

            // When running is false the result is null, which counts as a miss below.
            Utils.MESSAGE result = running.get() ? Face3DWrapper.process(resized) : null;
            BitmapUtils.recycleBitmaps(bitmap, resized, cropped);

            // Counted before the result is checked: FIT on frame 1 starts the streak with fitCount
            // 0, and frames 2 to 7 raise it to 6, so at least seven frames pass before a capture.
            if (isProcessing.get()) {
                fitCount.incrementAndGet();
            }

            if (result == Utils.MESSAGE.FIT) {
                noFaceCount.set(0);
                if (!isProcessing.get()) {
                    isProcessing.set(true);
                }
            } else if (isProcessing.get() && noFaceCount.incrementAndGet() > 4) {
                isProcessing.set(false);
                fitCount.set(0);
                AppUtils.postTask(frameRunnable, 50);
                return;
            }

            // Every result, FIT included, reaches scanListener asynchronously.
            AppUtils.postTask(() -> handleMessage(result), 0);

            // The loop is stopped before capturing so no more frames are scored. It resumes
            // through retryCapture after a failure or after the far step.
            if (fitCount.get() >= 6 && result == Utils.MESSAGE.FIT && running.get()) {
                setFrameProcessing(false);
                Face3DWrapper.notifyCapture();
                captureImage();
                return;
            }

            if (isProcessing.get()) {
                // For example, frameRate 24 with a 10 ms average gives 41 - 10 = 31 ms; frameRate
                // 40 with a 20 ms average gives 5, which is raised to 16.
                long interval = Math.max(16, (1000 / frameRate) - (long) frameTimeAverage.getValue());
                if (processHandler != null && processThread != null && processThread.isAlive()) {
                    processHandler.postDelayed(this::processCurrentFrame, interval);
                }
            }

            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // Folds this frame's time into the mean, using frameTimeSamples as the count before it is
            // raised to the floor of 30.
            float average = (frameTimeAverage.getValue() * frameTimeSamples.get() + elapsed)
                    / frameTimeSamples.incrementAndGet();
            frameTimeAverage.bits.set(Float.floatToIntBits(average));
            frameTimeSamples.set(Math.max(frameTimeSamples.get(), 30));

            // Outside a streak, polling falls back to frameRunnable every 50 ms.
            if (!isProcessing.get()) {
                AppUtils.postTask(frameRunnable, 50);
            }
        }
    }

    /**
     * Replaces whatever the container holds with a new 4:3 camera view; openCamera runs through
     * the delegate once the view is ready.
     */
    public final void attachCameraView(FrameLayout container) {
        if (container != null && getContext() != null) {
            container.removeAllViews();
            Context ctx = getContext();
            boolean isFront = IdgSdkSettings.cameraType.intValue() == SDKEnum.CameraTypeEnum.FRONT.getValue();
            cameraView = new FaceCameraView(ctx, new FrameSize(4, 3), true, isFront);
            container.addView(cameraView, 0,
                    LayoutUtils.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cameraView.setDelegate(this::openCamera);
        }
    }

    /**
     * Enabling posts frameRunnable after 500 ms, and disabling cancels any pending post; a cancel
     * failure is only logged.
     */
    public void setFrameProcessing(boolean enabled) {
        running.set(enabled);
        if (enabled) {
            AppUtils.postTask(frameRunnable, 500);
        } else {
            try {
                AppUtils.cancelTask(frameRunnable);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Only JPEG names depend on the step (far in mode 0, near otherwise); other extensions get the
     * same base name in every mode.
     */
    public final File createOutputFile(String ext) {
        String suffix = captureMode.get() == 0 ? "far" : "near";
        if (ext.equals("jpg")) {
            String prefix = suffix + "_portrait_preview";
            return new File(ImageStorage.getPath(getContext(), prefix));
        }
        return new File(ImageStorage.getFilePath(getContext(), "3DFace_portrait", ext));
    }

    public final void saveFrameAsync(File file) {
        AppUtils.globalQueue.submit(() -> onFileCaptured(file));
    }

    /**
     * If there is no saver, or saveImage returns false, the loop restarts at once instead of
     * waiting for a callback.
     */
    public final void captureImage() {
        if (cameraView != null && cameraView.getCameraSession() != null) {
            File file = createOutputFile("jpg");
            PictureSaver saver = cameraView.getCameraSession().pictureSaver;
            if (saver == null || !saver.saveImage(file, bm -> onFrameSaved(file, bm))) {
                retryCapture();
            }
        }
    }

    /**
     * Clears the paths before reporting all nulls, so a later report cannot reuse stale files.
     */
    public final void notifyScanFailed() {
        capturedPaths.clear();
        if (resultListener != null) {
            resultListener.onResult(null, null, null);
        }
    }

    /**
     * After the thread quits, frameRunnable's isAlive check stops any later posts from reaching
     * it.
     */
    public final void stopCamera() {
        running.set(false);
        try {
            AppUtils.cancelTask(frameRunnable);
            if (processThread != null) {
                processThread.quitSafely();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        if (cameraView != null) {
            cameraView.stopPreview(false, null);
        }
    }

    /**
     * With video frames collected, only saveVideoFrames is scheduled, and finishScan then comes
     * through the recorder listener; otherwise finishScan runs after 500 ms.
     */
    public final void scheduleFinish() {
        TaskQueue q = AppUtils.globalQueue;
        if (IdgSdkSettings.isRecordVideoFace && videoFrames != null && !videoFrames.isEmpty()) {
            q.submitDelayed(this::saveVideoFrames, 500L);
        } else {
            q.submitDelayed(this::finishScan, 500L);
        }
    }

    /**
     * Clears the streak state; setFrameProcessing posts frameRunnable after 500 ms, which starts
     * the one frame loop again.
     */
    public final void retryCapture() {
        setFrameProcessing(true);
        isProcessing.set(false);
        fitCount.set(0);
        noFaceCount.set(0);
    }

    public final void startCameraDelayed() {
        AppUtils.postTask(this::startCamera, 0);
    }

    /**
     * Xử lý khi người dùng không hoàn thành quét trong thời gian cho phép.
     * Dừng xử lý frame và hiển thị hộp thoại để quét lại.
     */
    public final void onTimeExceeded() {
        setFrameProcessing(false);
        AppUtils.postTask(this::showScanFailedDialog, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container exists from view creation; the camera view is added to it later by
        // attachCameraView.
        cameraContainer = new FrameLayout(requireContext());
        cameraContainer.setLayoutParams(LayoutUtils.createLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return cameraContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        configStore.clear();
    }

    @Override
    public void onPause() {
        // Stops frame processing and quits the processing thread; onResume only restarts the
        // preview.
        stopCamera();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.startPreview();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates the Face3DWrapper instance before the camera starts, because processFrame calls
        // it on every frame.
        Face3DWrapper.createInstance(requireContext(), new Face3DConfig(IdgSdkSettings.screenBrightness));
        int performanceClass = DevicePerformance.getPerformanceClass();
        // Class 0 gives 8 fps (125 ms base delay), 1 gives 24, and any other value gives 40.
        frameRate = performanceClass == 0 ? 8 : (performanceClass == 1 ? 24 : 40);
        if (IdgSdkSettings.isRecordVideoFace) {
            initVideoRecorder(240, 320);
        }
        startCameraDelayed();
    }

    /**
     * Chuyển đổi giữa camera trước (front) và sau (back).
     * Dừng xử lý hiện tại, đóng camera view, rồi mở camera kia.
     */
    public void switchCamera() {
        // Anything other than BACK becomes BACK, so an unknown value switches to the back camera.
        IdgSdkSettings.cameraType =
                IdgSdkSettings.cameraType == SDKEnum.CameraTypeEnum.BACK.getValue()
                        ? SDKEnum.CameraTypeEnum.FRONT.getValue()
                        : SDKEnum.CameraTypeEnum.BACK.getValue();

        running.set(false);
        try {
            AppUtils.cancelTask(frameRunnable);
            if (processThread != null) {
                processThread.quitSafely();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        if (cameraView != null) {
            cameraView.close(null);
        }
        startCameraDelayed();
    }
}
