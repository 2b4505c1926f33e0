/*
 * Runs a two-step manual face capture screen. In the frame step the capture button takes a still
 * from the host FaceCameraFragment's camera texture. onImageCaptured then sends the frame and face
 * bitmaps to a background queue, where Face3DWrapper checks the framing, and the UI thread
 * switches to the preview step with feedback. From preview, Retake resets the host view and
 * returns to the frame step, while Next either validates the frame as a card on an IO scheduler or
 * passes the bitmaps straight to the CaptureListener. frameBitmap, faceBitmap and pendingTask are
 * shared by these paths, and setUiStep decides which views each step shows.
 */
package app.ekyc.capture;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import ai.icenter.face3d.native_lib.CardConfig;
import ai.icenter.face3d.native_lib.CardWrapper;
import ai.icenter.face3d.native_lib.Face3DConfig;
import ai.icenter.face3d.native_lib.Face3DWrapper;
import ai.icenter.face3d.native_lib.Utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;
import com.telviren.idg.sdk.widget.EkycPrimaryButton;
import com.telviren.idg.sdk.widget.EkycSecondaryButton;
import com.telviren.idg.sdk.widget.EkycToolbar;

public class FaceCaptureFragment extends BaseFragment implements View.OnClickListener {

    // =====================================================================
    // Constants & Interface
    // =====================================================================

    public static final int DEFAULT_STEP = 0;
    /**
     * setUiStep maps these values through CaptureStepMap.stepOrdinals[step - 1] to its cases 1 and
     * 2, and it refuses DEFAULT_STEP (0).
     */
    private static final int STEP_FRAME  = 1;
    private static final int STEP_PREVIEW = 2;

    /**
     * Receives the results of this screen: onImagesCaptured after Next, and onSupportRequested
     * after the support text is tapped.
     */
    public interface CaptureListener {
        /**
         * Receives frameBitmap and faceBitmap when document-type validation is off; when it is on,
         * the bitmap built from the card result arrives in the frame position instead.
         */
        void onImagesCaptured(Bitmap frame, Bitmap face);
        void onSupportRequested();
    }

    // =====================================================================
    // Views (Root & Layout)
    // =====================================================================

    public View               footerLayout;              // Footer
    public LinearLayout      stopLayout;                // Trade mark layout khi stop
    /**
     * Shown only in the preview step and hidden in the frame step, both by setUiStep.
     */
    public View              viewCameraResult;           // Layout kết quả chụp
    public View              guideUI;                    // Hướng dẫn UI
    public View              focusLayout;                // Khung focus
    public EkycToolbar       toolbar;                  // Custom toolbar
    public LinearLayout      tradeMarkLayout;           // Logo trade mark
    public RoundedImageView  capturedImageView;          // Ảnh captured của camera result
    
    // =====================================================================
    // Views (Buttons & Text)
    // =====================================================================

    public TextView          tvGuide;                 // Hướng dẫn bottom
    public TextView          tvShowDialogSupport;       // Text hỗ trợ
    public TextView          tvFeedback;                // Feedback từ validation
    public ImageButton       btnCapture;                // Nút chụp ảnh
    public ImageButton       btnSwitchCamera;           // Nút chuyển camera
    public EkycPrimaryButton         btnNext;                   // Nút tiếp tục
    public EkycSecondaryButton       btnRepeat;                 // Nút chụp lại
    public View              viewDivider;               // Đường phân cách


    // =====================================================================
    // Data

    public Bitmap frameBitmap;                 // Ảnh toàn khung
    /**
     * faceBitmap and frameBitmap hold ARGB_8888 copies made by processFrame on a background thread
     * and read later on the UI thread by showFeedback and onClick; validateCard and Retake pass
     * them to recycleBitmaps.
     */
    public Bitmap faceBitmap;                 // Ảnh khuôn mặt
    /**
     * Set by validateCard on the IO thread; its token fills IdgSdkSettings.clientSession only when
     * that is still empty.
     */
    public CardWrapper.Result cardResult;            // Kết quả thẻ card
    /**
     * The host must assign this; every call site here checks it for null and skips the call when
     * it is missing.
     */
    public CaptureListener listener;
    /**
     * Used only by the switch-camera button, which does nothing while this is null.
     */
    public CameraController cameraController;        // Camera controller
    /**
     * Holds the running card validation, so a new one can cancel it and onDestroyView can stop its
     * callback.
     */
    public Disposable pendingTask;       // Tác vụ kiểm tra đang chạy

