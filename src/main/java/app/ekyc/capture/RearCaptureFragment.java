/*
 * Drives the rear-side card capture screen. The host activity's camera (cardCamera) delivers
 * bitmaps to onImagesCaptured, which stops the camera and hands copies to a background queue for a QR scan
 * and validation, then switches the UI from the capture step to the preview step. Live detection
 * feedback arrives through updateTitle, which uses applyFrameState to recolour the frame and show
 * or hide the capture button. From the preview, Next either runs validateCard in the background
 * and delivers through CaptureCallback, or delivers the stored copies directly, while Repeat
 * discards them and restarts the camera. The binding exists only between onCreateView and
 * onDestroyView, and captureSession only from onViewCreated until the view is destroyed.
 */
package app.ekyc.capture;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import ai.icenter.face3d.native_lib.CardConfig;
import ai.icenter.face3d.native_lib.CardWrapper;
import ai.icenter.face3d.native_lib.Utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.telviren.ic.scanqr.AbiUtils;
import com.telviren.ic.scanqr.BitmapSource;
import com.telviren.ic.scanqr.QRResult;
import com.telviren.ic.scanqr.QRResultListener;
import com.telviren.ic.scanqr.WeChatScanDecodeQueue;
import com.telviren.idg.sdk.activity.VnptIdentityActivity;
import com.telviren.idg.sdk.activity.VnptOcrActivity;
import com.telviren.idg.sdk.activity.VnptRearActivity;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

public class RearCaptureFragment extends BaseFragment implements View.OnClickListener, QRResultListener {

    // Values accepted by setStep
    private static final int UI_STEP_CAPTURE = 1;
    private static final int UI_STEP_PREVIEW = 2;

    /**
     * View holder created in onCreateView and set to null in onDestroyView; updateTitle checks for
     * null, most other methods assume it is set.
     */
    public RearCaptureBinding binding;
    /**
     * Receives the finished capture; when null, Next still clears the session but nothing is
     * delivered.
     */
    public CaptureCallback callback;
    /**
     * Holds in-flight background validation tasks; created in onViewCreated, cleared before each
     * delivery and disposed with the view.
     */
    public DisposableSet captureSession;
    /**
     * Created only on ARM devices in onCreate; otherwise it stays null and the exception that
     * scanQrCode then raises is caught there.
     */
    public WeChatScanDecodeQueue scanQueue;

    /**
     * Output of the last validateCard run, or null if validation produced none.
     */
    public CardWrapper.Result cardResult;
    /**
     * Fragment-owned ARGB_8888 copies made in processCapturedImages, so they outlive the camera's
     * recycled originals; validateCard recycles cardBitmap, and Repeat recycles all three.
     */
    public Bitmap cardBitmap;
    public Bitmap validatedBitmap;
    public Bitmap previewBitmap;

    /**
     * Handed to the capture-again dialog after a failed Basic validation; it restarts the camera
     * and re-enables detection.
     */
    public final DialogUtils.Callback refreshAction = this::resumeCapture;

    private void showCaptureAgainDialog() {
        DialogUtils.showCaptureAgainDialog(getEkycActivity(), refreshAction);
    }

