/*
 * Runs a document-capture screen that either scans a QR code first or goes straight to
 * photographing the card front, then saves the images, uploads the front and returns everything to
 * the caller. initViews builds the fragments and camera through initControllers, picks captureMode
 * from IdgSdkSettings and shows the help card (helpCardFragment), the QR scanner (qrScanFragment)
 * or the front capture (frontCaptureFragment) with the camera attached. A captured QR image is
 * uploaded and its hash is parked in qrHashHolder. A captured card goes through save, upload and
 * then setResultAndFinish, which packs every result into the returned Intent. Card detection is
 * paused and resumed around each dialog through setDetectionEnabled.
 */
package com.telviren.idg.sdk.activity;

import ai.icenter.face3d.native_lib.Utils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ekyc.capture.AndroidUtils;
import app.ekyc.capture.ApiTask;
import app.ekyc.capture.BitmapUtils;
import app.ekyc.capture.DisposableSet;
import app.ekyc.capture.ConfigStore;
import app.ekyc.capture.EkycBaseActivity;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ekyc.capture.FrontCaptureFragment;
import app.ekyc.capture.HelpCardFragment;
import app.ekyc.capture.ImageStorage;
import app.ekyc.capture.MainThreadScheduler;
import app.ekyc.capture.BackgroundScheduler;
import app.ekyc.capture.MessageListener;
import app.ekyc.capture.FrontPermissionCallback;
import app.ekyc.capture.QrScanFragment;
import app.ekyc.capture.Result;
import app.ekyc.capture.StringUtils;
import app.ekyc.capture.CardCameraFragment;
import app.ekyc.capture.CaptureSettings;
import app.ekyc.capture.DialogUtils;

