/*
 * Drives the front-side document capture screen. It switches the layout between a live-camera step
 * and a preview step, tints the guide frame from detector messages, and checks and hands off the
 * captured card. Captured bitmaps arrive in onFramesReady, are copied and validated in
 * processCapturedImages on AppUtils.globalQueue, and the preview step is then shown on the UI
 * thread. The Next button either passes the stored bitmaps straight to listener or, when document
 * video recording is on, first runs validateAndCropCard through submitCardAsync. The shared fields
 * disposables and viewBinding exist only between onViewCreated and onDestroyView, so code that
 * touches them must run inside that window.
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
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.telviren.idg.sdk.activity.VnptFrontActivity;
import com.telviren.idg.sdk.activity.VnptIdentityActivity;
import com.telviren.idg.sdk.activity.VnptOcrActivity;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

/**
 * A single click handler serves all five views registered in onViewCreated, and onClick dispatches
 * on the view id.
 */
public class FrontCaptureFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the async subscription from submitCardAsync. It is created in onViewCreated, cleared
     * before each hand-off and disposed in onDestroyView.
     */
    public DisposableSet disposables;
    /**
     * These are private copies made in processCapturedImages so the incoming frames can be
     * recycled. All three are recycled on Repeat, and originalBitmap is also recycled inside
     * validateAndCropCard.
     */
    public Bitmap originalBitmap, cardBitmap, frameBitmap;
    /**
     * Null before onCreateView and after onDestroyView; updateTitleForMessage checks for this
     * before touching any view.
     */
    public FrontCaptureBinding viewBinding;
    /**
     * The arguments bundle is empty, so all configuration is read from IdgSdkSettings at run time.
     */
    public static FrontCaptureFragment newInstance() {
        Bundle args = new Bundle();
        FrontCaptureFragment fragment = new FrontCaptureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Target of the capture-again dialog's callback: it resumes the camera preview and re-enables
     * detection on the host activity's cardCamera.
     */
    private void startCamera() {
        getEkycActivity().cardCamera.startCamera();
        getEkycActivity().cardCamera.setDetectionEnabled(true);
    }

    /**
     * Holds the last detector result from validateAndCropCard; it is null when that call found no
     * card.
     */
    public CardWrapper.Result cardResult;

    /**
     * Runs on the UI thread from processCapturedImages. It switches to the preview layout and
     * shows the kept cardBitmap copy, unless the view was destroyed in the meantime.
     */
    private void showPreviewStep() {
        if (viewBinding == null) return;
        setUiStep(2);
        viewBinding.capturedImage.setImageBitmap(cardBitmap);
    }

    /**
     * Reconfigures the whole layout for step 1 (live capture) or step 2 (preview). The step is
     * looked up in CaptureStepMap.stepOrdinals at index step minus one, and an ordinal other than
     * 1 or 2 leaves the views unchanged.
     */
    public final void setUiStep(int step) {
        int[] stepOrdinals = CaptureStepMap.stepOrdinals;
        // Passing zero raises a NullPointerException before the array lookup, which would
        // otherwise read index -1.
        if (step == 0) {
            // 0 stands for no step
            throw null;
        }
        switch (stepOrdinals[step - 1]) {
            case 1: //init
                // Records the current step in the shared settings; case 2 overwrites it with
                // Preview_Front.
                IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Capture_Front.getValue();
                // Next stays disabled until a capture is previewed, and case 2 enables it again.
                viewBinding.nextButton.setEnabled(false);
                viewBinding.guideLayout.setVisibility(View.VISIBLE);
                viewBinding.toolbar.setVisibility(View.VISIBLE);
                // Each document type gets its own guide, toolbar and choice texts. A type matching
                // none of these branches keeps whatever texts the views already show.
                if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue()) {
                    viewBinding.guideImageText.setText(getResources().getString(StringRes.ekyc_capture_front_card));
                    viewBinding.guideBottomText.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_guide_for_capturing_id_card), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    viewBinding.toolbar.setText(HtmlCompat.fromHtml((getResources().getString(StringRes.ekyc_str_mat_truoc_cmt)), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    viewBinding.chooseNextText.setText(getResources().getString(StringRes.ekyc_choose_capture_rear));
                    viewBinding.chooseRepeatText.setText(getResources().getString(StringRes.ekyc_choose_repeat));
                } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD_CHIP.getValue()) {
                    viewBinding.guideImageText.setText(getResources().getString(StringRes.ekyc_capture_front_card));
                    viewBinding.guideBottomText.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_guide_for_capturing_id_card), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    viewBinding.toolbar.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_str_ccgc), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    viewBinding.chooseNextText.setText(getResources().getString(StringRes.ekyc_choose_capture_rear));
                    viewBinding.chooseRepeatText.setText(getResources().getString(StringRes.ekyc_choose_repeat));
                } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
                    viewBinding.guideImageText.setText(getString(StringRes.ekyc_capture_front_card));
                    viewBinding.guideBottomText.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_guide_for_capturing_id_card), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    viewBinding.toolbar.setText(HtmlCompat.fromHtml((getResources().getString(StringRes.ekyc_str_mat_truoc_cmt_quandoi)), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    viewBinding.chooseNextText.setText(getResources().getString(StringRes.ekyc_choose_capture_rear));
                    viewBinding.chooseRepeatText.setText(getResources().getString(StringRes.ekyc_choose_repeat));
                } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.PASSPORT.getValue()) {
                    viewBinding.guideImageText.setText(getResources().getString(StringRes.ekyc_tv_title_take_passport));
                    viewBinding.guideBottomText.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_guide_for_capturing_passport), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    viewBinding.toolbar.setText(HtmlCompat.fromHtml((getResources().getString(StringRes.ekyc_str_thong_tin_ho_chieu)), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    viewBinding.chooseNextText.setText(getResources().getString(StringRes.ekyc_choose_next_to_ocr));
                    viewBinding.chooseRepeatText.setText(getResources().getString(StringRes.ekyc_choose_repeat));
                } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.DRIVER_LICENSE.getValue()) {
                    viewBinding.guideImageText.setText(getResources().getString(StringRes.ekyc_tv_title_take_driven));
                    viewBinding.guideBottomText.setText(HtmlCompat.fromHtml(getResources().getString(StringRes.ekyc_guide_for_capturing_id_card), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    viewBinding.toolbar.setText(HtmlCompat.fromHtml((getResources().getString(StringRes.ekyc_str_thong_tin_driver)), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    viewBinding.chooseNextText.setText(getResources().getString(StringRes.ekyc_choose_next_to_ocr));
                    viewBinding.chooseRepeatText.setText(getResources().getString(StringRes.ekyc_choose_repeat));
                }
                // In Advance validation the capture button starts hidden; setCardFrameState(true)
                // shows it again once a ready message arrives.
                viewBinding.captureButton.setVisibility(IdgSdkSettings.validateDocumentType == SDKEnum.ValidateDocumentType.Advance.getValue() ? View.GONE : View.VISIBLE);
                viewBinding.cameraResultLayout.setVisibility(View.GONE);
                // The support link is hidden whenever isDisableTutorial is set.
                viewBinding.supportText.setVisibility(IdgSdkSettings.isDisableTutorial ? View.GONE : View.VISIBLE);
                break;
            case 2: //(đã chụp xong) preview
                IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Preview_Front.getValue();
                // In preview mode the capture controls and toolbar go away, and the result panel,
                // captured image and Next/Repeat buttons appear.
                viewBinding.nextButton.setEnabled(true);
                viewBinding.documentResultAnimation.playAnimation();
                viewBinding.guideBottomText.setText("");
                viewBinding.captureButton.setVisibility(View.GONE);
                viewBinding.toolbar.setVisibility(View.GONE);
                viewBinding.topResultText.setVisibility(View.VISIBLE);
                // The three card types leave topResultText unchanged and label Next as the
                // rear-side capture. Passport and driver's license set their own title and a plain
                // Next label.
                if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue() || IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD_CHIP.getValue() || IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
                    viewBinding.nextButton.setText(getResources().getString(StringRes.ekyc_capture_rear_card));
                } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.PASSPORT.getValue()) {
                    viewBinding.topResultText.setText(getResources().getString(StringRes.ekyc_tv_title_image_passport));
                    viewBinding.nextButton.setText(getResources().getString(StringRes.ekyc_next));
                } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.DRIVER_LICENSE.getValue()) {
                    viewBinding.topResultText.setText(StringRes.ekyc_tv_title_image_driver);
                    viewBinding.nextButton.setText(getResources().getString(StringRes.ekyc_next));
                }
                viewBinding.repeatButton.setText(HtmlCompat.fromHtml((getResources().getString(StringRes.ekyc_repeat)), HtmlCompat.FROM_HTML_MODE_LEGACY));
                viewBinding.capturedImage.setVisibility(View.VISIBLE);
                viewBinding.cameraResultLayout.setVisibility(View.VISIBLE);
                viewBinding.supportText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Reached from the Basic validation failure path. It shows the capture-again dialog, whose
     * callback restarts preview and detection through startCamera.
     */
    private void showCaptureAgainDialog() {
        DialogUtils.showCaptureAgainDialog(getEkycActivity(), cameraCallback);
    }

    public final DialogUtils.Callback cameraCallback = this::startCamera;

    /**
     * Checks a captured frame according to IdgSdkSettings.validateDocumentType, then shows the
     * preview. None skips all checks. Basic validates only the card crop and, on failure, shows
     * the capture-again dialog and returns without a preview. Any other mode validates the guide
     * frame and posts the verdict to updateValidationUi, while still moving on to the preview step.
     */
    private void processCapturedImages(Bitmap card, Bitmap guideFrame, Bitmap fullImage) {
        // Copies are taken first because the three inputs are recycled at the end of this method.
        cardBitmap = card.copy(Bitmap.Config.ARGB_8888, false);
        frameBitmap = guideFrame.copy(Bitmap.Config.ARGB_8888, false);
        originalBitmap = fullImage.copy(Bitmap.Config.ARGB_8888, false);
        if (IdgSdkSettings.validateDocumentType == SDKEnum.ValidateDocumentType.Basic.getValue()) {
            CardConfig cardConfig = new CardConfig(false, 0);
            if (!CardWrapper.validate(cardBitmap, cardConfig)) {
                if (getEkycActivity() == null) {
                    return;
                }
                getEkycActivity().runOnUiThread(this::showCaptureAgainDialog);
                return;
            }
        } else if (IdgSdkSettings.validateDocumentType != SDKEnum.ValidateDocumentType.None.getValue()) {
            // Both detector calls run on the same guide frame: validate gives a pass/fail, and
            // validateV2 gives a reason code that picks the error string.
            Pair<Boolean, Integer> info;
            CardConfig cardConfig = new CardConfig(false, 0);
            boolean result = CardWrapper.validate(frameBitmap, cardConfig);
            Utils.MESSAGE message = CardWrapper.validateV2(frameBitmap, cardConfig);
            // Each failure reason maps to its own error string. Any other non-valid code falls
            // through to ekyc_error_other, and CARD_VALID yields (true, null).
            if (message == Utils.MESSAGE.NO_CARD) {
                info = new Pair<>(false, StringRes.ekyc_error_no_card);
            }
            else if (message == Utils.MESSAGE.CARD_BLUR) {
                info = new Pair<>(false, StringRes.ekyc_error_blur);
            }
            else if (message == Utils.MESSAGE.CARD_NEAR) {
                info = new Pair<>(false, StringRes.ekyc_error_near);
            }
            else if (message == Utils.MESSAGE.CARD_FAR) {
                info = new Pair<>(false, StringRes.ekyc_error_far);
            }
            else if (message == Utils.MESSAGE.CARD_TILT) {
                info = new Pair<>(false, StringRes.ekyc_error_tilt);
            }
            else if (message == Utils.MESSAGE.CARD_LEFT) {
                info = new Pair<>(false, StringRes.ekyc_error_card_left);
            }
            else if (message == Utils.MESSAGE.CARD_TOP) {
                info = new Pair<>(false, StringRes.ekyc_error_card_top);
            }
            else if (message == Utils.MESSAGE.CARD_RIGHT) {
                info = new Pair<>(false, StringRes.ekyc_error_card_right);
            }
            else if (message == Utils.MESSAGE.CARD_BOTTOM) {
                info = new Pair<>(false, StringRes.ekyc_error_card_bottom);
            }
            else if (message != Utils.MESSAGE.CARD_VALID) {
                info = new Pair<>(false, StringRes.ekyc_error_other);
            }
            else {
                info = new Pair<>(true, null);
            }
            // The frame is valid only when both checks pass. For example, validate false with
            // CARD_VALID gives info (true, null) and finalIsValid false, so the generic front-id
            // error is shown. Validate true with CARD_BLUR gives (false, blur), so the blur
            // message is shown.
            boolean finalIsValid = result && info.first;
            // An effectively final copy for the lambda posted below.
            Pair<Boolean, Integer> finalInfo = info;
            AppUtils.postTask(() -> this.updateValidationUi(finalIsValid, result, finalInfo), 0L);
        }
        // The activity may be gone when this work finishes; in that case the preview step is
        // skipped.
        if (getEkycActivity() != null) {
            getEkycActivity().runOnUiThread(this::showPreviewStep);
        }
        // Recycles the caller's frames, so only the copies made above remain in use.
        BitmapUtils.recycleBitmaps(fullImage, card, guideFrame);

    }

    /**
     * Runs inside submitCardAsync. It validates the packed pixels of originalBitmap and recycles
     * that bitmap right after, so originalBitmap cannot be used again. It returns the pair
     * (cardBitmap, image built from the result array), or null when the detector returns no
     * result.
     */
    private Pair<Bitmap, Bitmap> validateAndCropCard() {
        CardConfig cardConfig = new CardConfig(false, 0);
        cardResult = CardWrapper.validate(AndroidUtils.packPixels(originalBitmap), cardConfig);
        BitmapUtils.recycleBitmaps(originalBitmap);
        // The result token fills clientSession only when it is empty; an existing session is kept.
        if (StringUtils.isNullOrEmpty(IdgSdkSettings.clientSession) && cardResult != null) {
            IdgSdkSettings.clientSession = cardResult.getTk();
        }
        if (cardResult != null) {
            Bitmap cardImage = AndroidUtils.createBitmap(cardResult.getArray());
            return new Pair<>(cardBitmap, cardImage);
        }
        return null;
    }

    /**
     * isValid is the combined verdict, validationPassed is the validate() result, and errorInfo is
     * the validateV2 mapping. When isValid is false and errorInfo.first is true, validationPassed
     * must be false. So the first branch runs, and the null string id in errorInfo.second is never
     * looked up.
     */
    private void updateValidationUi(boolean isValid, boolean validationPassed, Pair<Boolean, Integer> errorInfo) {
        // Posted from the background check, so the view may be gone by now.
        if (viewBinding == null) return;
        if (!isValid) {
            if (!validationPassed && errorInfo.first ) {
                viewBinding.errorText.setText(getResources().getString(StringRes.ekyc_error_front_id));
            } else {
                viewBinding.errorText.setText(getResources().getString(errorInfo.second));
            }
        }
        // A valid frame shows the success animation, Next, divider and info guide, and tints the
        // preview with effectColorNoticeValidDocument. An invalid frame shows only the error text and
        // tints with effectColorNoticeInvalidDocument.
        viewBinding.documentResultAnimation.setVisibility(isValid ? View.VISIBLE : View.GONE);
        viewBinding.errorText.setTextColor(IdgSdkSettings.effectColorNoticeInvalidDocument);
        viewBinding.errorText.setVisibility(isValid ? View.GONE : View.VISIBLE);
        viewBinding.nextButton.setVisibility(isValid ? View.VISIBLE : View.GONE);
        viewBinding.divider.setVisibility(isValid ? View.VISIBLE : View.GONE);
        viewBinding.infoGuideLayout.setVisibility(isValid ? View.VISIBLE : View.GONE);
        viewBinding.previewView.setBackgroundTintList(ColorStateList.valueOf(isValid ? IdgSdkSettings.effectColorNoticeValidDocument : IdgSdkSettings.effectColorNoticeInvalidDocument));
        if (isValid) {
            viewBinding.repeatButton.applyValidStyle();
        } else {
            viewBinding.repeatButton.applyInvalidStyle();
        }
    }

    /**
     * Clears pending work first, then passes cropped.second as the listener's first argument and
     * cropped.first (cardBitmap) as its second. If the pair or the listener is null, the result is
     * dropped.
     */
    private void deliverResult(Pair<Bitmap, Bitmap> cropped) {
        disposables.clear();
        if (listener != null && cropped != null) {
            listener.onCardCaptured(cropped.second, cropped.first);
        }
    }

    /**
     * Posting to scannerView defers the bounds read until after layout; reading earlier could give
     * zero bounds.
     */
    public final void bindPreviewRect(CardCameraFragment camera) {
        viewBinding.scannerView.post(() -> updatePreviewBounds(camera));
    }

    /**
     * The bounds are in the parent's coordinates, because getLeft, getTop, getRight and getBottom
     * are relative to scannerView's parent.
     */
    private void updatePreviewBounds(CardCameraFragment camera) {
        camera.cropRect = new Rect(
                viewBinding.scannerView.getLeft(),
                viewBinding.scannerView.getTop(),
                viewBinding.scannerView.getRight(),
                viewBinding.scannerView.getBottom()
        );
    }

    /**
     * Applies the neutral look: the description in textColorNoticeValidDocument and the four corner
     * overlays in effectColorNoticeValidDocument. setCardFrameState(false) replaces these with warning
     * colors.
     */
    public final void applyDefaultTint() {
        viewBinding.descriptionText.setTextColor(IdgSdkSettings.textColorNoticeValidDocument);
        viewBinding.overlayBottomRight.setColorFilter(IdgSdkSettings.effectColorNoticeValidDocument);
        viewBinding.overlayTopRight.setColorFilter(IdgSdkSettings.effectColorNoticeValidDocument);
        viewBinding.overlayTopLeft.setColorFilter(IdgSdkSettings.effectColorNoticeValidDocument);
        viewBinding.overlayBottomLeft.setColorFilter(IdgSdkSettings.effectColorNoticeValidDocument);
    }

    /**
     * Does nothing when the view is not created or viewBinding is null. A message that is not a
     * detector verdict is ignored, and the frame shows the generic title in the not-ready state.
     */
    public void updateTitleForMessage(Utils.MESSAGE message, boolean fromDetector) {
        if (!AndroidUtils.isViewCreated(this) || viewBinding == null) {
            return;
        }
        if (!fromDetector) {
            viewBinding.descriptionText.setText(getResources().getString(StringRes.ekyc_title_capture_front_card));
            setCardFrameState(false);

            return;
        }
        // Each detector verdict picks a hint. The four edge messages
        // share ekyc_title_wobbly, and any other message, including CARD_VALID, counts as ready.
        if (message == Utils.MESSAGE.NO_CARD) {
            viewBinding.descriptionText.setText(getResources().getString(StringRes.ekyc_title_front));
            setCardFrameState(false);
        } else if (message == Utils.MESSAGE.CARD_BLUR) {
            viewBinding.descriptionText.setText(getResources().getString(StringRes.ekyc_title_card_blur));
            setCardFrameState(false);
        } else if (message == Utils.MESSAGE.CARD_NEAR) {
            viewBinding.descriptionText.setText(getResources().getString(StringRes.ekyc_title_card_near));
            setCardFrameState(false);
        } else if (message == Utils.MESSAGE.CARD_FAR) {
            viewBinding.descriptionText.setText(getResources().getString(StringRes.ekyc_title_card_far));
            setCardFrameState(false);
        } else if (message == Utils.MESSAGE.CARD_TILT) {
            viewBinding.descriptionText.setText(getResources().getString(StringRes.ekyc_title_card_tilt));
            setCardFrameState(false);
        } else if (message == Utils.MESSAGE.CARD_LEFT || message == Utils.MESSAGE.CARD_TOP || message == Utils.MESSAGE.CARD_RIGHT || message == Utils.MESSAGE.CARD_BOTTOM) {
            viewBinding.descriptionText.setText(getResources().getString(StringRes.ekyc_title_wobbly));
            setCardFrameState(false);
        } else {
            viewBinding.descriptionText.setText(getResources().getString(StringRes.ekyc_title_ready));
            setCardFrameState(true);
        }
    }

    /**
     * Both states hide the bottom guide and show the feedback layout. The ready state shows the
     * capture button with the neutral tint. The not-ready state hides the button and tints the
     * corners, description and animation with warning colors.
     */
    public final void setCardFrameState(boolean ready) {
        viewBinding.guideBottomText.setVisibility(View.GONE);
        viewBinding.feedbackLayout.setVisibility(View.VISIBLE);
        if (ready) {
            applyDefaultTint();
            viewBinding.captureButton.setVisibility(View.VISIBLE);
            // KeyPath "**" matches every layer of the Lottie animation, so the whole animation is
            // recolored.
            viewBinding.feedbackAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, value -> new PorterDuffColorFilter(IdgSdkSettings.effectColorNoticeValidDocument, PorterDuff.Mode.SRC_ATOP));
        } else {
            viewBinding.captureButton.setVisibility(View.GONE);
            viewBinding.overlayBottomRight.setColorFilter(IdgSdkSettings.effectColorNoticeInvalidDocument);
            viewBinding.overlayTopRight.setColorFilter(IdgSdkSettings.effectColorNoticeInvalidDocument);
            viewBinding.overlayTopLeft.setColorFilter(IdgSdkSettings.effectColorNoticeInvalidDocument);
            viewBinding.overlayBottomLeft.setColorFilter(IdgSdkSettings.effectColorNoticeInvalidDocument);
            viewBinding.descriptionText.setTextColor(IdgSdkSettings.textColorNoticeInvalidDocument);
            viewBinding.feedbackAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, value -> new PorterDuffColorFilter(IdgSdkSettings.effectColorNoticeInvalidDocument, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * validateAndCropCard runs on the scheduler from BackgroundScheduler.scheduler(), and deliverResult
     * runs on MainThreadScheduler.scheduler(). Errors go to ErrorConsumers.Default. Keeping the
     * subscription in disposables lets onDestroyView cancel it.
     */
    public final void submitCardAsync() {
        disposables.add(ApiTask.fromCallable(this::validateAndCropCard).subscribeOn(BackgroundScheduler.scheduler()).observeOn(MainThreadScheduler.scheduler()).subscribe(this::deliverResult, ErrorConsumers.Default.INSTANCE));
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that isRapidClick reports as coming too soon after the previous one.
        if (isRapidClick()) return;
        if (v.getId() == ViewIds.btnNext) {
            // Disabled at once so a second tap cannot start another hand-off; setUiStep(2) enables
            // it again.
            viewBinding.nextButton.setEnabled(false);
            // With video recording on, the card is re-validated and cropped from originalBitmap
            // before delivery. Otherwise the stored bitmaps go straight to the listener.
            if (IdgSdkSettings.isRecordVideoDocument) {
                submitCardAsync();
            } else {
                disposables.clear();
                if (listener != null) {
                    listener.onCardCaptured(originalBitmap, cardBitmap);
                }
            }
        } else if (v.getId() == ViewIds.btnRepeat) {
            // Cancels a validation still pending, then frees all three copies before returning to
            // live capture; the next processCapturedImages call replaces them.
            disposables.clear();
            BitmapUtils.recycleBitmaps(originalBitmap, cardBitmap, frameBitmap);
            getEkycActivity().cardCamera.setDetectionEnabled(true);
            getEkycActivity().cardCamera.startCamera();
            setUiStep(1);
        } else if (v.getId() == ViewIds.btnCapture) {
            // The tap is ignored when the fragment has no host activity.
            if (getEkycActivity() != null) {
                getEkycActivity().cardCamera.takePicture();
            }
        } else if (v.getId() == ViewIds.tvShowDialogSupport) {
            if (getEkycActivity() != null) {
                // The support action depends on the host: the OCR and identity activities open a
                // support dialog, and the front activity switches capture mode, each with argument
                // 2.
                if (getEkycActivity() instanceof VnptOcrActivity) {
                    ((VnptOcrActivity) getEkycActivity()).showSupportDialog(2);
                } else if (getEkycActivity() instanceof VnptIdentityActivity) {
                    ((VnptIdentityActivity) getEkycActivity()).showSupportDialog(2);
                } else if (getEkycActivity() instanceof VnptFrontActivity) {
                    ((VnptFrontActivity) getEkycActivity()).switchCaptureMode(2);
                }
            }
        } else if (v.getId() == ViewIds.btnForceExit || v.getId() == ViewIds.btnBack) {
            // Back is forwarded only when the host is an EkycBaseActivity.
            if (getActivity() != null && getActivity() instanceof EkycBaseActivity) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // Inflated without attaching, and wrapped in FrontCaptureBinding for typed view access.
        View view = inflater.inflate(LayoutRes.ekyc_fragment_front, parent, false);
        viewBinding = new FrontCaptureBinding(requireContext(), view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle state) {
        super.onViewCreated(view, state);
        // Created before setUiStep runs or any click can arrive, because submitCardAsync adds to
        // it and onDestroyView disposes it.
        disposables = new DisposableSet();
        // Records in shared static state that the front screen is active.
        BaseFragment.uiState = SDKEnum.UIFragmentEnum.FRONT.getValue();
        applyDefaultTint();
        // Starts in live-capture mode; listeners are attached only after the layout is set up.
        setUiStep(1);
        viewBinding.captureButton.setOnClickListener(this);
        viewBinding.toolbar.setOnClickListener(this);
        viewBinding.nextButton.setOnClickListener(this);
        viewBinding.repeatButton.setOnClickListener(this);
        viewBinding.supportText.setOnClickListener(this);
    }

    /**
     * Receives the final pair of bitmaps when the user confirms the capture.
     */
    public interface CaptureListener {
        void onCardCaptured(Bitmap fullFrame, Bitmap croppedCard);
    }


    /**
     * Set by the host; while it is null, confirmed captures are dropped.
     */
    public CaptureListener listener;


    @Override
    public void onDestroyView() {
        // Unregisters the five listeners set in onViewCreated and disposes pending work before
        // viewBinding is nulled, which later callbacks check.
        viewBinding.captureButton.setOnClickListener(null);
        viewBinding.toolbar.setOnClickListener(null);
        viewBinding.nextButton.setOnClickListener(null);
        viewBinding.repeatButton.setOnClickListener(null);
        viewBinding.supportText.setOnClickListener(null);
        disposables.dispose();
        viewBinding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the preview rect on each resume so the camera's cropRect matches the current
        // layout.
        if (getEkycActivity() != null) {
            bindPreviewRect(getEkycActivity().cardCamera);
        }
        ConstraintLayout.LayoutParams wrapperParams = (ConstraintLayout.LayoutParams) viewBinding.scannerWrapper.getLayoutParams();
        ConstraintLayout.LayoutParams previewParams = (ConstraintLayout.LayoutParams) viewBinding.previewFrame.getLayoutParams();
        // Tablets with a hinge angle sensor get 400 dp, and other tablets 600 dp, as the maximum
        // width of both layouts. On phones the params are reapplied unchanged.
        if (AndroidUtils.hasHingeAngleSensor(requireContext()) && AndroidUtils.isTablet(requireContext())) {
            wrapperParams.matchConstraintMaxWidth = AndroidUtils.dpToPx(400);
            previewParams.matchConstraintMaxWidth = AndroidUtils.dpToPx(400);
        } else if (AndroidUtils.isTablet(requireContext())) {
            wrapperParams.matchConstraintMaxWidth = AndroidUtils.dpToPx(600);
            previewParams.matchConstraintMaxWidth = AndroidUtils.dpToPx(600);
        }

        viewBinding.scannerWrapper.setLayoutParams(wrapperParams);
        viewBinding.previewFrame.setLayoutParams(previewParams);
    }

    /**
     * Entry point for captured frames. Frames that are already recycled are dropped. Otherwise the
     * live preview stops and validation runs on AppUtils.globalQueue, which posts its UI changes
     * back through runOnUiThread and postTask.
     */
    public void onFramesReady(Bitmap sourceBitmap, Bitmap cardBitmap, Bitmap frameBitmap) {
        if (AndroidUtils.anyRecycled(sourceBitmap, cardBitmap)) {
            return;
        }
        if (getEkycActivity().cardCamera != null) {
            getEkycActivity().cardCamera.stopCamera();
        }
        // The argument order differs from this method's: processCapturedImages takes the card,
        // then the frame, then the source.
        AppUtils.globalQueue.execute(() -> processCapturedImages(cardBitmap, frameBitmap, sourceBitmap));
    }

}