    /**
     * Runs on AppUtils.globalQueue, off the UI thread. The arguments are the camera's bitmaps and
     * are recycled at the end, so only the copies made first may be kept or shown.
     */
    private void processCapturedImages(Bitmap validated, Bitmap preview, Bitmap card) {
        validatedBitmap = validated.copy(Bitmap.Config.ARGB_8888, false);
        previewBitmap = preview.copy(Bitmap.Config.ARGB_8888, false);
        cardBitmap = card.copy(Bitmap.Config.ARGB_8888, false);

        scanQrCode(validatedBitmap);

        // Basic mode needs only a yes/no check; a failure restarts capture via the capture-again dialog and
        // returns before the preview step is shown.
        if (IdgSdkSettings.validateDocumentType == SDKEnum.ValidateDocumentType.Basic.getValue()) {
            CardConfig config = new CardConfig(false, 1);
            if (!CardWrapper.validate(validatedBitmap, config)) {
                if (getEkycActivity() == null) return;
                getEkycActivity().runOnUiThread(this::showCaptureAgainDialog);
                return;
            }
        } else if (IdgSdkSettings.validateDocumentType != SDKEnum.ValidateDocumentType.None.getValue()) {
            CardConfig config = new CardConfig(false, 1);
            boolean previewValid = CardWrapper.validate(previewBitmap, config);
            Utils.MESSAGE message = CardWrapper.validateV2(previewBitmap, config);
            Pair<Boolean, Integer> cardStatus;
            if (message == Utils.MESSAGE.NO_CARD) {
                cardStatus = new Pair<>(false, StringRes.ekyc_error_no_card);
            } else if (message == Utils.MESSAGE.CARD_BLUR) {
                cardStatus = new Pair<>(false, StringRes.ekyc_error_blur);
            } else if (message == Utils.MESSAGE.CARD_NEAR) {
                cardStatus = new Pair<>(false, StringRes.ekyc_error_near);
            } else if (message == Utils.MESSAGE.CARD_FAR) {
                cardStatus = new Pair<>(false, StringRes.ekyc_error_far);
            } else if (message == Utils.MESSAGE.CARD_TILT) {
                cardStatus = new Pair<>(false, StringRes.ekyc_error_tilt);
            } else if (message == Utils.MESSAGE.CARD_LEFT) {
                cardStatus = new Pair<>(false, StringRes.ekyc_error_card_left);
            } else if (message == Utils.MESSAGE.CARD_TOP) {
                cardStatus = new Pair<>(false, StringRes.ekyc_error_card_top);
            } else if (message == Utils.MESSAGE.CARD_RIGHT) {
                cardStatus = new Pair<>(false, StringRes.ekyc_error_card_right);
            } else if (message == Utils.MESSAGE.CARD_BOTTOM) {
                cardStatus = new Pair<>(false, StringRes.ekyc_error_card_bottom);
            } else if (message != Utils.MESSAGE.CARD_VALID) {
                cardStatus = new Pair<>(false, StringRes.ekyc_error_other);
            } else {
                cardStatus = new Pair<>(true, null);
            }

            // Both checks must pass. Example: validate true with CARD_BLUR gives isSuccess false
            // and the blur message; validate false with CARD_VALID gives isSuccess false and, in
            // updateValidationUi, the back-of-ID error.
            boolean isSuccess = previewValid && cardStatus.first;
            Pair<Boolean, Integer> finalCardStatus = cardStatus;
            AppUtils.postTask(() -> updateValidationUi(isSuccess, previewValid, finalCardStatus), 0L);
        }

        // Reached in None mode, after a passing Basic check, and for any non-Basic result, pass or
        // fail; only a failed Basic check skips the preview.
        if (getEkycActivity() != null) {
            getEkycActivity().runOnUiThread(this::showPreview);
        }
        // The copies made at the top keep the fields usable after the originals are recycled here.
        BitmapUtils.recycleBitmaps(card, validated, preview);
    }

    /**
     * Receives validateCard's (validatedBitmap, processed) pair and passes it to the callback
     * swapped: processed as rawCard, validatedBitmap as captured. A null pair means validation
     * returned nothing, so the session is only cleared.
     */
    private void deliverResult(Pair<Bitmap, Bitmap> captureResult) {
        captureSession.clear();
        if (callback != null && captureResult != null) {
            callback.onCaptureComplete(captureResult.second, captureResult.first);
        }
    }

    /**
     * View bounds are in the parent's coordinates and are zero before layout, so
     * waitForPreviewLayout calls this through post.
     */
    private void applyCropRect(CardCameraFragment camera) {
        camera.cropRect = new Rect(
                binding.scannerView.getLeft(),
                binding.scannerView.getTop(),
                binding.scannerView.getRight(),
                binding.scannerView.getBottom()
        );
    }

