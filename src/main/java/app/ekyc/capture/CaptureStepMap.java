/*
 * Holds the lookup table that setUiStep indexes with step minus one.
 */
package app.ekyc.capture;

// Maps a capture step to its switch case in FrontCaptureFragment.setUiStep.
public class CaptureStepMap {
    public static final int[] stepOrdinals = new int[IntArrayUtils.copyPrefix(2).length];

    static {
        try {
            // If NoSuchFieldError is thrown, the entry stays zero, which setUiStep's switch
            // handles as the default and does nothing.
            stepOrdinals[IntArrayUtils.toZeroBased(1)] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            stepOrdinals[IntArrayUtils.toZeroBased(2)] = 2;
        } catch (NoSuchFieldError e) { }
    }
}
