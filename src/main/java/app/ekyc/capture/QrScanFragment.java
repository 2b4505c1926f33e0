/*
 * The QR scan screen: its own camera (a CardCameraFragment child) fills the screen and every frame
 * goes to the QR decoder (WeChatScanDecodeQueue). The first code read is kept: the picture as
 * "qr_code", the part around the code as "qr_code_cropped" (ImageStorage) and its text in
 * IdgSdkSettings.qrCodeResult; then listener.onQrCaptured. When no code is read within
 * SCAN_TIMEOUT_MS, a host that listens for detector messages is told TIME_EXCEED.
 */
package app.ekyc.capture;

import ai.icenter.face3d.native_lib.Utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.telviren.ic.scanqr.BitmapSource;
import com.telviren.ic.scanqr.QRResult;
import com.telviren.ic.scanqr.QRResultListener;
import com.telviren.ic.scanqr.WeChatScanDecodeQueue;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;
import com.telviren.idg.sdk.widget.EkycToolbar;

public class QrScanFragment extends BaseFragment implements QRResultListener, View.OnClickListener {
    /**
     * Delay between startScan and the timeout callback. Each startScan restarts the count, and
     * onPause cancels it, so a paused screen never reports a timeout.
     */
    public static final long SCAN_TIMEOUT_MS = 30000;

    public interface QrScanListener {
        void onQrCaptured();
    }

    public QrScanListener listener;
    public CardCameraFragment camera;
    public WeChatScanDecodeQueue scanQueue;
    /**
     * Bound to the main looper, so onTimeout runs on the main thread, where getActivity and the
     * host's onMessage are called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so removeCallbacks can cancel exactly the timeout that was
     * posted earlier.
     */
    private final Runnable timeout = this::onTimeout;
    /**
     * Set by the first accepted result and never cleared. After that, frames are ignored,
     * startScan does nothing and onTimeout stays silent.
     */
    private boolean captured;

    public static QrScanFragment newInstance() {
        QrScanFragment fragment = new QrScanFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decoded codes come back to this fragment through onQRResult.
        scanQueue = new WeChatScanDecodeQueue(requireContext(), this);
        scanQueue.listener = this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.ekyc_fragment_qr_scan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Scan_QR.getValue();
        EkycToolbar toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setText(getString(StringRes.ekyc_btn_qr_code_scan));
        toolbar.setOnClickListener(this);
        camera = CardCameraFragment.newInstance();
        // The camera's own detection is off; every frame goes to onFrame instead.
        camera.setDetectionEnabled(false);
        camera.frameConsumer = this::onFrame;
        // Committed synchronously, so the camera child is attached when this method returns,
        // without throwing if the state was already saved.
        getChildFragmentManager().beginTransaction().replace(ViewIds.cameraContainer, camera).commitNowAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume gives the scan a fresh SCAN_TIMEOUT_MS window, because onPause removed the
        // pending timeout.
        startScan();
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(timeout);
        super.onPause();
    }

    /**
     * Starts (or restarts) the camera and the time the scan may take.
     */
    public void startScan() {
        // There is nothing to start before onViewCreated has made the camera, or once a code was
        // captured.
        if (camera == null || captured) return;
        camera.startCamera();
        // Removing first keeps at most one pending timeout when startScan runs repeatedly.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
    }

    private void onFrame(Bitmap frame) {
        // Frames that arrive while the queue is not ready are dropped, not held. The decoder gets
        // its own copy of each frame it does take.
        if (captured || scanQueue == null || !scanQueue.isReady()) return;
        scanQueue.decodeAsync(new BitmapSource(frame.copy(Bitmap.Config.ARGB_8888, false)));
    }

    @Override
    public void onQRResult(QRResult result) {
        // Rejects results after the first, results with no decoded text, and results that arrive
        // once the fragment has no context, where requireContext below would throw.
        if (captured || result == null || result.result == null || getContext() == null) return;
        // Set first, so any later result returns at the guard above.
        captured = true;
        handler.removeCallbacks(timeout);
        camera.stopCamera();
        ImageStorage.saveBitmap(requireContext(), result.fullBitmap, "qr_code");
        ImageStorage.saveBitmap(requireContext(), result.croppedBitmap, "qr_code_cropped");
        IdgSdkSettings.qrCodeResult = result.result.getText();
        if (listener != null) {
            listener.onQrCaptured();
        }
    }

    private void onTimeout() {
        // The timeout is reported only when the host activity implements MessageListener.
        // Otherwise it passes silently and the camera keeps running.
        if (!captured && getActivity() instanceof MessageListener) {
            ((MessageListener) getActivity()).onMessage(Utils.MESSAGE.TIME_EXCEED, false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The force-exit and back buttons both act as the activity's back press.
        if (v.getId() == ViewIds.btnForceExit || v.getId() == ViewIds.btnBack) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
}
