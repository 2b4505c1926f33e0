/*
 * The OCR flow that the Flutter plug-in's startEkycOcr starts: the card front, then the card rear,
 * captured in turn in this screen's uiContainer by CardCaptureSteps (the steps of
 * VnptFrontActivity and VnptRearActivity), then one result with the full OCR, the liveness of both
 * sides, the images' paths and hashes. The capture fragments call showSupportDialog (2 for the
 * front, 3 for the rear) from their support link.
 */
package com.telviren.idg.sdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ekyc.capture.DialogUtils;
import app.ekyc.capture.EkycBaseActivity;
import app.ids.LayoutRes;
import app.ids.StringRes;

import com.telviren.idg.sdk.model.OCRResult;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

public class VnptOcrActivity extends EkycBaseActivity implements CardCaptureSteps.Listener {

    public final String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};
    public CardCaptureSteps cardSteps;

    @Override
    public int getLayoutResId() {
        return LayoutRes.ekyc_activity_vnpt_identity;
    }

    @Override
    public void initViews() {
        if (ContextCompat.checkSelfPermission(this, requiredPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.showDialog(this, getResources().getString(StringRes.ekyc_request_permission),
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            ActivityCompat.requestPermissions(VnptOcrActivity.this, requiredPermissions, 20190);
                        }
                    });
        }
        cardSteps = new CardCaptureSteps(this, this);
        cardSteps.start();
    }

    public void showSupportDialog(int step) {
        cardSteps.showSupport(step);
    }

    @Override
    public void onCardsRead(Intent result, OCRResult ocr) {
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Done.getValue();
        result.putExtra("LAST_STEP", IdgSdkSettings.lastStep);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        cardSteps.setDetection(false);
        DialogUtils.showExitDialog(this, new DialogUtils.DialogCallback() {
            @Override
            public void onCancel() {
                cardSteps.setDetection(true);
            }

            @Override
            public void onConfirm() {
                finishWithLastStep();
            }
        });
    }

    /** A late grant starts the camera of the capture screen on show; a denial closes the flow. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 20190) return;
        cardSteps.onPermissionsResult(grantResults);
    }
}