    /**
     * isValid is the combined result, validated the validate flag and errorInfo the (passed,
     * string resource) pair. The else branch only runs when errorInfo.first is false, because
     * first true with validated true would make isValid true, so errorInfo.second is then a
     * resource id.
     */
    private void updateValidationUi(boolean isValid, boolean validated, Pair<Boolean, Integer> errorInfo) {
        if (!isValid) {
            if (!validated && errorInfo.first) {
                binding.descriptionText.setText(getResources().getString(StringRes.ekyc_error_back_id));
            } else {
                binding.descriptionText.setText(getResources().getString(errorInfo.second));
            }
        }

        // On success the result animation, Next, the guides and the secondary button appear and
        // the message hides; on failure the reverse, with the preview border in the error colour.
        binding.documentResultAnimation.setVisibility(isValid ? View.VISIBLE : View.GONE);
        binding.descriptionText.setTextColor(IdgSdkSettings.effectColorNoticeInvalidDocument);
        binding.descriptionText.setVisibility(isValid ? View.GONE : View.VISIBLE);
        binding.nextButton.setVisibility(isValid ? View.VISIBLE : View.GONE);
        binding.guideLayout.setVisibility(isValid ? View.VISIBLE : View.GONE);
        binding.infoGuideLayout.setVisibility(isValid ? View.VISIBLE : View.GONE);
        binding.previewView.setBackgroundTintList(
                ColorStateList.valueOf(isValid ? IdgSdkSettings.effectColorNoticeValidDocument : IdgSdkSettings.effectColorNoticeInvalidDocument));

        if (isValid) {
            binding.repeatButton.applyValidStyle();
        } else {
            binding.repeatButton.applyInvalidStyle();
        }
    }

    /**
     * Runs on the scheduler chosen in validateInBackground. Packs cardBitmap's pixels, validates
     * them, then recycles cardBitmap, so it can run only once per capture.
     */
    private Pair<Bitmap, Bitmap> validateCard() {
        CardConfig config = new CardConfig(false, 1);
        cardResult = CardWrapper.validate(AndroidUtils.packPixels(cardBitmap), config);
        BitmapUtils.recycleBitmaps(cardBitmap);
        // The session token is taken from a result only while clientSession is null or empty;
        // later results never overwrite it.
        if (StringUtils.isNullOrEmpty(IdgSdkSettings.clientSession)) {
            if (cardResult != null) {
                IdgSdkSettings.clientSession = cardResult.getTk();
            }
        }
        if (cardResult != null) {
            // Builds a bitmap from the result's array; a null result returns null, which
            // deliverResult treats as nothing to deliver.
            Bitmap processed = AndroidUtils.createBitmap(cardResult.getArray());
            return new Pair<>(validatedBitmap, processed);
        }
        return null;
    }