import com.telviren.idg.sdk.model.OCRResult;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VnptFrontActivity extends EkycBaseActivity implements FrontCaptureFragment.CaptureListener, HelpCardFragment.HelpCardListener, QrScanFragment.QrScanListener, MessageListener {
    /**
     * Only the camera permission is checked, and callers read index 0 directly.
     */
    public final String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Makes the OCR-collection consent dialog appear at most once per activity instance, even
     * though both initViews and onGuideFinished call showCollectOcrDialog.
     */
    public boolean collectOcrShowed = false;
    /**
     * Holds the QR upload subscription started in onQrCaptured until onDestroy disposes it.
     */
    public final DisposableSet disposables = new DisposableSet();
    /**
     * Starts as a failure result so setResultAndFinish can read it even when no QR code was ever
     * uploaded.
     */
    public final ConfigStore<Result<String>> qrHashHolder = ConfigStore.create(Result.failure());
    // 1: QR code scan, 2: front side, 3: rear side
    public int captureMode = 2;

    /**
     * Both bitmaps are recycled before the upload starts, so only the saved file at savedPath is
     * used from here on. The upload is tagged with the document type code.
     */
    private ApiTask<OCRResult> processFrontImages(Bitmap previewBitmap, Bitmap fullBitmap, String savedPath) {
        BitmapUtils.recycleBitmaps(previewBitmap, fullBitmap);
        return presenter.scanText(savedPath, getDocumentTypeCode());
    }

    /**
     * Does nothing unless the camera permission is already granted and the required-permission-decree setting is on.
     * The camera is paused while the dialog is open. Declining ends the flow through
     * finishWithLastStep, and confirming resumes the camera.
     */
    public final void showCollectOcrDialog() {
        if (ContextCompat.checkSelfPermission(this, requiredPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            if (IdgSdkSettings.isShowRequiredPermissionDecree && !collectOcrShowed) {
                collectOcrShowed = true;
                if (cardCamera != null) {
                    cardCamera.setDetectionEnabled(false);
                }
                DialogUtils.showCollectDialog(this, getString(StringRes.ekyc_tv_allow_collect_ocr),
                        new DialogUtils.DialogCallback() {
                            @Override
                            public void onCancel() {
                                finishWithLastStep();
                            }

                            @Override
                            public void onConfirm() {
                                if (cardCamera != null) {
                                    cardCamera.setDetectionEnabled(true);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Acts only when document validation is in Advance mode and the message is about card side
     * 0. All other modes and sides, a null message type and a missing frontCaptureFragment are
     * ignored.
     */
    private void forwardGuideMessage(int cardSide, Utils.MESSAGE type, boolean fromDetector) {
        if (IdgSdkSettings.validateDocumentType == SDKEnum.ValidateDocumentType.Advance.getValue()) {
            if (cardSide == 0) {
                if (type != null && frontCaptureFragment != null) {
                    frontCaptureFragment.updateTitleForMessage(type, fromDetector);
                }
            }
        }
    }

    private ApiTask<Result<String>> uploadQrCode(String path) {
        return presenter.uploader.decode(path);
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.ekyc_activity_vnpt_identity;
    }

    /**
     * The preview is stored under "front_preview" and the full frame under "front_full". Only the
     * full image's path is returned and handed to the upload. setResultAndFinish later looks both
     * paths up again by these same names.
     */
    private String saveFrontImages(Bitmap preview, Bitmap full) {
        ImageStorage.saveBitmap(this, preview, "front_preview");
        return ImageStorage.saveBitmap(this, full, "front_full");
    }

    /**
     * Writes no bitmap. It only resolves the "qr_code" path that uploadQrCode then reads.
     */
    private String qrCodePath() {
        return ImageStorage.getPath(this, "qr_code");
    }

    public final void setResultAndFinish(OCRResult result) {
        Intent intent = new Intent();
        intent.putExtra("OCR_RESULT", result.getOcrFrontResult());
        // Any throwable sets the problem to "no_connected" for an IOException and to "timeout"
        // otherwise. A disconnected device then overrides it with "no_connected". For example, a
        // timeout error while offline ends up reported as "no_connected".
        if (result.getThrowable() != null) {
            if (result.getThrowable() instanceof IOException) {
                intent.putExtra("NETWORK_PROBLEM", "no_connected");
            } else {
                intent.putExtra("NETWORK_PROBLEM", "timeout");
            }
        }
        if (!AndroidUtils.isNetworkConnected(this)) {
            intent.putExtra("NETWORK_PROBLEM", "no_connected");
        }
        intent.putExtra("LIVENESS_CARD_FRONT_RESULT", result.getLivenessCardFrontResult());
        intent.putExtra("PATH_IMAGE_FRONT_CROPPED", ImageStorage.getPath(this.getApplicationContext(), "front_preview"));
        intent.putExtra("PATH_IMAGE_FRONT_FULL", ImageStorage.getPath(this.getApplicationContext(), "front_full"));
        intent.putExtra("HASH_IMAGE_FRONT", result.getHashFrontResult());
        intent.putExtra("PATH_IMAGE_QRCODE_FULL", ImageStorage.getPath(this.getApplicationContext(), "qr_code"));
        intent.putExtra("PATH_IMAGE_QRCODE_CROPPED", ImageStorage.getPath(this.getApplicationContext(), "qr_code_cropped"));
        Result<String> qrHash = qrHashHolder.getValue();
        Result<String> emptyHash = Result.failure();
        // A null holder value or a failed result both produce "" instead of a null extra.
        intent.putExtra("HASH_IMAGE_QRCODE", StringUtils.defaultIfEmpty((qrHash == null ? emptyHash : qrHash).value, ""));
        intent.putExtra("CROP_PARAM", CaptureSettings.cropParams[0] + "," + CaptureSettings.cropParams[1]);
        // Writes Done into the shared lastStep setting and also sends it, so later readers of
        // IdgSdkSettings see the flow as finished.
        intent.putExtra("LAST_STEP", IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Done.getValue());
        intent.putExtra("CLIENT_SESSION_RESULT", IdgSdkSettings.inputClientSession);
        if (IdgSdkSettings.isRecordVideoDocument) {
            intent.putExtra("TOKEN_WATERMARK_RESULT", IdgSdkSettings.clientSession);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onGuideFinished() {
        // Only a chip identity card with QR scanning enabled and captureMode 1 goes to the QR
        // scanner. Every other combination attaches the camera and shows front capture. The
        // consent dialog is offered afterwards in all cases.
        if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD_CHIP.getValue()) {
            if (IdgSdkSettings.isEnableScanQrcode) {
                if (captureMode == 1) {
                    fragmentFactory.show(qrScanFragment);
                } else {
                    fragmentFactory.attach(cardCamera);
                    fragmentFactory.show(frontCaptureFragment);
                }
            } else {
                fragmentFactory.attach(cardCamera);
                fragmentFactory.show(frontCaptureFragment);
            }
        } else {
            fragmentFactory.attach(cardCamera);
            fragmentFactory.show(frontCaptureFragment);
        }
        showCollectOcrDialog();
    }

    public void switchCaptureMode(int mode) {
        // initControllers is called after this, so every fragment and the camera are rebuilt and
        // their earlier state is dropped. Mode 1 keeps the navigator's current stack, while other
        // modes reset it first. The help card label follows the mode: 3 gives rear, 1 gives QR,
        // and anything else gives front.
        captureMode = mode;
        if (mode != 1) {
            fragmentFactory.reset();
        }

        initControllers();
        helpCardFragment.customTextResId = (captureMode == 3) ? StringRes.ekyc_capture_rear_card
                : ((captureMode == 1) ? StringRes.ekyc_btn_qr_code_scan : StringRes.ekyc_capture_front_card);

        fragmentFactory.replace(helpCardFragment, ViewIds.uiContainer, false, true);
    }

    @Override
    public void onQrCaptured() {
        // Moves on to front capture at once instead of waiting for the upload. The hash
        // reaches qrHashHolder later and is only read in setResultAndFinish.
        fragmentFactory.attach(cardCamera);
        fragmentFactory.show(frontCaptureFragment);
        disposables.add(
                ApiTask.from(this::qrCodePath).runOn(BackgroundScheduler.get()).then(this::uploadQrCode).
                        subscribe(qrHashHolder::put));
    }

    @Override
    public void initViews() {
        // A missing camera permission only raises the request dialog, and the screen keeps
        // building. When permission is granted, onRequestPermissionsResult starts the camera or
        // the scanner.
        if (ContextCompat.checkSelfPermission(this, requiredPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.showDialog(this, getResources().getString(StringRes.ekyc_request_permission),
                    new FrontPermissionCallback(this));
        }

        initControllers();

        // QR-first mode 1 applies only to chip identity cards with QR scanning enabled; every
        // other case uses front-side mode 2.
        captureMode = ((IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD_CHIP.getValue())
                && IdgSdkSettings.isEnableScanQrcode) ? 1 : 2;

        // With the tutorial setting on, the help card is shown, and the consent dialog is not
        // offered from here.
        if (IdgSdkSettings.isShowTutorial) {
            fragmentFactory.show(helpCardFragment);
        } else {
            if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD_CHIP.getValue()) {
                if (IdgSdkSettings.isEnableScanQrcode) {
                    fragmentFactory.show(qrScanFragment);
                } else {
                    fragmentFactory.attach(cardCamera);
                    fragmentFactory.show(frontCaptureFragment);
                }
            } else {
                fragmentFactory.attach(cardCamera);
                fragmentFactory.show(frontCaptureFragment);
            }
            showCollectOcrDialog();
        }
    }

    @Override
    public void onMessage(Utils.MESSAGE type, boolean fromDetector, int cardSide) {
        // TIME_EXCEED abandons the QR scan and forces front-side mode. Other messages go through
        // runOnUiThread so frontCaptureFragment is updated on the UI thread.
        if (type == Utils.MESSAGE.TIME_EXCEED) {
            switchCaptureMode(2);
        } else {
            runOnUiThread(() -> forwardGuideMessage(cardSide, type, fromDetector));
        }
    }

    @Override
    public void onBackPressed() {
        // The camera stays paused while the exit dialog is open. Cancel resumes it, and confirm
        // ends the flow through finishWithLastStep.
        if (cardCamera != null) {
            cardCamera.setDetectionEnabled(false);
        }
        DialogUtils.showExitDialog(this, new DialogUtils.DialogCallback() {
            @Override
            public void onCancel() {
                if (cardCamera != null) {
                    cardCamera.setDetectionEnabled(true);
                }
            }

            @Override
            public void onConfirm() {
                finishWithLastStep();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass cleanup and ends the QR hash holder and the QR upload
        // subscription.
        qrHashHolder.release();
        disposables.dispose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The re-request below uses this same code, so a retry comes back into this case.
            case 20190: {
                Map<String, Object> hm = new HashMap<>();
                // Denied permissions are collected with their result, and cnt counts them. An
                // empty grantResults array gives cnt 0 and is treated like a full grant.
                int cnt = 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        hm.put(permissions[i], grantResults[i]);
                        cnt++;
                    }
                }
                if (cnt == 0) {
                    // With everything granted, the camera starts directly only when neither
                    // the tutorial nor the QR-first mode is on. In the QR-first mode, the scanner
                    // starts instead. With the tutorial alone, nothing starts here. Without the
                    // help card, the consent dialog that initViews could not offer yet follows.
                    if (cardCamera != null && !IdgSdkSettings.isShowTutorial && captureMode != 1) {
                        cardCamera.startCamera();
                    } else if (captureMode == 1) {
                        if (qrScanFragment != null) {
                            qrScanFragment.startScan();
                        }
                    }
                    if (!IdgSdkSettings.isShowTutorial) {
                        showCollectOcrDialog();
                    }
                } else {
                    // The break at the end of the body means only the first denied entry gets a
                    // dialog. If a rationale can be shown, the user is asked again. Otherwise the
                    // user is sent to the app's settings page.
                    for (Map.Entry<String, Object> entry : hm.entrySet()) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, entry.getKey())) {
                            DialogUtils.showDialog(this, getResources().getString(StringRes.ekyc_request_permission),
                                    new DialogUtils.DialogCallback() {
                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }

                                        @Override
                                        public void onConfirm() {
                                            // Asks for the same permission array with the same
                                            // code, so the new result lands back in this handler.
                                            ActivityCompat.requestPermissions(VnptFrontActivity.this, permissions, 20190);
                                        }
                                    });
                        } else {
                            DialogUtils.showDialog(this, getResources().getString(StringRes.ekyc_request_permission_denied),
                                    new DialogUtils.DialogCallback() {
                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }

                                        @Override
                                        public void onConfirm() {
                                            Intent in = new Intent();
                                            in.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            in.setData(Uri.fromParts("package", getPackageName(), null));
                                            // Opens this app's details screen in system settings
                                            // and leaves this activity open.
                                            startActivity(in);
                                        }
                                    });
                        }
                        break;
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onCardCaptured(Bitmap fullBitmap, Bitmap previewBitmap) {
        // Ignores the capture if either bitmap is already recycled or the camera is missing.
        if (AndroidUtils.anyRecycled(fullBitmap, previewBitmap)) return;
        if (cardCamera == null) return;

        // The chain marks lastStep Processing and saves both images. It then shows loading,
        // uploads, hides loading and finishes with the OCR result. The path returned by
        // saveFrontImages becomes savedPath in processFrontImages.
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Processing.getValue();
        presenter.setSubscription(ApiTask.from(() -> saveFrontImages(previewBitmap, fullBitmap)).runOn(BackgroundScheduler.get())
                .onStart(this::showLoading).then(path -> processFrontImages(previewBitmap, fullBitmap, path))
                .onFinish(this::hideLoading).deliverOn(MainThreadScheduler.get()).subscribe(this::setResultAndFinish));
    }

    public final void initControllers() {
        // Every call creates fresh fragments and a fresh camera, and wires this activity in as
        // each one's listener. The camera starts in the running state.
        helpCardFragment = HelpCardFragment.newInstance();
        helpCardFragment.listener = this;

        frontCaptureFragment = FrontCaptureFragment.newInstance();
        frontCaptureFragment.listener = this;

        qrScanFragment = QrScanFragment.newInstance();
        qrScanFragment.listener = this;

        cardCamera = CardCameraFragment.newInstance();
        cardCamera.listener = this;
        cardCamera.setDetectionEnabled(true);
    }
}
