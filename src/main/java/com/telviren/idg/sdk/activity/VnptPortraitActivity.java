/*
 * Runs the portrait step of the identity flow: it picks the help, capture and switch-camera
 * fragments from the configured SDK version (standard or advanced) and help-oval mode, and shows
 * them through fragmentFactory. It then turns captured bitmaps or 3D scan files into a
 * verification request whose response becomes the activity result. initFragments builds a fresh
 * fragment set, which initViews, restartCapture and onSupportRequested then show or hide, and
 * resumeCapture puts the camera fragment behind the capture fragment. Fragment callbacks drive
 * every transition, global IdgSdkSettings fields decide each branch, and lastStep moves to
 * Processing when a request starts and to Done just before the result is returned.
 */
package com.telviren.idg.sdk.activity;

import ai.icenter.face3d.native_lib.Utils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ekyc.capture.ApiTask;
import app.ekyc.capture.AndroidUtils;
import app.ekyc.capture.BitmapUtils;
import app.ekyc.capture.CameraController;
import app.ekyc.capture.FaceCameraFragment;
import app.ekyc.capture.DialogUtils;
import app.ekyc.capture.EkycBaseActivity;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ekyc.capture.FaceCaptureFragment;
import ekyc.FaceMessageListener;
import app.ekyc.capture.FaceScanFragment;
import ekyc.CaptureRestartListener;
import ekyc.HelpFaceOvalFragment;
import app.ekyc.capture.HelpVideoFragment;
import app.ekyc.capture.MainThreadScheduler;
import app.ekyc.capture.BackgroundScheduler;
import app.ekyc.capture.PortraitPermissionCallback;
import app.ekyc.capture.ImageStorage;
import app.ekyc.capture.ResultCallback;
import app.ekyc.capture.ScanListener;
import ekyc.StandardPortraitFragment;
import app.ekyc.capture.StringUtils;

import com.telviren.idg.sdk.fragment3d.PortraitOvalFragment;
import com.telviren.idg.sdk.model.FaceResult;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registered as the listener of every fragment it creates, so capture, scan, help and result
 * callbacks all come back here and pick the next step.
 */
