/*
 * Resets a face scan when the dialog opened by FaceScanFragment is confirmed. It writes straight
 * into the fragment's shared fields: it clears collected video frames and paths, recreates the
 * Face3DWrapper instance, zeroes the streak counters, returns to mode 0, restarts the preview or
 * reopens the camera, and tells scanListener.
 */
package app.ekyc.capture;

import ai.icenter.face3d.native_lib.Face3DConfig;
import ai.icenter.face3d.native_lib.Face3DWrapper;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

public class ScanResetCallback implements DialogUtils.DialogCallback {
    public final FaceScanFragment fragment;

    public ScanResetCallback(FaceScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        if (this.fragment.videoFrames != null) {
            this.fragment.videoFrames.clear();
        }
        // Recreated before the preview restarts, so new frames are scored from a fresh state.
        Face3DWrapper.createInstance(this.fragment.requireContext(), new Face3DConfig(IdgSdkSettings.screenBrightness));

        this.fragment.captureMode.set(0);
        this.fragment.isProcessing.set(false);
        this.fragment.fitCount.set(0);
        this.fragment.noFaceCount.set(0);
        this.fragment.capturedPaths.clear();

        if (this.fragment.cameraView != null) {
            this.fragment.cameraView.startPreview();
        } else {
            this.fragment.startCameraDelayed();
        }

        if (this.fragment.scanListener != null) {
            this.fragment.scanListener.onStepChanged(0);
        }
    }
}
