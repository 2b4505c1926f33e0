/*
 * The camera layer of the standard face capture: a live camera view (cameraView) behind the
 * capture screen (the host's faceCaptureFragment). When that screen takes a picture,
 * showCapturedBitmap holds the picture on the camera layer and hands it to the screen with the
 * face cut out under focusRect (the screen's face frame, in the layer's coordinates); reset goes
 * back to the live picture.
 */
package app.ekyc.capture;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

public class FaceCameraFragment extends Fragment {
    public CameraView cameraView;
    /**
     * Set by the capture screen once it is laid out; null until then, and the face is then the
     * whole picture.
     */
    public Rect focusRect;

    private FrameLayout layout;
    private ImageView capturedView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new FrameLayout(inflater.getContext());
        layout.setBackgroundColor(Color.BLACK);
        capturedView = new ImageView(inflater.getContext());
        capturedView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        capturedView.setVisibility(View.GONE);
        layout.addView(capturedView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addCameraView();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null && capturedView.getVisibility() != View.VISIBLE) {
            cameraView.startPreview();
        }
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            cameraView.stopPreview(true, null);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        cameraView = null;
        capturedView = null;
        layout = null;
        super.onDestroyView();
    }

    /**
     * Holds the picture on the layer (a copy: the capture screen releases the bitmaps it is given)
     * and hands the picture and its face to the capture screen.
     */
    public void showCapturedBitmap(Bitmap bitmap) {
        if (bitmap == null || cameraView == null) return;
        cameraView.stopPreview(true, null);
        capturedView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        capturedView.setVisibility(View.VISIBLE);
        Rect area = focusRect != null ? new Rect(focusRect) : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            area.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        Bitmap face = ImageCropper.crop(bitmap, area);
        if (getActivity() instanceof EkycBaseActivity) {
            FaceCaptureFragment screen = ((EkycBaseActivity) getActivity()).faceCaptureFragment;
            if (screen != null) {
                screen.onImageCaptured(bitmap, face);
            }
        }
    }

    /**
     * Back to the live picture after a retake.
     */
    public void reset() {
        if (capturedView != null) {
            capturedView.setImageBitmap(null);
            capturedView.setVisibility(View.GONE);
        }
        startPreview();
    }

    public void startPreview() {
        if (cameraView != null) {
            cameraView.startPreview();
        }
    }

    /**
     * The switch-camera button of the capture screen: the other camera takes over the layer.
     */
    public void switchCamera() {
        IdgSdkSettings.cameraType = IdgSdkSettings.cameraType == SDKEnum.CameraTypeEnum.BACK.getValue()
                ? SDKEnum.CameraTypeEnum.FRONT.getValue()
                : SDKEnum.CameraTypeEnum.BACK.getValue();
        if (cameraView != null) {
            cameraView.close(null);
            layout.removeView(cameraView);
        }
        addCameraView();
    }

    private void addCameraView() {
        if (layout == null) return;
        boolean isFront = IdgSdkSettings.cameraType == SDKEnum.CameraTypeEnum.FRONT.getValue();
        cameraView = new FaceCameraView(layout.getContext(), new FrameSize(4, 3), true, isFront);
        layout.addView(cameraView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