    // =====================================================================
    // Fragment Lifecycle
    // =====================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Khởi tạo Face3D wrapper
        Face3DConfig config = new Face3DConfig();
        // Creates the Face3DWrapper instance when the fragment is created, ahead of the static
        // Face3DWrapper.validate calls that processFrame makes later.
        Face3DWrapper.createInstance(getContext(), config);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutRes.ekyc_fragment_portrait_basic, container, false);
        // The inherited uiState is marked as portrait for this screen.
        uiState = SDKEnum.UIFragmentEnum.PORTRAIT.getValue();

        footerLayout = layout.findViewById(ViewIds.footer);

        // Apply custom color to border view
        View borderView = layout.findViewById(ViewIds.border_view);
        // The border and the captured preview use the face capture colour, while the capture and
        // switch buttons use the document capture colour.
        borderView.setBackgroundTintList(ColorStateList.valueOf(IdgSdkSettings.backgroundColorBorderCaptureFace));

        toolbar = layout.findViewById(ViewIds.toolbar);

        this.tvFeedback = layout.findViewById(ViewIds.tv_feedback);
        this.tvGuide = layout.findViewById(ViewIds.tvGuideBottom);

        this.btnCapture = layout.findViewById(ViewIds.btnCapture);
        this.btnCapture.bringToFront();
        this.btnCapture.setBackgroundTintList(ColorStateList.valueOf(IdgSdkSettings.tintColorButtonCapture));

        this.btnSwitchCamera = layout.findViewById(ViewIds.btnSwitchCamera);
        this.btnSwitchCamera.setImageTintList(ColorStateList.valueOf(IdgSdkSettings.tintColorButtonCapture));
        // The camera switch button is shown only when IdgSdkSettings.isShowSwitchCamera is set.
        this.btnSwitchCamera.setVisibility(IdgSdkSettings.isShowSwitchCamera ? View.VISIBLE : View.GONE);

        this.tradeMarkLayout = layout.findViewById(ViewIds.llTradeMark);
        this.guideUI = layout.findViewById(ViewIds.guideLayout);

        this.focusLayout = layout.findViewById(ViewIds.focus_view);
        this.viewDivider = layout.findViewById(ViewIds.divider);

        this.viewCameraResult = layout.findViewById(ViewIds.viewCameraResult);
        this.btnRepeat = layout.findViewById(ViewIds.btnRepeat);

        this.capturedImageView = layout.findViewById(ViewIds.imgCapturedCircle);
        this.capturedImageView.setBorderColor(IdgSdkSettings.backgroundColorBorderCaptureFace);

        this.btnNext = layout.findViewById(ViewIds.btnNext);
        this.stopLayout = layout.findViewById(ViewIds.llTradeMarkStop);

        this.tvShowDialogSupport = layout.findViewById(ViewIds.tvShowDialogSupport);

        // Both trade mark layouts appear only when isShowLogo is set, and their size
        // comes from logoWidth and logoHeight in dp.
        this.tradeMarkLayout.setVisibility(IdgSdkSettings.isShowLogo ? View.VISIBLE : View.GONE);
        this.stopLayout.setVisibility(IdgSdkSettings.isShowLogo ? View.VISIBLE : View.GONE);
        this.tradeMarkLayout.getLayoutParams().width = AndroidUtils.dpToPx(IdgSdkSettings.logoWidth);
        this.tradeMarkLayout.getLayoutParams().height = AndroidUtils.dpToPx(IdgSdkSettings.logoHeight);
        this.stopLayout.getLayoutParams().width = AndroidUtils.dpToPx(IdgSdkSettings.logoWidth);
        this.stopLayout.getLayoutParams().height = AndroidUtils.dpToPx(IdgSdkSettings.logoHeight);
        // Asset backgrounds are applied only when logoAsset is non-empty; otherwise the layouts
        // keep their inflated background.
        if (!StringUtils.isNullOrEmpty(IdgSdkSettings.logoAsset)) {
            AndroidUtils.setBackgroundFromAsset(tradeMarkLayout, this.getActivity(), IdgSdkSettings.logoAsset);
            AndroidUtils.setBackgroundFromAsset(stopLayout, this.getActivity(), IdgSdkSettings.logoAsset);
        }

        // Must run after every view above is bound, because setUiStep touches btnNext, tvGuide,
        // toolbar, tvShowDialogSupport, guideUI, btnCapture and viewCameraResult.
        setUiStep(STEP_FRAME);

        //region ===> set Listener
        this.btnCapture.setOnClickListener(this);
        this.tvShowDialogSupport.setOnClickListener(this);
        // Every registered view routes its clicks to onClick, which dispatches on the view id.
        this.toolbar.setOnClickListener(this);

        this.btnSwitchCamera.setOnClickListener(this);
        this.btnNext.setOnClickListener(this);
        this.btnRepeat.setOnClickListener(this);
        //endregion

        return layout;
    }

    @Override
    public void onDestroyView() {
        // The pending validation is disposed first so that notifyCaptured cannot reach the
        // listener once the view is gone.
        if (this.pendingTask != null && !this.pendingTask.isDisposed()) {
            pendingTask.dispose();
        }

        //region ===> release Listener
        this.btnCapture.setOnClickListener(null);
        this.tvShowDialogSupport.setOnClickListener(null);
        this.toolbar.setOnClickListener(null);

        this.btnSwitchCamera.setOnClickListener(null);
        this.btnNext.setOnClickListener(null);
        this.btnRepeat.setOnClickListener(null);
        //endregion

        super.onDestroyView();

        //region ===> release views
        this.tradeMarkLayout = null;
        this.stopLayout = null;

        this.btnNext = null;
        this.btnSwitchCamera = null;
        this.guideUI = null;
        this.btnRepeat = null;
        this.btnCapture = null;
        this.toolbar = null;
        //endregion
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getEkycActivity() != null) {
            // The host's capture view gets its focus rectangle after layout; see
            // scheduleFocusUpdate.
            scheduleFocusUpdate(getEkycActivity().faceCamera);
        }

        ConstraintLayout.LayoutParams focusParam = (ConstraintLayout.LayoutParams) focusLayout.getLayoutParams();
        ConstraintLayout.LayoutParams capturedParam = (ConstraintLayout.LayoutParams) capturedImageView.getLayoutParams();
        int capturedFaceSize;

        // The hinge check comes first because such a device also passes isTablet. Focus frame and
        // captured preview sizes are 450/400 dp on a hinged tablet, 500/450 dp on a tablet and
        // 350/300 dp otherwise, so the preview is always 50 dp smaller than the frame.
        if (AndroidUtils.hasHingeAngleSensor(requireContext()) && AndroidUtils.isTablet(requireContext())) {
            focusParam.matchConstraintMaxWidth = AndroidUtils.dpToPx(450);

            capturedFaceSize = AndroidUtils.dpToPx(400);
        }
        else if (AndroidUtils.isTablet(requireContext())){
            focusParam.matchConstraintMaxWidth = AndroidUtils.dpToPx(500);

            capturedFaceSize = AndroidUtils.dpToPx(450);
        }

        else {
            focusParam.matchConstraintMaxWidth = AndroidUtils.dpToPx(350);

            capturedFaceSize = AndroidUtils.dpToPx(300);
        }

        // Kich thuoc anh da chup
        capturedParam.matchConstraintMaxWidth = capturedFaceSize;

        // Set kich thuoc khung camera
        focusLayout.setLayoutParams(focusParam);

        // Set kích thước ảnh đã chụp
        capturedImageView.setLayoutParams(capturedParam);
    }

    // =====================================================================
    // Camera & Capture Logic
    // =====================================================================

    public void onImageCaptured(Bitmap bmp, Bitmap faceBmp) {
        // If either bitmap is already recycled, the capture is dropped and the screen stays in the
        // frame step.
        if (AndroidUtils.anyRecycled(bmp, faceBmp)) {
            return;
        }

        // The torch is turned off once a capture arrives.
        if (getEkycActivity().faceCamera != null) {
            CameraView cameraView = getEkycActivity().faceCamera.cameraView;
            if (cameraView != null) {
                cameraView.setTorch(false, null);
            }
        }

        // Validation runs off the UI thread on AppUtils.globalQueue, and processFrame posts the
        // result back to the UI thread.
        AppUtils.globalQueue.execute(() -> processFrame(bmp, faceBmp));
    }

    private void processFrame(Bitmap bmp, Bitmap faceBmp) {
        // Immutable copies are kept because the incoming bitmaps are handed to recycleBitmaps at
        // the end of this method.
        frameBitmap = bmp.copy(Bitmap.Config.ARGB_8888, false);
        faceBitmap = faceBmp.copy(Bitmap.Config.ARGB_8888, false);

        Utils.MESSAGE face3dMsg = Face3DWrapper.validate(frameBitmap);

        String feedbackText = null;
        // Only FIT leaves feedbackText null. MANY_FACES, TOO_FAR and TOO_NEAR each get a specific
        // message, and any other result asks the user to frame their face.
        if (face3dMsg != Utils.MESSAGE.FIT) {
            if (face3dMsg == Utils.MESSAGE.MANY_FACES) {
                feedbackText = getResources().getString(StringRes.ekyc_feedback_many_faces);
            }
            else if (face3dMsg == Utils.MESSAGE.TOO_FAR) {
                feedbackText = getResources().getString(StringRes.ekyc_feedback_move_face_closer);
            }
            else if (face3dMsg == Utils.MESSAGE.TOO_NEAR) {
                feedbackText = getResources().getString(StringRes.ekyc_feedback_move_face_away);
            }
            else {
                feedbackText = getResources().getString(StringRes.ekyc_feedback_frame_your_face);
            }
        }

        // A null feedback means the face fit, which is passed as isHideFeedbackText = true.
        boolean canValidateDocument = StringUtils.isNullOrEmpty(feedbackText);
        String finalFeedbackText = feedbackText;
        // When the fragment is detached, or its view is gone by the time the update runs, the UI
        // update is skipped and the screen stays in the frame step.
        if (getActivity() != null){
            getActivity().runOnUiThread(() -> {
                if (getView() != null) showFeedback(finalFeedbackText, canValidateDocument);
            });
        }
        BitmapUtils.recycleBitmaps(bmp, faceBmp);
    }

    public final void scheduleFocusUpdate(FaceCameraFragment faceCamera) {
        // Posting to focusLayout defers the read until after layout, so
        // getLeft/getTop/getRight/getBottom hold real positions and not zeros.
        focusLayout.post(() -> updateFocusRect(faceCamera));
    }

    // =====================================================================
    // UI & Display Logic
    // =====================================================================

    private void showFeedback(String message, boolean isHideFeedbackText) {
        // A null message is shown as empty text.
        tvFeedback.setText(StringUtils.defaultIfEmpty(message, ""));

        // Change color feedback text
        tvFeedback.setTextColor(IdgSdkSettings.effectColorNoticeInvalidDocument);


        // On a pass the feedback is hidden, Next, the divider and the footer are shown, and Retake
        // gets the secondary style. On a fail the feedback shows, Next and the divider are gone,
        // the footer is INVISIBLE (it keeps its space) and Retake becomes the primary style.
        tvFeedback.setVisibility(isHideFeedbackText ? View.GONE : View.VISIBLE);
        btnNext.setVisibility(isHideFeedbackText ? View.VISIBLE : View.GONE);
        viewDivider.setVisibility(isHideFeedbackText ? View.VISIBLE : View.GONE);
        footerLayout.setVisibility(isHideFeedbackText ? View.VISIBLE : View.INVISIBLE);
        if (isHideFeedbackText) {
            btnRepeat.applyValidStyle();
        } else {
            btnRepeat.applyInvalidStyle();
        }
        btnNext.setEnabled(true);

        // Switching to preview also enables Next again and reveals capturedImageView, which then
        // shows the face copy.
        setUiStep(STEP_PREVIEW);
        capturedImageView.setImageBitmap(faceBitmap);
    }

    private void updateFocusRect(FaceCameraFragment faceCamera) {
        // The rectangle is in focusLayout's parent coordinates, because the view's own
        // left/top/right/bottom are used.
        faceCamera.focusRect = new Rect(
                focusLayout.getLeft(),
                focusLayout.getTop(),
                focusLayout.getRight(),
                focusLayout.getBottom()
        );
    }

    // =====================================================================
    // Document Validation
    // =====================================================================

    private Pair<Bitmap, Bitmap> validateCard() {
        CardConfig config = new CardConfig(false, 0);
        // The frame is packed into pixels for CardWrapper and then scheduled for recycling, so
        // frameBitmap must not be drawn after this call.
        cardResult = CardWrapper.validate(
                AndroidUtils.packPixels(frameBitmap),
                config
        );
        BitmapUtils.recycleBitmaps(frameBitmap);

        if (StringUtils.isNullOrEmpty(IdgSdkSettings.clientSession) && cardResult != null) {
            IdgSdkSettings.clientSession = cardResult.getTk();
        }

        // Returns (face, document), with the document bitmap built from cardResult.getArray(), or
        // null when there is no card result.
        if (cardResult != null) {
            Bitmap documentBitmap = AndroidUtils.createBitmap(cardResult.getArray());
            return new Pair<>(faceBitmap, documentBitmap);
        }

        return null;
    }

    // =====================================================================
    // Result Handling
    // =====================================================================

    private void notifyCaptured(Pair<Bitmap, Bitmap> results) {
        // A null pair means no card result: nothing is delivered, and the user is told so and can
        // retake.
        if (results == null) {
            showFeedback(getString(StringRes.ekyc_error_no_card), false);
        } else if (listener != null) {
            // Sends the document bitmap (second) as the frame argument and the face bitmap (first)
            // as the face argument.
            listener.onImagesCaptured(results.second, results.first);
        }
    }

    public final void startFaceValidation() {
        // Only one validation runs at a time, because an earlier unfinished one is cancelled.
        if (pendingTask != null && !pendingTask.isDisposed()) {
            pendingTask.dispose();
        }

        // validateCard runs on a background worker and notifyCaptured on the main thread. A failed
        // validation is reported as no card result.
        pendingTask = Observable.fromCallable(() -> validateCard())
                .subscribeOn(BackgroundScheduler.get())
                .observeOn(MainThreadScheduler.get())
                .subscribe(this::notifyCaptured, error -> notifyCaptured(null));
    }

    // =====================================================================
    // Event Handlers
    // =====================================================================

    @Override
    public void onClick(View v) {
        // The inherited isRapidClick check ignores repeated quick taps.
        if (isRapidClick()) return;

        int id = v.getId();

        if (id == ViewIds.btnNext) {
            // Next is disabled at once so a second tap cannot start another submission.
            btnNext.setEnabled(false);
            if (IdgSdkSettings.validateDocumentType != SDKEnum.ValidateDocumentType.None.getValue()) {
                startFaceValidation();
            } else if (listener != null) {
                listener.onImagesCaptured(frameBitmap, faceBitmap);
            }
        }

        else if (id == ViewIds.btnRepeat) {
            // Retake resets the host capture view, cancels a validation still pending, releases
            // both copies and returns to the frame step, where Next stays disabled.
            getEkycActivity().faceCamera.reset();
            if (pendingTask != null && !pendingTask.isDisposed()) {
                pendingTask.dispose();
            }
            BitmapUtils.recycleBitmaps(frameBitmap, faceBitmap);
            setUiStep(STEP_FRAME);
        }

        else if (id == ViewIds.btnCapture) {
            if (getEkycActivity() != null) {
                FaceCameraFragment faceCamera = getEkycActivity().faceCamera;
                CameraView cameraView = faceCamera.cameraView;
                // Capture acts only when a camera session exists; it reads the current TextureView
                // frame and hands it to showCapturedBitmap.
                if (cameraView != null && cameraView.getCameraSession() != null) {
                    Bitmap bitmap = faceCamera.cameraView.getTextureView().getBitmap();
                    faceCamera.showCapturedBitmap(bitmap);
                    faceCamera.cameraView.setCaptureEnabled(true);
                }
            }
        }

        else if (id == ViewIds.tvShowDialogSupport) {
            if (getEkycActivity() != null && listener != null) {
                listener.onSupportRequested();
            }
        }

        else if (id == ViewIds.btnSwitchCamera) {
            if (cameraController != null) {
                cameraController.onSwitchCamera();
            }
        }
        else if (id == ViewIds.btnForceExit || id == ViewIds.btnBack) {
            // Back and force-exit ids are handled only when the host activity is an
            // EkycBaseActivity.
            if (getActivity() != null && getActivity() instanceof EkycBaseActivity) {
                getActivity().onBackPressed();
            }
        }
    }


    // =====================================================================
    // Helpers & Utilities
    // =====================================================================

    public final void setUiStep(int step) {
        // step 0 throws a NullPointerException. Otherwise stepOrdinals[step - 1] selects the case,
        // for example STEP_PREVIEW (2) reads index 1, and an entry left at 0 falls to default with
        // no change.
        int[] stepOrdinals = CaptureStepMap.stepOrdinals;
        if (step == 0) {
            throw null;
        }
        switch (stepOrdinals[step - 1]) {
            case 1: {
                // IdgSdkSettings.lastStep records which screen is showing, here the face capture
                // step.
                IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Capture_Face_Basic.getValue();

                // Next stays disabled in the frame step until a capture has been shown in preview.
                btnNext.setEnabled(false);

                // Set text
                tvGuide.setText(HtmlCompat.fromHtml(getString(StringRes.ekyc_portrait_guide_bottom_manual), HtmlCompat.FROM_HTML_MODE_LEGACY));
                toolbar.setText(HtmlCompat.fromHtml(getString(StringRes.ekyc_face_authen), HtmlCompat.FROM_HTML_MODE_LEGACY));
                tvShowDialogSupport.setText(HtmlCompat.fromHtml(getString(StringRes.ekyc_support), HtmlCompat.FROM_HTML_MODE_LEGACY));



                // The support text is hidden whenever isDisableTutorial is set.
                tvShowDialogSupport.setVisibility(IdgSdkSettings.isDisableTutorial ? View.GONE : View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                guideUI.setVisibility(View.VISIBLE);
                btnCapture.setVisibility(View.VISIBLE);
                viewCameraResult.setVisibility(View.GONE);
                btnCapture.setVisibility(View.VISIBLE);

                // Brightness is boosted while framing the face and restored in the preview step.
                boostBrightness();

                break;
            }
            case 2: {
                IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Preview_Face_Basic.getValue();

                btnNext.setEnabled(true);

                restoreBrightness();

                // Remove text
                tvGuide.setText("");
                btnCapture.setVisibility(View.GONE);

                // The preview step hides the toolbar and support text and shows the captured face
                // inside the result layout.
                toolbar.setVisibility(View.GONE);
                tvShowDialogSupport.setVisibility(View.GONE);
                capturedImageView.setVisibility(View.VISIBLE);
                viewCameraResult.setVisibility(View.VISIBLE);


                break;
            }
            default:
                return;
        }
    }
}
