/*
 * Bitmap helper of the signature screens: removeColor turns every pixel of one colour
 * transparent, so a drawn signature keeps only its strokes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtils {

    public static Bitmap removeColor(Bitmap source, int color) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == color) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
