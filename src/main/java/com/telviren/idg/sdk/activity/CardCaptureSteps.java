/*
 * The card steps that VnptOcrActivity and VnptIdentityActivity run in turn in their uiContainer:
 * the front (help card, then FrontCaptureFragment over the camera), its upload and front OCR, then
 * the rear (help card, then RearCaptureFragment), its upload and the full OCR, which carries the
 * front's hash and card liveness in the same OCRResult. Like VnptFrontActivity and
 * VnptRearActivity it is the card fragments' and the camera's listener, saves the images under
 * the same names and calls the same presenter tasks. When the rear is read, or a step fails, it
 * hands the result extras of both sides to the host's Listener. With IS_RECORD_VIDEO_DOCUMENT the
 * captured cards are recorded as the document video (vidDir/video_document.mp4).
 */
package com.telviren.idg.sdk.activity;

import ai.icenter.face3d.native_lib.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ekyc.capture.AndroidUtils;
import app.ekyc.capture.ApiTask;
import app.ekyc.capture.BitmapUtils;
import app.ekyc.capture.CardCameraFragment;
import app.ekyc.capture.CaptureSettings;
import app.ekyc.capture.DialogUtils;
import app.ekyc.capture.EkycBaseActivity;
import app.ekyc.capture.FrontCaptureFragment;
import app.ekyc.capture.HelpCardFragment;
import app.ekyc.capture.ImageStorage;
import app.ekyc.capture.MainThreadScheduler;
import app.ekyc.capture.BackgroundScheduler;
import app.ekyc.capture.MessageListener;
import app.ekyc.capture.RearCaptureFragment;
import app.ekyc.capture.StringUtils;
import app.ekyc.capture.VideoEncoder;
import app.ids.StringRes;