    public static RearCaptureFragment newInstance() {
        Bundle args = new Bundle();
        RearCaptureFragment fragment = new RearCaptureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns to live capture by restarting the host's camera and detection; the UI step is left
     * unchanged.
     */
    private void resumeCapture() {
        getEkycActivity().cardCamera.startCamera();
        getEkycActivity().cardCamera.setDetectionEnabled(true);
    }

    /**
     * Touches views, so it runs on the UI thread through runOnUiThread from processCapturedImages.
     */
    private void showPreview() {
        setStep(UI_STEP_PREVIEW);
        binding.capturedImage.setImageBitmap(validatedBitmap);
    }

    /**
     * Only UI_STEP_CAPTURE and UI_STEP_PREVIEW have an effect, and any other value does nothing;
     * each step records lastStep in IdgSdkSettings.
     */
    public final void setStep(int step) {
        switch (step) {
            case UI_STEP_CAPTURE:
                IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Capture_Back.getValue();

                binding.nextButton.setEnabled(false);
                binding.guideImageText.setText(getResources().getString(StringRes.ekyc_capture_rear_card));
                binding.toolbar.setVisibility(View.VISIBLE);

                // The toolbar title depends on the document type; for any other type the texts
                // from the layout or an earlier step remain.
                if (IdgSdkSettings.documentType.intValue() == SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue()) {
                    binding.guideBottomText.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_guide_for_capturing_id_card), 0));
                    binding.toolbar.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_str_mat_sau_cmt), 0));
                } else if (IdgSdkSettings.documentType.intValue() == SDKEnum.DocumentTypeEnum.IDENTITY_CARD_CHIP.getValue()) {
                    binding.guideBottomText.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_guide_for_capturing_id_card), 0));
                    binding.toolbar.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_str_ccgc), 0));
                } else if (IdgSdkSettings.documentType.intValue() == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
                    binding.guideBottomText.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_guide_for_capturing_id_card), 0));
                    binding.toolbar.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_str_mat_sau_cmt_quandoi), 0));
                }

                // In Advance mode the manual capture button starts hidden; applyFrameState shows
                // it once a detected frame is ready.
                if (IdgSdkSettings.validateDocumentType == SDKEnum.ValidateDocumentType.Advance.getValue()) {
                    binding.captureButton.setVisibility(View.GONE);
                } else {
                    binding.captureButton.setVisibility(View.VISIBLE);
                }

                binding.cameraResultLayout.setVisibility(View.GONE);
                // The support link is hidden whenever isDisableTutorial is set.
                binding.supportText.setVisibility(IdgSdkSettings.isDisableTutorial ? View.GONE : View.VISIBLE);
                return;

            case UI_STEP_PREVIEW:
                IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Preview_Back.getValue();
                // Next is enabled only in the preview step and is disabled again when pressed, so
                // one capture leads to one delivery.
                binding.nextButton.setEnabled(true);
                binding.documentResultAnimation.playAnimation();
                binding.previewLayout.setVisibility(View.VISIBLE);
                binding.switchCameraButton.setVisibility(View.GONE);
                binding.guideBottomText.setText("");
                binding.toolbar.setVisibility(View.GONE);
                binding.captureButton.setVisibility(View.GONE);
                binding.topResultText.setVisibility(View.VISIBLE);
                binding.capturedImage.setVisibility(View.VISIBLE);
                binding.cameraResultLayout.setVisibility(View.VISIBLE);
                binding.supportText.setVisibility(View.GONE);
                return;

            default:
        }
    }

    /**
     * Called with each live detection result. It returns early once the view is gone, so detector
     * callbacks that arrive after onDestroyView do nothing.
     */
    public void updateTitle(Utils.MESSAGE message, boolean fromDetector) {
        if (!AndroidUtils.isViewCreated(this)) return;
        if (binding == null) return;

        // A message that is not a detector verdict is ignored and the frame stays in the
        // not-ready state.
        if (!fromDetector) {
            binding.feedbackText.setText(getResources().getString(StringRes.ekyc_title_capture_rear_card));
            applyFrameState(false);
            return;
        }

        if (message == Utils.MESSAGE.NO_CARD) {
            binding.feedbackText.setText(getResources().getString(StringRes.ekyc_title_card_rear));
            applyFrameState(false);
        } else if (message == Utils.MESSAGE.CARD_BLUR) {
            binding.feedbackText.setText(getResources().getString(StringRes.ekyc_title_card_blur));
            applyFrameState(false);
        } else if (message == Utils.MESSAGE.CARD_NEAR) {
            binding.feedbackText.setText(getResources().getString(StringRes.ekyc_title_card_near));
            applyFrameState(false);
        } else if (message == Utils.MESSAGE.CARD_FAR) {
            binding.feedbackText.setText(getResources().getString(StringRes.ekyc_title_card_far));
            applyFrameState(false);
        } else if (message == Utils.MESSAGE.CARD_TILT) {
            binding.feedbackText.setText(getResources().getString(StringRes.ekyc_title_card_tilt));
            applyFrameState(false);
        } else if (message == Utils.MESSAGE.CARD_LEFT || message == Utils.MESSAGE.CARD_TOP ||
                message == Utils.MESSAGE.CARD_RIGHT || message == Utils.MESSAGE.CARD_BOTTOM) {
            binding.feedbackText.setText(getResources().getString(StringRes.ekyc_title_wobbly));
            applyFrameState(false);
        } else {
            binding.feedbackText.setText(getResources().getString(StringRes.ekyc_title_ready));
            applyFrameState(true);
        }
    }

    /**
     * Fire-and-forget: the decode runs asynchronously and its result arrives in onQRResult. A null
     * queue or any exception here only skips the scan.
     */
    public void scanQrCode(Bitmap bitmap) {
        if (!AndroidUtils.isViewCreated(this)) return;
        try {
            if (scanQueue.isReady()) {
                scanQueue.decodeAsync(new BitmapSource(bitmap));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Switches the frame between ready and not-ready, changing the text colour, corner tint,
     * capture-button visibility and Lottie colour filter together. KeyPath("**") matches every
     * layer of the animation.
     */
    public final void applyFrameState(boolean isReady) {
        binding.guideBottomText.setVisibility(View.GONE);
        binding.feedbackLayout.setVisibility(View.VISIBLE);
        if (isReady) {
            binding.feedbackText.setTextColor(IdgSdkSettings.textColorNoticeValidDocument);
            tintCorners();
            binding.captureButton.setVisibility(View.VISIBLE);
            binding.feedbackAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER,
                    frameInfo -> new PorterDuffColorFilter(IdgSdkSettings.effectColorNoticeValidDocument, PorterDuff.Mode.SRC_ATOP));
        } else {
            binding.feedbackText.setTextColor(IdgSdkSettings.textColorNoticeInvalidDocument);
            binding.captureButton.setVisibility(View.GONE);

            binding.overlayBottomRight.setColorFilter(IdgSdkSettings.effectColorNoticeInvalidDocument);
            binding.overlayTopRight.setColorFilter(IdgSdkSettings.effectColorNoticeInvalidDocument);
            binding.overlayTopLeft.setColorFilter(IdgSdkSettings.effectColorNoticeInvalidDocument);
            binding.overlayBottomLeft.setColorFilter(IdgSdkSettings.effectColorNoticeInvalidDocument);

            binding.feedbackAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER,
                    frameInfo -> new PorterDuffColorFilter(IdgSdkSettings.effectColorNoticeInvalidDocument, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * A frame whose card or validated bitmap is already recycled is dropped. The camera is stopped
     * first and restarts only through the capture-again dialog or Repeat.
     */
    public void onImagesCaptured(Bitmap card, Bitmap validated, Bitmap preview) {
        if (AndroidUtils.anyRecycled(card, validated)) {
            return;
        }
        if (getEkycActivity().cardCamera != null) {
            getEkycActivity().cardCamera.stopCamera();
        }
        AppUtils.globalQueue.execute(() -> processCapturedImages(validated, preview, card));
    }

    /**
     * Posting delays the crop until scannerView has been laid out, so the rect is not built from
     * zero bounds.
     */
    public final void waitForPreviewLayout(CardCameraFragment camera) {
        binding.scannerView.post(() -> applyCropRect(camera));
    }

    /**
     * Ready colour for the four corners; onViewCreated also applies it as the starting tint.
     */
    public final void tintCorners() {
        binding.overlayBottomRight.setColorFilter(IdgSdkSettings.effectColorNoticeValidDocument);
        binding.overlayTopRight.setColorFilter(IdgSdkSettings.effectColorNoticeValidDocument);
        binding.overlayTopLeft.setColorFilter(IdgSdkSettings.effectColorNoticeValidDocument);
        binding.overlayBottomLeft.setColorFilter(IdgSdkSettings.effectColorNoticeValidDocument);
    }

    /**
     * The task is added to captureSession so that onDestroyView's dispose cancels it, and
     * deliverResult clears the session when it finishes. Errors go to the default consumer and
     * nothing is delivered.
     */
    public final void validateInBackground() {
        Disposable task = ApiTask.fromCallable(this::validateCard)
                .subscribeOn(BackgroundScheduler.get())
                .observeOn(MainThreadScheduler.get())
                .subscribe(this::deliverResult, ErrorConsumers.Default.INSTANCE);
        captureSession.add(task);
    }

    @Override
    public void onQRResult(QRResult result) {
        // Only non-empty text that differs from the stored hashImageBack replaces it; null or
        // empty results keep the previous value.
        if (result != null && result.result != null) {
            if (!TextUtils.isEmpty(result.result.getText()) && !result.result.getText().equals(IdgSdkSettings.hashImageBack)){
                IdgSdkSettings.hashImageBack = result.result.getText();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that isRapidClick reports as coming too soon after the last one.
        if (isRapidClick()) return;

        if (v.getId() == ViewIds.btnNext) {
            // Disabled at once so repeated taps cannot start a second validation or delivery.
            binding.nextButton.setEnabled(false);
            if (IdgSdkSettings.isEnableCompare) {
                validateInBackground();
            } else {
                // Without comparison the copies go straight to the callback, cardBitmap as rawCard
                // and validatedBitmap as captured.
                captureSession.clear();
                if (callback != null) {
                    callback.onCaptureComplete(cardBitmap, validatedBitmap);
                }
            }
        } else if (v.getId() == ViewIds.btnRepeat) {
            // Repeat cancels a validation still pending, discards all three copies and restarts
            // live capture from the capture step.
            captureSession.clear();
            BitmapUtils.recycleBitmaps(cardBitmap, validatedBitmap, previewBitmap);
            getEkycActivity().cardCamera.setDetectionEnabled(true);
            getEkycActivity().cardCamera.startCamera();
            setStep(UI_STEP_CAPTURE);
        } else if (v.getId() == ViewIds.btnCapture) {
            if (getEkycActivity() != null) {
                getEkycActivity().cardCamera.takePicture();
            }
        } else if (v.getId() == ViewIds.tvShowDialogSupport) {
            if (getEkycActivity() != null) {
                if (getEkycActivity() instanceof VnptOcrActivity) {
                    ((VnptOcrActivity) getEkycActivity()).showSupportDialog(3);
                } else if (getEkycActivity() instanceof VnptIdentityActivity) {
                    ((VnptIdentityActivity) getEkycActivity()).showSupportDialog(3);
                } else if (getEkycActivity() instanceof VnptRearActivity) {
                    // For the rear activity, the support action clears the back stack and replaces
                    // the screen with its guide fragment, set to the rear-card text.
                    VnptRearActivity activity = (VnptRearActivity) getEkycActivity();
                    activity.fragmentFactory.clearBackStack();
                    activity.setupCaptureControllers();
                    activity.helpCardFragment.customTextResId = StringRes.ekyc_capture_rear_card;
                    activity.fragmentFactory.replace(activity.helpCardFragment, ViewIds.uiContainer, false, true);
                }
            }
        } else if (v.getId() == ViewIds.btnForceExit || v.getId() == ViewIds.btnBack) {
            // Back and force-exit act only when the host is an EkycBaseActivity.
            if (getActivity() != null && getActivity() instanceof EkycBaseActivity) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * rawCard is the processed card bitmap, or cardBitmap when comparison is off; captured is
     * always validatedBitmap.
     */
    public interface CaptureCallback {
        void onCaptureComplete(Bitmap rawCard, Bitmap captured);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The QR queue is built only on ARM; construction errors are logged and leave scanQueue
        // null.
        try {
            if (AbiUtils.isArmDevice()) {
                scanQueue = new WeChatScanDecodeQueue(getContext(), this);
                scanQueue.listener = this;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutRes.ekyc_fragment_rear, container, false);
        binding = new RearCaptureBinding(requireContext(), layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached and pending tasks disposed before binding is dropped, so
        // callbacks that check binding see null afterwards.
        binding.captureButton.setOnClickListener(null);
        binding.toolbar.setOnClickListener(null);
        binding.nextButton.setOnClickListener(null);
        binding.repeatButton.setOnClickListener(null);
        binding.supportText.setOnClickListener(null);

        captureSession.dispose();
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getEkycActivity() != null) {
            waitForPreviewLayout(getEkycActivity().cardCamera);
        }
        ConstraintLayout.LayoutParams wrapperParams = (ConstraintLayout.LayoutParams) binding.scannerWrapper.getLayoutParams();
        ConstraintLayout.LayoutParams previewParams = (ConstraintLayout.LayoutParams) binding.previewFrame.getLayoutParams();
        // On tablets both layout params are set to 400dp when a hinge angle sensor is present and
        // to 600dp otherwise; phones keep the layout's values.
        if (AndroidUtils.hasHingeAngleSensor(requireContext()) && AndroidUtils.isTablet(requireContext())) {
            wrapperParams.matchConstraintMaxWidth = AndroidUtils.dpToPx(400);
            previewParams.matchConstraintMaxWidth = AndroidUtils.dpToPx(400);
        } else if (AndroidUtils.isTablet(requireContext())) {
            wrapperParams.matchConstraintMaxWidth = AndroidUtils.dpToPx(600);
            previewParams.matchConstraintMaxWidth = AndroidUtils.dpToPx(600);
        }
        binding.scannerWrapper.setLayoutParams(wrapperParams);
        binding.previewFrame.setLayoutParams(previewParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the click listeners are attached below, so it exists before any click can
        // reach onClick.
        captureSession = new DisposableSet();
        uiState = SDKEnum.UIFragmentEnum.REAR.getValue();
        tintCorners();
        setStep(UI_STEP_CAPTURE);

        binding.captureButton.setOnClickListener(this);
        binding.toolbar.setOnClickListener(this);
        binding.nextButton.setOnClickListener(this);
        binding.repeatButton.setOnClickListener(this);
        binding.supportText.setOnClickListener(this);
    }
}