public class VnptPortraitActivity extends EkycBaseActivity
        implements FaceCaptureFragment.CaptureListener,
        CameraController,
        FaceMessageListener,
        ScanListener,
        ResultCallback,
        CaptureRestartListener,
        HelpVideoFragment.FinishListener,
        HelpFaceOvalFragment.HelpFaceOvalListener {

    /**
     * Guards showCollectFaceDialog so the consent dialog appears at most once per activity
     * instance, even though initViews and every resumeCapture call reach it.
     */
    public boolean collectDialogShown = false;
    /**
     * Single-entry array; both initViews and showCollectFaceDialog check only index 0.
     */
    public final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    @Override
    public int getLayoutResId() {
        return LayoutRes.ekyc_activity_vnpt_identity;
    }

    /**
     * Passes both captured bitmaps to BitmapUtils.recycleBitmaps before starting verification, so
     * from here on only the saved file at portraitPath carries the image.
     */
    private ApiTask<FaceResult> buildFaceObservable(Bitmap cleanShare, Bitmap colored, String portraitPath) {
        BitmapUtils.recycleBitmaps(cleanShare, colored);
        return presenter.verifyFace(portraitPath, IdgSdkSettings.hashImageCompare);
    }

    /**
     * Writes two images under fixed names and returns only the second path, which onImagesCaptured
     * passes to verifyFace; finishWithResult later looks both up again by these same names for the
     * standard result.
     */
    private String saveFaceImages(Bitmap faceGray, Bitmap face) {
        ImageStorage.saveBitmap(this, faceGray, "portrait_preview");
        return ImageStorage.saveBitmap(this, face, "portrait_full");
    }

    /**
     * Builds the result Intent from the verification response and the shared settings, then always
     * closes with RESULT_OK, even when the response carries an error; the caller tells failures
     * apart by the NETWORK_PROBLEM extra.
     */
    public final void finishWithResult(FaceResult response) {
        Intent data = newResultIntent();
        data.putExtra("COMPARE_FACE_RESULT", response.getCompareResult());
        data.putExtra("LIVENESS_FACE_RESULT", response.getLivenessResult());
        data.putExtra("MASKED_FACE_RESULT", response.getMaskedResult());

        data.putExtra("CLIENT_SESSION_RESULT", IdgSdkSettings.inputClientSession);

        // Any IOException is reported as no_connected and every other throwable as timeout.
        if (response.getThrowable() != null) {
            if (response.getThrowable() instanceof IOException) {
                data.putExtra("NETWORK_PROBLEM", "no_connected");
            } else {
                data.putExtra("NETWORK_PROBLEM", "timeout");
            }
        }

        // This check runs after the throwable check, so being offline wins: a timeout error while
        // the device has no network ends as "no_connected", because the second putExtra replaces
        // the same key.
        if (!AndroidUtils.isNetworkConnected(this)) {
            data.putExtra("NETWORK_PROBLEM", "no_connected");
        }
        // Standard mode returns the cropped and full portrait paths written by saveFaceImages.
        // Every other version returns near, far and 3D-scan hashes and paths instead.
        if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.STANDARD.getValue()) {
            data.putExtra("PATH_IMAGE_FACE_CROPPED",
                    ImageStorage.getPath(getApplicationContext(), "portrait_preview"));
            data.putExtra("PATH_IMAGE_FACE_FULL",
                    ImageStorage.getPath(getApplicationContext(), "portrait_full"));
            data.putExtra("HASH_IMAGE_FACE", response.getHashPortraitResult());
        } else {
            data.putExtra("HASH_IMAGE_FACE_NEAR", response.getHashNearResult());
            data.putExtra("PATH_IMAGE_FACE_NEAR_FULL",
                    ImageStorage.getPath(getApplicationContext(), "near_portrait_preview"));
            data.putExtra("HASH_IMAGE_FACE_FAR", response.getHashFarResult());
            data.putExtra("PATH_IMAGE_FACE_FAR_FULL",
                    ImageStorage.getPath(getApplicationContext(), "far_portrait_preview"));
            data.putExtra("HASH_FACE_SCAN3D", response.getHash3DResult());
            data.putExtra("PATH_FACE_SCAN3D",
                    ImageStorage.getFilePath(getApplicationContext(), "3DFace_portrait", "3dobj"));
        }
        // The face video path is added only when face video recording is on; whether the file
        // exists is not checked here.
        if (IdgSdkSettings.isRecordVideoFace) {
            data.putExtra("PATH_VIDEO_RECORD_FACE",
                    ImageStorage.getVideoPath(this, "video_face.mp4"));
        }

        // lastStep is written to the shared settings before it is copied into the Intent, so later
        // readers of IdgSdkSettings also see Done.
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Done.getValue();
        data.putExtra("LAST_STEP", IdgSdkSettings.lastStep);

        if (IdgSdkSettings.isEnableWatermark) {
            data.putExtra("TOKEN_WATERMARK_RESULT", IdgSdkSettings.clientSession);
        }

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The intent that finishWithResult fills: empty here; a flow with earlier steps (the identity
     * flow's card steps) starts it with their extras.
     */
    public Intent newResultIntent() {
        return new Intent();
    }

    /**
     * A failed capture rebuilds every fragment instead of retrying in place.
     */
    @Override
    public void onFailed(String message) {
        restartCapture();
    }

    @Override
    public void onContinue() {
        resumeCapture();
    }

    @Override
    public void onFinish() {
        resumeCapture();
    }

    /**
     * Resets the flow by discarding all fragments, building a new set and hiding
     * standardPortraitFragment.
     */
    @Override
    public void onSupportRequested() {
        fragmentFactory.removeAll();
        initFragments();
        fragmentFactory.hide(standardPortraitFragment);
    }

    /**
     * Standard mode switches the camera on the FaceCameraFragment, and advanced mode on the scan
     * fragment; any other version does nothing.
     */
    @Override
    public void onSwitchCamera() {
        if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.STANDARD.getValue()) {
            faceCamera.switchCamera();
        } else if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.ADVANCED.getValue()) {
            faceScanFragment.switchCamera();
        }
    }

    @Override
    public void onResumeCapture() {
        resumeCapture();
    }

    /**
     * Creates a new fragment for each step and wires this activity into it, replacing whatever the
     * step fields held. Nothing is added to the screen here, so callers must show or hide
     * afterwards. Standard fills standardPortraitFragment, faceCaptureFragment and faceCamera;
     * advanced fills helpVideoFragment or helpFaceOvalFragment, plus portraitFragment and
     * faceScanFragment.
     */
    public final void initFragments() {
        if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.STANDARD.getValue()) {
            Bundle bundle = new Bundle();
            standardPortraitFragment = new StandardPortraitFragment();
            standardPortraitFragment.setArguments(bundle);
            standardPortraitFragment.listener = this;
        } else if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.ADVANCED.getValue()) {
            // HELP_V1 and DEFAULT both use the video help and HELP_V2 uses the oval help; any
            // other mode leaves both help fields as they were.
            if (IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.HELP_V1.getValue()
                    || IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.DEFAULT.getValue()) {
                Bundle bundle = new Bundle();
                helpVideoFragment = new HelpVideoFragment();
                helpVideoFragment.setArguments(bundle);
                helpVideoFragment.listener = this;
            } else if (IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.HELP_V2.getValue()) {
                Bundle bundle = new Bundle();
                helpFaceOvalFragment = new HelpFaceOvalFragment();
                helpFaceOvalFragment.setArguments(bundle);
                helpFaceOvalFragment.listener = this;
            }
        }

        if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.STANDARD.getValue()) {
            Bundle bundle = new Bundle();
            faceCaptureFragment = new FaceCaptureFragment();
            faceCaptureFragment.setArguments(bundle);
            faceCaptureFragment.listener = this;
            faceCaptureFragment.cameraController = this;
        } else {
            Bundle bundle = new Bundle();
            portraitFragment = new PortraitOvalFragment();
            portraitFragment.setArguments(bundle);
            portraitFragment.restartListener = this;
            portraitFragment.cameraController = this;
        }

        if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.STANDARD.getValue()) {
            faceCamera = new FaceCameraFragment();
        } else if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.ADVANCED.getValue()) {
            Bundle bundle = new Bundle();
            faceScanFragment = new FaceScanFragment();
            faceScanFragment.setArguments(bundle);
            faceScanFragment.scanListener = this;
            faceScanFragment.resultListener = this;
        }
    }

    /**
     * The permission dialog does not stop setup, so fragments are still built and shown; starting
     * the camera after a late grant happens in onRequestPermissionsResult.
     */
    @Override
    public void initViews() {
        if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.showDialog(this, getResources().getString(StringRes.ekyc_request_permission), new PortraitPermissionCallback(this));
        }

        // create steps
        initFragments();

        // Without the help step first, the camera goes behind the capture screen at once.
        if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.STANDARD.getValue()) {
            if (!IdgSdkSettings.isShowTutorial) {
                fragmentFactory.attach(faceCamera);
            }
        } else if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.ADVANCED.getValue()) {
            if (!IdgSdkSettings.isShowTutorial) {
                fragmentFactory.attach(faceScanFragment);
            }
        }

        // With the tutorial setting the flow opens on the help step, and capture follows through
        // the help callbacks. Otherwise it goes straight to capture and asks for face collection
        // consent.
        if (IdgSdkSettings.isShowTutorial) {
            if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.STANDARD.getValue()) {
                fragmentFactory.show(standardPortraitFragment);
            } else if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.ADVANCED.getValue()) {
                if (IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.HELP_V1.getValue()
                        || IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.DEFAULT.getValue()) {
                    fragmentFactory.show(helpVideoFragment);
                } else if (IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.HELP_V2.getValue()) {
                    fragmentFactory.show(helpFaceOvalFragment);
                }
            }
        } else {
            if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.STANDARD.getValue()) {
                fragmentFactory.show(faceCaptureFragment);
            } else if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.ADVANCED.getValue()) {
                fragmentFactory.show(portraitFragment);
            }
            showCollectFaceDialog();
        }
    }

    /**
     * Liveness instructions go only to the oval fragment and are dropped while portraitFragment is
     * null.
     */
    @Override
    public void onFaceMessage(Utils.MESSAGE message) {
        if (portraitFragment != null) {
            portraitFragment.showFaceFeedback(message);
        }
    }

    /**
     * Sets isEnableGotIt in the shared settings, then rebuilds all fragments and hides the help
     * step that matches helpFaceOvalMode.
     */
    public final void restartCapture() {
        IdgSdkSettings.isEnableGotIt = true;
        fragmentFactory.removeAll();
        initFragments();
        if (IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.HELP_V1.getValue()
                || IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.DEFAULT.getValue()) {
            fragmentFactory.hide(helpVideoFragment);
        } else if (IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.HELP_V2.getValue()) {
            fragmentFactory.hide(helpFaceOvalFragment);
        }
    }

    /**
     * If all three paths are null or empty, the scan produced nothing and capture restarts. If at
     * least one is present, all three are sent, empty ones included.
     */
    @Override
    public void onResult(String nearImagePath, String farImagePath, String threeDImagePath) {
        if (StringUtils.isNullOrEmpty(nearImagePath) && StringUtils.isNullOrEmpty(farImagePath) && StringUtils.isNullOrEmpty(threeDImagePath)) {
            runOnUiThread(this::restartCapture);
        } else {
            IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Processing.getValue();
            // The chain is handed to the presenter. Loading is shown on subscribe and hidden only
            // on error, since on success finishWithResult closes the activity.
            presenter.setSubscription(presenter.verifyFaceWithImages(nearImagePath, farImagePath, threeDImagePath, IdgSdkSettings.hashImageCompare)
                    .subscribeOn(BackgroundScheduler.get())
                    .doOnSubscribe(this::showLoading)
                    .doOnError(this::hideLoading)
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(this::finishWithResult));
        }
    }

    /**
     * Pauses frame processing while the exit dialog is open. The cancel choice resumes scanning,
     * and the confirm choice ends the flow through finishWithLastStep.
     */
    @Override
    public void onBackPressed() {
        if (faceScanFragment != null) {
            faceScanFragment.setFrameProcessing(false);
        }
        DialogUtils.showExitDialog(this, new DialogUtils.DialogCallback() {
            @Override
            public void onCancel() {
                if (faceScanFragment != null) {
                    faceScanFragment.setFrameProcessing(true);
                }
            }

            @Override
            public void onConfirm() {
                finishWithLastStep();
            }
        });
    }

    /**
     * Only request code 20190 is handled, and the retry below requests with that same code so its
     * answer lands back here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 20190:
                Map<String, Integer> perms = new HashMap<>();
                int countDeniePermission = 0;
                // Only denials are recorded; granted entries are skipped, so an empty map means
                // every permission was granted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        perms.put(permissions[i], grantResults[i]);
                        countDeniePermission += 1;
                    }
                }
                // The camera is started, and the consent dialog that initViews could not offer yet
                // is offered, only when capture is already on screen, that is, when no
                // tutorial step comes first.
                if (countDeniePermission == 0) {
                    if (!IdgSdkSettings.isShowTutorial) {
                        if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.ADVANCED.getValue()) {
                            // Starts the existing camera view, or calls startCameraDelayed on the
                            // scan fragment when the view isn't there yet.
                            if (faceScanFragment.cameraView != null) {
                                faceScanFragment.cameraView.start();
                            } else {
                                faceScanFragment.startCameraDelayed();
                            }
                        } else {
                            if (faceCamera != null && IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.STANDARD.getValue()) {
                                faceCamera.startPreview();
                            }
                        }
                        showCollectFaceDialog();
                    }
                } else {
                    Set<Map.Entry<String, Integer>> set = perms.entrySet();
                    // only the first denied permission decides which dialog is shown
                    for (Map.Entry<String, Integer> entry : set) {
                        String key = entry.getKey();
                        // When no rationale should be shown, the denial is taken as final and the
                        // dialog offers the app settings page. Otherwise it offers to request
                        // again. In both dialogs the cancel choice closes the activity.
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
                                            // A package-scheme URI with this app's package name
                                            // opens its own details page in system settings.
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
                                            ActivityCompat.requestPermissions(VnptPortraitActivity.this,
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

    @Override
    public void onStepChanged(int step) {
        if (portraitFragment != null) {
            portraitFragment.setOvalStep(step);
        }
    }

    /**
     * Ignores the callback if either bitmap is already recycled, since it can no longer be saved.
     */
    @Override
    public void onImagesCaptured(Bitmap cleanShare, Bitmap colored) {
        if (AndroidUtils.anyRecycled(cleanShare, colored)) {
            return;
        }
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Processing.getValue();
        // Saves first, then builds the verify request from the returned path. colored is written
        // as portrait_preview and cleanShare as portrait_full, and the portrait_full path is what
        // verifyFace receives.
        presenter.setSubscription(ApiTask.create(() -> saveFaceImages(colored, cleanShare))
                .subscribeOn(BackgroundScheduler.get())
                .doOnSubscribe(this::showLoading)
                .flatMap(s -> buildFaceObservable(colored, cleanShare, s))
                .doOnError(this::hideLoading)
                .observeOn(MainThreadScheduler.get())
                .subscribe(this::finishWithResult));
    }

    /**
     * The dialog appears only when the camera is granted, the required-permission decree is on and
     * it hasn't been shown yet. Frame processing is paused while it is open; the cancel choice ends the
     * flow, and the confirm choice resumes scanning.
     */
    public final void showCollectFaceDialog() {
        if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) == PackageManager.PERMISSION_GRANTED
                && IdgSdkSettings.isShowRequiredPermissionDecree && !collectDialogShown) {
            collectDialogShown = true;
            if (faceScanFragment != null) {
                faceScanFragment.setFrameProcessing(false);
            }
            DialogUtils.showCollectDialog(this,
                    getString(StringRes.ekyc_tv_allow_collect_face),
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onCancel() {
                            finishWithLastStep();
                        }

                        @Override
                        public void onConfirm() {
                            if (faceScanFragment != null) {
                                faceScanFragment.setFrameProcessing(true);
                            }
                        }
                    });
        }
    }

    /**
     * Moves from help to capture: puts the camera fragment behind, shows the capture fragment for
     * the current version, then offers the one-time consent dialog.
     */
    public final void resumeCapture() {
        if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.STANDARD.getValue()) {
            fragmentFactory.attach(faceCamera);
            fragmentFactory.show(faceCaptureFragment);
        } else if (IdgSdkSettings.versionSdk == SDKEnum.VersionSDKEnum.ADVANCED.getValue()) {
            fragmentFactory.attach(faceScanFragment);
            fragmentFactory.show(portraitFragment);
        }
        showCollectFaceDialog();
    }
}
