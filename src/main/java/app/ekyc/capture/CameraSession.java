/*
 * The face scan's camera view: a CameraView for the front or back camera whose preview size has
 * the given aspect (width to height, e.g. 4:3) until its first frame tells the real size.
 */
package app.ekyc.capture;

import android.content.Context;

public class CameraSession extends CameraView {
    public final Size2 aspect;
    public final boolean isFront;

    /**
     * With mirrorFront, a front camera's frames are mirrored.
     */
    public CameraSession(Context context, Size2 aspect, boolean mirrorFront, boolean isFront) {
        super(context, mirrorFront && isFront);
        this.aspect = aspect;
        this.isFront = isFront;
    }

    @Override
    public Size2 getPreviewSize() {
        Size2 size = super.getPreviewSize();
        return size != null ? size : new Size2(aspect.width * 320, aspect.height * 320);
    }
}
