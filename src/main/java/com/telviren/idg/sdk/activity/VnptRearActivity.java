/*
 * Drives capture of the back side of an identity card. Setup builds a help card, a capture
 * fragment and a camera session, then shows either the help card or the capture screen, depending
 * on a global setting. While the camera runs, analysis messages are relayed to the capture
 * screen's title. When a capture completes, both bitmaps are saved to storage and handed to an OCR
 * task built by the presenter, and the result is packed into intent extras returned with
 * RESULT_OK. setupCaptureControllers must run before any attach or consent step, since those use
 * cardCamera, rearCaptureFragment and helpCardFragment.
 */
package com.telviren.idg.sdk.activity;

import ai.icenter.face3d.native_lib.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ekyc.capture.AndroidUtils;
import app.ekyc.capture.ApiTask;
import app.ekyc.capture.BitmapUtils;
import app.ekyc.capture.CardCameraFragment;
import app.ekyc.capture.DialogUtils;
import app.ekyc.capture.EkycBaseActivity;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ekyc.capture.HelpCardFragment;
import app.ekyc.capture.ImageStorage;
import app.ekyc.capture.MainThreadScheduler;
import app.ekyc.capture.BackgroundScheduler;
import app.ekyc.capture.MessageListener;
import app.ekyc.capture.RearPermissionCallback;
import app.ekyc.capture.RearCaptureFragment;
import app.ekyc.capture.StringUtils;