import com.telviren.idg.sdk.model.OCRResult;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class CardCaptureSteps implements FrontCaptureFragment.CaptureListener, RearCaptureFragment.CaptureCallback,
        HelpCardFragment.HelpCardListener, MessageListener {

    /** Told once, on the main thread, with the extras of both sides. */
    interface Listener {
        void onCardsRead(Intent result, OCRResult ocr);
    }

    static final int FRONT = 2;
    static final int REAR = 3;

    private final EkycBaseActivity host;
    private final Listener listener;
    /** The side on screen: FRONT or REAR (the numbers that showSupportDialog gets). */
    int side = FRONT;
    /** Filled by the front's OCR and handed to the rear's, so the full OCR gets the front hash. */
    OCRResult ocrResult = new OCRResult();
    private boolean consentShown = false;
    /** The captured cards, kept for the document video. */
    private final List<Bitmap> documentFrames = new ArrayList<>();
    private VideoEncoder documentVideo;
    /** The captured side's bitmaps: its capture screen shows them until the next screen replaces it. */
    private Bitmap[] captured = new Bitmap[0];

    CardCaptureSteps(EkycBaseActivity host, Listener listener) {
        this.host = host;
        this.listener = listener;
    }

    void start() {
        showSide(FRONT, IdgSdkSettings.isShowTutorial);
    }

    /** The support link on a capture screen: that side's help card again, then its capture. */
    void showSupport(int step) {
        showSide(step, true);
    }

    /** Fresh fragments and camera for the side, as VnptFrontActivity.initControllers and VnptRearActivity.setupCaptureControllers make them. */
    private void showSide(int step, boolean help) {
        side = step;
        host.fragmentFactory.reset();
        release();
        host.helpCardFragment = HelpCardFragment.newInstance();
        host.helpCardFragment.customTextResId = step == REAR ? StringRes.ekyc_capture_rear_card : StringRes.ekyc_capture_front_card;
        host.helpCardFragment.listener = this;
        if (step == REAR) {
            host.rearCaptureFragment = RearCaptureFragment.newInstance();
            host.rearCaptureFragment.callback = this;
        } else {
            host.frontCaptureFragment = FrontCaptureFragment.newInstance();
            host.frontCaptureFragment.listener = this;
        }
        host.cardCamera = CardCameraFragment.newInstance();
        host.cardCamera.captureState.set(step == REAR ? 1 : 0);
        host.cardCamera.listener = this;
        host.cardCamera.setDetectionEnabled(true);
        if (help) {
            host.fragmentFactory.show(host.helpCardFragment);
        } else {
            onGuideFinished();
        }
    }

    @Override
    public void onGuideFinished() {
        host.fragmentFactory.attach(host.cardCamera);
        host.fragmentFactory.show(side == REAR ? host.rearCaptureFragment : host.frontCaptureFragment);
        requestOcrConsent();
    }

    /** VnptRearActivity.requestOcrConsent: once, with the camera granted and the consent asked for. */
    private void requestOcrConsent() {
        if (ContextCompat.checkSelfPermission(host, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return;
        if (!IdgSdkSettings.isShowRequiredPermissionDecree || consentShown) return;
        consentShown = true;
        setDetection(false);
        DialogUtils.showCollectDialog(host, host.getString(StringRes.ekyc_tv_allow_collect_ocr),
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onCancel() {
                        host.finishWithLastStep();
                    }

                    @Override
                    public void onConfirm() {
                        setDetection(true);
                    }
                });
    }

    void setDetection(boolean enabled) {
        if (host.cardCamera != null) {
            host.cardCamera.setDetectionEnabled(enabled);
        }
    }

    /**
     * As VnptRearActivity's: granted, the camera starts when the capture screen is already shown;
     * denied, a dialog closes the flow or asks again.
     */
    void onPermissionsResult(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                DialogUtils.showDialog(host, host.getString(StringRes.ekyc_request_permission_denied),
                        new DialogUtils.DialogCallback() {
                            @Override
                            public void onCancel() {
                                host.finish();
                            }

                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(host, new String[]{Manifest.permission.CAMERA}, 20190);
                            }
                        });
                return;
            }
        }
        if (host.cardCamera != null && !IdgSdkSettings.isShowTutorial) {
            host.cardCamera.startCamera();
        }
    }

    @Override
    public void onMessage(Utils.MESSAGE message, boolean fromDetector, int cardSide) {
        if (message == Utils.MESSAGE.TIME_EXCEED) return;
        host.runOnUiThread(() -> {
            if (IdgSdkSettings.validateDocumentType != SDKEnum.ValidateDocumentType.Advance.getValue() || message == null) return;
            if (side == FRONT && cardSide == 0 && host.frontCaptureFragment != null) {
                host.frontCaptureFragment.updateTitleForMessage(message, fromDetector);
            } else if (side == REAR && cardSide == 1 && host.rearCaptureFragment != null) {
                host.rearCaptureFragment.updateTitle(message, fromDetector);
            }
        });
    }

    @Override
    public void onCardCaptured(Bitmap fullBitmap, Bitmap previewBitmap) {
        if (AndroidUtils.anyRecycled(fullBitmap, previewBitmap)) return;
        if (host.cardCamera == null) return;
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Processing.getValue();
        record(previewBitmap);
        captured = new Bitmap[]{previewBitmap, fullBitmap};
        host.presenter.setSubscription(ApiTask.from(() -> {
                    ImageStorage.saveBitmap(host, previewBitmap, "front_preview");
                    return ImageStorage.saveBitmap(host, fullBitmap, "front_full");
                }).runOn(BackgroundScheduler.get())
                .onStart(host::showLoading).then(path -> {
                    return host.presenter.scanText(path, host.getDocumentTypeCode());
                })
                .onFinish(host::hideLoading).deliverOn(MainThreadScheduler.get()).subscribe(this::onFrontRead));
    }

    /** The rear step starts only on a read front; a failed front ends the card steps. */
    private void onFrontRead(OCRResult front) {
        ocrResult = front;
        if (front.getThrowable() != null || StringUtils.isNullOrEmpty(front.getHashFrontResult())) {
            finish();
            return;
        }
        IdgSdkSettings.hashImageFront = front.getHashFrontResult();
        showSide(REAR, IdgSdkSettings.isShowTutorial);
    }

    @Override
    public void onCaptureComplete(Bitmap plainCardBitmap, Bitmap croppedCardBitmap) {
        if (AndroidUtils.anyRecycled(plainCardBitmap, croppedCardBitmap)) return;
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Processing.getValue();
        record(croppedCardBitmap);
        captured = new Bitmap[]{croppedCardBitmap, plainCardBitmap};
        host.presenter.setSubscription(ApiTask.create(() -> {
                    ImageStorage.saveBitmap(host, croppedCardBitmap, "rear_preview");
                    return ImageStorage.saveBitmap(host, plainCardBitmap, "rear_full");
                }).subscribeOn(BackgroundScheduler.get())
                .doOnSubscribe(host::showLoading)
                .flatMap(path -> {
                    ocrResult.setHashFrontResult(IdgSdkSettings.hashImageFront);
                    return host.presenter.scanOcrWithText(ocrResult, path, host.getDocumentTypeCode());
                })
                .doFinally(host::hideLoading)
                .observeOn(MainThreadScheduler.get())
                .subscribe(rear -> {
                    ocrResult = rear;
                    finish();
                }));
    }

    /** Frees the captured bitmaps once their screen is gone. */
    void release() {
        BitmapUtils.recycleBitmaps(captured);
        captured = new Bitmap[0];
    }

    /** A copy of the captured card goes into the document video, when one is recorded. */
    private void record(Bitmap card) {
        if (IdgSdkSettings.isRecordVideoDocument) {
            documentFrames.add(BitmapUtils.scaleBitmap(card.copy(Bitmap.Config.ARGB_8888, false), 320, 240));
        }
    }

    /**
     * Writes the document video (its encoder's listener then tells the host, as FaceScanFragment's
     * does for the face video) or tells the host at once.
     */
    private void finish() {
        if (IdgSdkSettings.isRecordVideoDocument && !documentFrames.isEmpty()) {
            documentVideo = new VideoEncoder();
            documentVideo.outputPath = ImageStorage.getVideoPath(host, "video_document.mp4");
            documentVideo.width = 320;
            documentVideo.height = 240;
            documentVideo.listener = () -> host.runOnUiThread(this::deliver);
            documentVideo.start();
            documentVideo.frames.addAll(documentFrames);
            documentFrames.clear();
            documentVideo.state = 2;
        } else {
            deliver();
        }
    }

    /** The extras of VnptFrontActivity.setResultAndFinish and VnptRearActivity.finishWithResult together. */
    private void deliver() {
        OCRResult ocr = ocrResult;
        Activity context = host;
        Intent intent = new Intent();
        if (ocr.getThrowable() != null) {
            intent.putExtra("NETWORK_PROBLEM", ocr.getThrowable() instanceof IOException ? "no_connected" : "timeout");
        }
        if (!AndroidUtils.isNetworkConnected(context)) {
            intent.putExtra("NETWORK_PROBLEM", "no_connected");
        }
        intent.putExtra("OCR_RESULT", side == REAR ? ocr.getOcrFullResult() : ocr.getOcrFrontResult());
        intent.putExtra("LIVENESS_CARD_FRONT_RESULT", ocr.getLivenessCardFrontResult());
        intent.putExtra("PATH_IMAGE_FRONT_CROPPED", ImageStorage.getPath(context, "front_preview"));
        intent.putExtra("PATH_IMAGE_FRONT_FULL", ImageStorage.getPath(context, "front_full"));
        intent.putExtra("HASH_IMAGE_FRONT", ocr.getHashFrontResult());
        intent.putExtra("CROP_PARAM", CaptureSettings.cropParams[0] + "," + CaptureSettings.cropParams[1]);
        if (side == REAR) {
            intent.putExtra("LIVENESS_CARD_BACK_RESULT", ocr.getLivenessCardRearResult());
            intent.putExtra("PATH_IMAGE_BACK_CROPPED", ImageStorage.getPath(context, "rear_preview"));
            intent.putExtra("PATH_IMAGE_BACK_FULL", ImageStorage.getPath(context, "rear_full"));
            intent.putExtra("HASH_IMAGE_BACK", ocr.getHashRearResult());
            if (!StringUtils.isNullOrEmpty(IdgSdkSettings.hashImageBack)) {
                intent.putExtra("QR_CODE_RESULT", IdgSdkSettings.hashImageBack);
            }
        }
        if (documentVideo != null) {
            intent.putExtra("PATH_VIDEO_RECORD_DOCUMENT", documentVideo.outputPath);
        }
        if (IdgSdkSettings.isRecordVideoDocument) {
            intent.putExtra("TOKEN_WATERMARK_RESULT", IdgSdkSettings.clientSession);
        }
        intent.putExtra("CLIENT_SESSION_RESULT", IdgSdkSettings.inputClientSession);
        listener.onCardsRead(intent, ocr);
    }
}
