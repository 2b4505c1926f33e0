/*
 * Runs the QR code step: shows an optional help card, then a scanner fragment. When a code is
 * captured, it decodes the stored QR image and returns the decoded result and image paths as the
 * activity result. initViews builds both fragments and picks the first one from
 * isShowTutorial, and onGuideFinished moves from help to the scanner. The decode chain is held
 * in a DisposableSet that onDestroy disposes. Camera permission is checked up front, and its
 * answer is handled in onRequestPermissionsResult, which starts scanning once everything is
 * granted.
 */
package com.telviren.idg.sdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ekyc.capture.Result;
import app.ekyc.capture.ApiTask;
import app.ekyc.capture.AndroidUtils;
import app.ekyc.capture.DisposableSet;
import app.ekyc.capture.DialogUtils;
import app.ekyc.capture.EkycBaseActivity;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ekyc.capture.HelpCardFragment;
import app.ekyc.capture.ImageStorage;
import app.ekyc.capture.MainThreadScheduler;
import app.ekyc.capture.BackgroundScheduler;
import app.ekyc.capture.QrCodePermissionCallback;
import app.ekyc.capture.QrScanFragment;
import app.ekyc.capture.StringUtils;

import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VnptQRCodeActivity extends EkycBaseActivity
        implements HelpCardFragment.HelpCardListener, QrScanFragment.QrScanListener {

    /**
     * Holds the subscription started in onQrScanned and is disposed in onDestroy, tying the decode
     * work to this activity's lifetime.
     */
    public final DisposableSet disposables = new DisposableSet();
    public final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Limits the OCR consent dialog to one showing per activity instance.
     */
    public boolean collectDialogShown = false;

    @Override
    public int getLayoutResId() {
        return LayoutRes.ekyc_activity_vnpt_identity;
    }

    /**
     * Builds the decode task from the presenter's config for the image at path, subscribing on
     * BackgroundScheduler.
     */
    private ApiTask<Result<String>> decodeQrCode(String path) {
        return presenter.uploader
                .decode(path)
                .subscribeOn(BackgroundScheduler.get());
    }

    /**
     * Read fresh on each scan; nothing here checks that the file exists.
     */
    private String getQrImagePath() {
        return ImageStorage.getPath(this, "qr_code");
    }

    /**
     * Turns the decode response into the result Intent and always closes with RESULT_OK, failed or
     * not; NETWORK_PROBLEM marks the failures.
     */
    public final void finishWithQrResult(Result<String> response) {
        Intent data = new Intent();

        Throwable error = response.error;
        // An error whose state is anything but 2 throws instead of building a result, so the
        // activity stays open in that case.
        if (error != null) {
            // state 2 marks an error result
            if (response.state != 2) {
                throw new IllegalStateException("Cannot retrieve error throwable for success result");
            }
            if (error instanceof IOException) {
                data.putExtra("NETWORK_PROBLEM", "no_connected");
            } else {
                data.putExtra("NETWORK_PROBLEM", "timeout");
            }
        }

        // This runs after the error check, so being offline replaces a timeout with "no_connected"
        // under the same key.
        if (!AndroidUtils.isNetworkConnected(this)) {
            data.putExtra("NETWORK_PROBLEM", "no_connected");
        }

        // The decoded text comes from IdgSdkSettings.qrCodeResult, not from the response, and is
        // left out when null or empty.
        if (!StringUtils.isNullOrEmpty(IdgSdkSettings.qrCodeResult)) {
            data.putExtra("QR_CODE_RESULT", IdgSdkSettings.qrCodeResult);
        }

        data.putExtra("PATH_IMAGE_QRCODE_FULL",
                ImageStorage.getPath(getApplicationContext(), "qr_code"));
        data.putExtra("PATH_IMAGE_QRCODE_CROPPED",
                ImageStorage.getPath(getApplicationContext(), "qr_code_cropped"));
        // response.value becomes the hash, and a null or empty value is sent as an empty string
        // rather than omitted.
        data.putExtra("HASH_IMAGE_QRCODE", StringUtils.defaultIfEmpty(response.value, ""));

        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Done.getValue();
        data.putExtra("LAST_STEP", IdgSdkSettings.lastStep);
        data.putExtra("CLIENT_SESSION_RESULT", IdgSdkSettings.inputClientSession);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Called when the help card ends. It shows the scanner and offers the consent dialog, as
     * initViews does when help is skipped.
     */
    @Override
    public void onGuideFinished() {
        fragmentFactory.show(qrScanFragment);
        showCollectOcrDialog();
    }

    /**
     * Looks up the stored image path, maps it into a decode task and passes the result to
     * finishWithQrResult. Loading is shown on subscribe and hidden only on error, since success
     * closes the activity.
     */
    @Override
    public void onQrCaptured() {
        disposables.submit(ApiTask.create(this::getQrImagePath)
                .subscribeOn(BackgroundScheduler.get())
                .flatMap(this::decodeQrCode)
                .observeOn(MainThreadScheduler.get())
                .doOnSubscribe(this::showLoading)
                .doOnError(this::hideLoading)
                .subscribe(this::finishWithQrResult));
    }

    /**
     * The permission dialog doesn't block setup: both fragments are always created, and only one
     * is shown.
     */
    @Override
    public void initViews() {
        if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.showDialog(this, getResources().getString(StringRes.ekyc_request_permission), new QrCodePermissionCallback(this));
        }

        helpCardFragment = HelpCardFragment.newInstance();
        helpCardFragment.listener = this;
        // The help card shows the QR scan button text instead of its default.
        helpCardFragment.customTextResId = StringRes.ekyc_btn_qr_code_scan;

        qrScanFragment = QrScanFragment.newInstance();
        qrScanFragment.listener = this;

        if (IdgSdkSettings.isShowTutorial) {
            fragmentFactory.show(helpCardFragment);
        } else {
            fragmentFactory.show(qrScanFragment);
            showCollectOcrDialog();
        }
    }

    /**
     * The dialog appears only when the camera is granted, the required-permission decree is enabled and it
     * hasn't been shown yet. The cancel choice ends the flow, and the confirm choice only
     * dismisses it.
     */
    public final void showCollectOcrDialog() {
        if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) == PackageManager.PERMISSION_GRANTED
                && IdgSdkSettings.isShowRequiredPermissionDecree && !collectDialogShown) {
            collectDialogShown = true;
            DialogUtils.showCollectDialog(this,
                    getString(StringRes.ekyc_tv_allow_collect_ocr),
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onCancel() {
                            finishWithLastStep();
                        }

                        @Override
                        public void onConfirm() {

                        }
                    });
        }
    }

    /**
     * The cancel choice leaves the user on the scanner, and the confirm choice ends through
     * finishWithLastStep. Nothing is paused while the dialog is open.
     */
    @Override
    public void onBackPressed() {
        DialogUtils.showExitDialog(this, new DialogUtils.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                finishWithLastStep();
            }
        });
    }

    /**
     * Disposes the decode subscription after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Handles only code 20190, which is reused for the retry below. When everything is granted, it
     * starts the scanner and offers the consent dialog only if the scanner was shown directly
     * without the help card.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 20190:
                Map<String, Integer> perms = new HashMap<>();
                int countDeniePermission = 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        perms.put(permissions[i], grantResults[i]);
                        countDeniePermission += 1;
                    }
                }
                if (countDeniePermission == 0) {
                    if (!IdgSdkSettings.isShowTutorial) {
                        if (qrScanFragment != null) {
                            qrScanFragment.startScan();
                        }
                        showCollectOcrDialog();
                    }
                } else {
                    Set<Map.Entry<String, Integer>> set = perms.entrySet();
                    // only the first denied permission decides which dialog is shown
                    for (Map.Entry<String, Integer> entry : set) {
                        String key = entry.getKey();
                        // When no rationale should be shown, the denial is taken as final and the
                        // dialog offers the app settings page. Otherwise it offers to request the
                        // same permissions again. In both dialogs the cancel choice closes the
                        // activity.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, key)) {
                            DialogUtils.showDialog(this,
                                    getResources().getString(StringRes.ekyc_request_permission_denied),
                                    new DialogUtils.DialogCallback() {
                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }

                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    });

                        } else {
                            DialogUtils.showDialog(this,
                                    getResources().getString(StringRes.ekyc_request_permission),
                                    new DialogUtils.DialogCallback() {
                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }

                                        @Override
                                        public void onConfirm() {
                                            ActivityCompat.requestPermissions(VnptQRCodeActivity.this,
                                                    permissions,
                                                    20190);
                                        }
                                    });

                        }
                        break;
                    }
                }
                break;
        }
    }
}
