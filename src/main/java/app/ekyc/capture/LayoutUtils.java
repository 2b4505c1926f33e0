/*
 * Converts dp sizes to whole pixels and builds FrameLayout parameters from them.
 */
package app.ekyc.capture;

import android.widget.FrameLayout;

public class LayoutUtils {
    /**
     * Negative values pass through unchanged, so -1 and -2 keep their MATCH_PARENT and
     * WRAP_CONTENT meaning. Positive values are scaled by AppUtils.density and rounded up: 3 dp at
     * density 2.5 gives ceil(7.5) = 8.
     */
    public static int toPixels(float dp) {
        return (int) (dp < 0.0f ? dp : dp == 0.0f ? 0 : (int) Math.ceil(AppUtils.density * dp));
    }

    public static FrameLayout.LayoutParams createLayoutParams(int width, float height) {
        return new FrameLayout.LayoutParams(toPixels(width), toPixels(height));
    }

    public static FrameLayout.LayoutParams createLayoutParamsWithGravity(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(toPixels(width), toPixels(height), gravity);
    }
}