import com.telviren.idg.sdk.model.OCRResult;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public
class VnptRearActivity extends EkycBaseActivity
        implements RearCaptureFragment.CaptureCallback, HelpCardFragment.HelpCardListener, MessageListener {

    /**
     * Only index 0 is read, by initViews and requestOcrConsent, so any permission added here would
     * not be checked unless those reads change.
     */
    public final String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Latches once the consent dialog has been shown, so later calls from initViews or
     * onGuideFinished do not show it again; nothing here resets it.
     */
    public boolean collectRequested = false;

    @Override
    public int getLayoutResId() {
        return LayoutRes.ekyc_activity_vnpt_identity;
    }

    /**
     * Help card callback that runs the same detach, attach and consent steps that initViews runs
     * directly when the help card is skipped.
     */
    @Override
    public void onGuideFinished() {
        fragmentFactory.attach(cardCamera);
        fragmentFactory.show(rearCaptureFragment);
        requestOcrConsent();
    }

    /**
     * Creates the three controllers and sets this activity as each one's callback, so
     * help-finished, capture-done and analysis-message events all come back here.
     */
    public final void setupCaptureControllers() {
        helpCardFragment = HelpCardFragment.newInstance();
        helpCardFragment.customTextResId = StringRes.ekyc_capture_rear_card;
        helpCardFragment.listener = this;

        rearCaptureFragment = RearCaptureFragment.newInstance();
        rearCaptureFragment.callback = this;

        cardCamera = CardCameraFragment.newInstance();
        cardCamera.captureState.set(1);
        cardCamera.listener = this;
        // Analysis starts enabled; the consent and back dialogs switch it off while they are open
        // and their callbacks switch it back on.
        cardCamera.setDetectionEnabled(true);
    }

    @Override
    public void initViews() {
        // Only shows an explanation dialog when camera access is missing and setup continues
        // either way; requestOcrConsent returns early until the permission is granted.
        int cameraPermission = ContextCompat.checkSelfPermission(this, requiredPermissions[0]);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.showDialog(this, getResources().getString(StringRes.ekyc_request_permission),
                new RearPermissionCallback(this));
        }
        setupCaptureControllers();
        // With the tutorial flag set, the help card comes first and the capture screen
        // follows from onGuideFinished; otherwise the capture screen is attached at once.
        if (IdgSdkSettings.isShowTutorial) {
            fragmentFactory.show(helpCardFragment);
        } else {
            fragmentFactory.attach(cardCamera);
            fragmentFactory.show(rearCaptureFragment);
            requestOcrConsent();
        }
    }

    /**
     * Shows the OCR data consent dialog at most once, and only when the camera permission is
     * granted and the required-permission decree is configured. Analysis is paused while the dialog is up. The
     * cancel button ends the flow through finishWithLastStep, and the confirm button resumes
     * analysis.
     */
    public final void requestOcrConsent() {
        if (ContextCompat.checkSelfPermission(this, requiredPermissions[0]) != PackageManager.PERMISSION_GRANTED) return;
        if (!IdgSdkSettings.isShowRequiredPermissionDecree) return;
        if (collectRequested) return;
        // Set before the dialog is shown, so a second call made while it is open also returns at
        // the guard above.
        collectRequested = true;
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

    @Override
    public void onMessage(Utils.MESSAGE message, boolean fromDetector, int cardSide) {
        // TIME_EXCEED messages are dropped here; all others are posted to the UI thread, where the
        // capture fragment is updated.
        if (message == Utils.MESSAGE.TIME_EXCEED) return;
        runOnUiThread(() -> dispatchMessage(cardSide, message, fromDetector));
    }

    private void dispatchMessage(int cardSide, Utils.MESSAGE message, boolean fromDetector) {
        // Titles change only in the Advance document-validation mode and only for messages about
        // card side 1; a null message is ignored.
        if (IdgSdkSettings.validateDocumentType != SDKEnum.ValidateDocumentType.Advance.getValue()) return;
        if (cardSide != 1 || message == null) return;
        if (rearCaptureFragment != null) {
            rearCaptureFragment.updateTitle(message, fromDetector);
        }
    }

    @Override
    public void onBackPressed() {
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
    public void onRequestPermissionsResult(int requestCode,
        @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code of the camera permission request
        if (requestCode != 20210) return;
        // Collects denied permissions with their result codes; a zero count means every requested
        // permission was granted.
        Map<String, Integer> deniedPermissions = new HashMap<>();
        int denyCount = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.put(permissions[i], grantResults[i]);
                denyCount++;
            }
        }
        // When all permissions are granted, analysis resumes and the consent dialog that initViews
        // could not offer yet is offered, only on the path where the help card was skipped and the
        // capture screen is shown directly.
        if (denyCount == 0) {
            if (cardCamera != null && !IdgSdkSettings.isShowTutorial) {
                cardCamera.startCamera();
                requestOcrConsent();
            }
            return;
        }
        // Only the first denied permission decides which dialog is shown
        for (Map.Entry<String, Integer> entry : deniedPermissions.entrySet()) {
            String permName = entry.getKey();
            // If a rationale may still be shown, the confirm button asks again with the same
            // request code, which returns into this method. Otherwise the confirm button opens
            // this app's system settings page. In both dialogs the cancel button closes the
            // activity.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permName)) {
                DialogUtils.showDialog(this, getResources().getString(StringRes.ekyc_request_permission),
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                        @Override
                        public void onConfirm() {
                            ActivityCompat.requestPermissions(VnptRearActivity.this, permissions, 20210);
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
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                VnptRearActivity.this.getPackageName(), null);
                            i.setData(uri);
                            VnptRearActivity.this.startActivity(i);
                        }
                    });
            }
            return;
        }
    }

    @Override
    public void onCaptureComplete(Bitmap plainCardBitmap, Bitmap croppedCardBitmap) {
        // Returns without work if either bitmap is already recycled, because the chain below saves
        // both images and then recycles them.
        if (AndroidUtils.anyRecycled(plainCardBitmap, croppedCardBitmap)) return;
        // Saves both images and yields the full image's path, then builds the OCR task from that
        // path. Loading is shown on subscribe and hidden on finish, and the OCR result ends in
        // finishWithResult.
        presenter.setSubscription(
                ApiTask
                        .create(() -> saveRearImages(croppedCardBitmap, plainCardBitmap))
                        .subscribeOn(BackgroundScheduler.get())
                        .doOnSubscribe(this::showLoading)
                        .flatMap(savedPath -> sendOcrRequest(croppedCardBitmap, plainCardBitmap, savedPath))
                        .doFinally(this::hideLoading)
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(this::finishWithResult)
        );
    }

    /**
     * Recycles both bitmaps before building the request, so they must already be saved and must
     * not be used afterwards. The third argument is the path returned by saveRearImages and is
     * passed on as buildOcrTask's second argument. The result object carries the front hash taken
     * from settings.
     */
    private ApiTask<OCRResult> sendOcrRequest(Bitmap front, Bitmap rear, String frontResultHash) {
        BitmapUtils.recycleBitmaps(front, rear);
        OCRResult ocrResult = new OCRResult();
        ocrResult.setHashFrontResult(IdgSdkSettings.hashImageFront);
        return presenter.scanOcrWithText(ocrResult, frontResultHash, getDocumentTypeCode());
    }

    /**
     * Saves the cropped image under rear_preview and the full image under rear_full and returns
     * only the full image's path; finishWithResult later looks up both paths again by these keys.
     */
    private String saveRearImages(Bitmap croppedBitmap, Bitmap plainBitmap) {
        ImageStorage.saveBitmap(this, croppedBitmap, "rear_preview");
        return ImageStorage.saveBitmap(this, plainBitmap, "rear_full");
    }

    /**
     * Builds the caller's result intent. NETWORK_PROBLEM is set to no_connected for an IOException
     * and to timeout for any other error. It is then overwritten with no_connected whenever the
     * device is offline, so a timeout while offline is reported as no_connected.
     */
    public final void finishWithResult(OCRResult ocr) {
        Intent result = new Intent();
        if (ocr.getThrowable() != null) {
            if (ocr.getThrowable() instanceof IOException) {
                result.putExtra("NETWORK_PROBLEM", "no_connected");
            } else {
                result.putExtra("NETWORK_PROBLEM", "timeout");
            }
        }
        if (!AndroidUtils.isNetworkConnected(this)) {
            result.putExtra("NETWORK_PROBLEM", "no_connected");
        }
        result.putExtra("OCR_RESULT", ocr.getOcrFullResult());
        result.putExtra("LIVENESS_CARD_BACK_RESULT", ocr.getLivenessCardRearResult());
        result.putExtra("PATH_IMAGE_BACK_CROPPED", ImageStorage.getPath(getApplicationContext(), "rear_preview"));
        result.putExtra("PATH_IMAGE_BACK_FULL", ImageStorage.getPath(getApplicationContext(), "rear_full"));
        result.putExtra("HASH_IMAGE_BACK", ocr.getHashRearResult());
        // QR_CODE_RESULT is added only when the stored back hash is non-empty, so receivers must
        // handle its absence.
        if (!StringUtils.isNullOrEmpty(IdgSdkSettings.hashImageBack)) {
            result.putExtra("QR_CODE_RESULT", IdgSdkSettings.hashImageBack);
        }
        // Marks the flow Done in global settings before the same value is copied into the intent.
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Done.getValue();
        result.putExtra("LAST_STEP", IdgSdkSettings.lastStep);
        result.putExtra("CLIENT_SESSION_RESULT", IdgSdkSettings.inputClientSession);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
