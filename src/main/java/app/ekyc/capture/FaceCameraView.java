/*
 * The face screens' camera view: a CameraView for the front or back camera whose preview size has
 * the given aspect (width to height, e.g. 4:3) until its first frame tells the real size.
 */
package app.ekyc.capture;

import android.content.Context;

public class FaceCameraView extends CameraView {
    public final FrameSize aspect;
    public final boolean isFront;

    /**
     * With mirrorFront, a front camera's frames are mirrored.
     */
    public FaceCameraView(Context context, FrameSize aspect, boolean mirrorFront, boolean isFront) {
        super(context, mirrorFront && isFront);
        this.aspect = aspect;
        this.isFront = isFront;
    }

    @Override
    public FrameSize getPreviewSize() {
        FrameSize size = super.getPreviewSize();
        return size != null ? size : new FrameSize(aspect.width * 320, aspect.height * 320);
    }
}
