/*
 * Holds the lookup table that setUiStep indexes with step minus one.
 */
package app.ekyc.capture;

// Maps a capture step to its switch case in FrontCaptureFragment.setUiStep and
// FaceCaptureFragment.setUiStep.
public class CaptureStepMap {
    public static final int[] stepOrdinals = new int[IntArrayUtils.prefix(2).length];

    static {
        try {
            // If NoSuchFieldError is thrown, the entry stays zero, which setUiStep's switch
            // handles as the default and does nothing.
            stepOrdinals[IntArrayUtils.base(1)] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            stepOrdinals[IntArrayUtils.base(2)] = 2;
        } catch (NoSuchFieldError e) { }
    }
}
