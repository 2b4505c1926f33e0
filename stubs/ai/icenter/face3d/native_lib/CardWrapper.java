/*
 * Stand-in for the native card detector (ai.icenter.face3d.native_lib.CardWrapper). The real
 * detector is a native model; this one answers from the pixels it is given: a frame whose
 * brightness hardly varies holds no card, anything else is taken as a valid card. The packed form takes {epochSeconds, w, h, pixels...} and
 * answers the image as {w, h, pixels...} with a token made from the pixels and the time.
 */
package ai.icenter.face3d.native_lib;

import android.content.Context;
import android.graphics.Bitmap;

public class CardWrapper {
    private static final double MIN_DEVIATION = 12.0;

    public static class Result {
        private final int[] array;
        private final String tk;

        Result(int[] array, String tk) {
            this.array = array;
            this.tk = tk;
        }

        public int[] getArray() {
            return array;
        }

        public String getTk() {
            return tk;
        }
    }

    public static void createInstance(Context context) {
        NativeLoader.load();
    }

    public static boolean validate(Bitmap bitmap, CardConfig config) {
        return validateV2(bitmap, config) == Utils.MESSAGE.CARD_VALID;
    }

    public static Utils.MESSAGE validateV2(Bitmap bitmap, CardConfig config) {
        if (bitmap == null || bitmap.isRecycled()) {
            return Utils.MESSAGE.NO_CARD;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return judge(pixels, 0, width, height);
    }

    public static Result validate(int[] packed, CardConfig config) {
        if (packed == null || packed.length < 3) {
            return null;
        }
        int width = packed[1];
        int height = packed[2];
        if (width <= 0 || height <= 0 || packed.length < 3 + width * height
                || judge(packed, 3, width, height) != Utils.MESSAGE.CARD_VALID) {
            return null;
        }
        int[] image = new int[2 + width * height];
        image[0] = width;
        image[1] = height;
        System.arraycopy(packed, 3, image, 2, width * height);
        long hash = 1125899906842597L;
        for (int i = 3; i < 3 + width * height; i += 7) {
            hash = 31 * hash + packed[i];
        }
        String tk = Long.toHexString(hash) + Integer.toHexString(packed[0]) + (config != null ? config.side : 0);
        return new Result(image, tk);
    }

    private static Utils.MESSAGE judge(int[] pixels, int offset, int width, int height) {
        int stepX = Math.max(1, width / 64);
        int stepY = Math.max(1, height / 64);
        double sum = 0;
        double sumSquares = 0;
        int count = 0;
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                double luma = luma(pixels[offset + y * width + x]);
                sum += luma;
                sumSquares += luma * luma;
                count++;
            }
        }
        double mean = sum / count;
        double deviation = Math.sqrt(Math.max(0, sumSquares / count - mean * mean));
        if (deviation < MIN_DEVIATION) {
            return Utils.MESSAGE.NO_CARD;
        }
        return Utils.MESSAGE.CARD_VALID;
    }

    private static double luma(int argb) {
        return 0.299 * ((argb >> 16) & 0xff) + 0.587 * ((argb >> 8) & 0xff) + 0.114 * (argb & 0xff);
    }
}
