/*
 * The full flow that the Flutter plug-in's startEkycFull starts: the card front and the card rear
 * (CardCaptureSteps, the steps of VnptFrontActivity and VnptRearActivity), then the face scan of
 * VnptPortraitActivity, all in turn in this screen's uiContainer. The front's hash becomes the
 * reference that the face is compared with, and the one result holds the card extras together
 * with the face extras. The capture fragments call showSupportDialog (2 for the front, 3 for the
 * rear) from their support link.
 */
package com.telviren.idg.sdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.ekyc.capture.DialogUtils;
import app.ekyc.capture.IdentityPermissionCallback;
import app.ids.StringRes;

import com.telviren.idg.sdk.model.OCRResult;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

public class VnptIdentityActivity extends VnptPortraitActivity implements CardCaptureSteps.Listener {

    public final String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};
    public CardCaptureSteps cardSteps;
    /** The card steps' extras, null until both sides are read; the face result starts from them. */
    public Intent cardResult;

    @Override
    public void initViews() {
        if (ContextCompat.checkSelfPermission(this, requiredPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.showDialog(this, getResources().getString(StringRes.ekyc_request_permission),
                    new IdentityPermissionCallback(this));
        }
        cardSteps = new CardCaptureSteps(this, this);
        cardSteps.start();
    }

    public void showSupportDialog(int step) {
        cardSteps.showSupport(step);
    }

    /**
     * Both sides read: the card screens go, the front's hash becomes the face compare's reference
     * and the face steps begin as VnptPortraitActivity begins them. A failed read ends the flow
     * with the card result.
     */
    @Override
    public void onCardsRead(Intent result, OCRResult ocr) {
        cardResult = result;
        if (ocr.getThrowable() != null || cardSteps.side != CardCaptureSteps.REAR) {
            IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Done.getValue();
            result.putExtra("LAST_STEP", IdgSdkSettings.lastStep);
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        fragmentFactory.reset();
        cardSteps.release();
        cardCamera = null;
        frontCaptureFragment = null;
        rearCaptureFragment = null;
        helpCardFragment = null;
        IdgSdkSettings.hashImageCompare = ocr.getHashFrontResult();
        super.initViews();
    }

    @Override
    public Intent newResultIntent() {
        return cardResult == null ? new Intent() : new Intent().putExtras(cardResult);
    }

    @Override
    public void onBackPressed() {
        if (cardResult != null) {
            super.onBackPressed();
            return;
        }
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (cardResult != null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (requestCode == 20190) {
            cardSteps.onPermissionsResult(grantResults);
        }
    }
}
