/*
 * Holds the lookup table that FaceCaptureFragment.setUiStep uses to turn a step number into its
 * switch case. Entries are filled once in the static block, and any entry whose assignment throws
 * NoSuchFieldError stays 0, which setUiStep treats as "do nothing".
 */
package app.ekyc.capture;

public class CaptureStepMap {
    /**
     * The length follows IntArrayUtils.copyPrefix(2), and setUiStep indexes it with step - 1.
     */
    public static final int[] stepOrdinals = new int[IntArrayUtils.copyPrefix(2).length];

    static {
        try {
            stepOrdinals[IntArrayUtils.toZeroBased(1)] = 1;
        } catch (NoSuchFieldError ignored) {
            // Skip if enum constant doesn't exist
        }
        try {
            stepOrdinals[IntArrayUtils.toZeroBased(2)] = 2;
        } catch (NoSuchFieldError ignored) {
            // Skip if enum constant doesn't exist
        }
    }
}
