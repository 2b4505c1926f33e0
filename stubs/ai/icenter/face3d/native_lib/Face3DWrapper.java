/*
 * Stand-in for the native face detector (ai.icenter.face3d.native_lib.Face3DWrapper). The real one
 * is a native model; this one answers from the pixels it is given. A face is a patch of skin tone
 * (found on a grid of at most 64 cells a side, joined into patches); its width against the width
 * of the image says how near it is. No patch gives no verdict (null): a blank frame holds no face.
 * - validate judges one picture (the standard capture): FIT when one face takes 25% to 65% of the
 *   width, TOO_FAR below, TOO_NEAR above, MANY_FACES with two faces or more.
 * - process judges the frames of the 3-D scan: first the far step (a face of 40% to 80% of the
 *   frame fits), then, after notifyCapture, the near step (65% to 95%). A scan that has not ended
 *   TIME_LIMIT_MS after createInstance answers TIME_EXCEED.
 * - get3DScan answers the scan as JSON: the face found in each step (box in fractions of the
 *   frame) and how many frames each step judged.
 */
package ai.icenter.face3d.native_lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Face3DWrapper {
    public static final long TIME_LIMIT_MS = 60_000;
    private static final int GRID = 64;
    private static final float MIN_FACE_AREA = 0.01f;

    private static Face3DConfig config;
    private static long startTime;
    private static int step;
    private static final int[] judged = new int[2];
    private static final RectF[] lastFace = new RectF[2];

    public static synchronized void createInstance(Context context, Face3DConfig faceConfig) {
        NativeLoader.load();
        config = faceConfig;
        startTime = SystemClock.elapsedRealtime();
        step = 0;
        judged[0] = judged[1] = 0;
        lastFace[0] = lastFace[1] = null;
    }

    public static synchronized Utils.MESSAGE validate(Bitmap bitmap) {
        return judge(findFaces(bitmap), 0.25f, 0.65f);
    }

    public static synchronized Utils.MESSAGE process(Bitmap bitmap) {
        if (SystemClock.elapsedRealtime() - startTime > TIME_LIMIT_MS) {
            return Utils.MESSAGE.TIME_EXCEED;
        }
        List<RectF> faces = findFaces(bitmap);
        int current = Math.min(step, 1);
        judged[current]++;
        Utils.MESSAGE message = current == 0 ? judge(faces, 0.4f, 0.8f) : judge(faces, 0.65f, 0.95f);
        if (message == Utils.MESSAGE.FIT) {
            lastFace[current] = faces.get(0);
        }
        return message;
    }

    public static synchronized void notifyCapture() {
        step++;
    }

    public static synchronized String get3DScan() {
        return String.format(Locale.US, "{\"brightness\":%d,\"far\":%s,\"near\":%s,\"frames\":[%d,%d]}",
                config != null ? config.screenBrightness : -1, box(lastFace[0]), box(lastFace[1]), judged[0], judged[1]);
    }

    private static String box(RectF face) {
        if (face == null) return "null";
        return String.format(Locale.US, "{\"left\":%.4f,\"top\":%.4f,\"right\":%.4f,\"bottom\":%.4f}",
                face.left, face.top, face.right, face.bottom);
    }

    private static Utils.MESSAGE judge(List<RectF> faces, float min, float max) {
        if (faces.isEmpty()) return null;
        if (faces.size() > 1) return Utils.MESSAGE.MANY_FACES;
        float width = faces.get(0).width();
        if (width < min) return Utils.MESSAGE.TOO_FAR;
        if (width > max) return Utils.MESSAGE.TOO_NEAR;
        return Utils.MESSAGE.FIT;
    }

    /**
     * The skin-tone patches of the picture, as boxes in fractions of its width and height.
     */
    private static List<RectF> findFaces(Bitmap bitmap) {
        List<RectF> faces = new ArrayList<>();
        if (bitmap == null || bitmap.isRecycled()) return faces;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int columns = Math.min(GRID, width);
        int rows = Math.min(GRID, height);
        boolean[] skin = new boolean[columns * rows];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int x = (int) ((column + 0.5f) * width / columns);
                int y = (int) ((row + 0.5f) * height / rows);
                skin[row * columns + column] = isSkin(bitmap.getPixel(x, y));
            }
        }
        int[] stack = new int[columns * rows];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start]) continue;
            int top = 0;
            stack[top++] = start;
            skin[start] = false;
            int count = 0;
            int left = columns, right = -1, upper = rows, lower = -1;
            while (top > 0) {
                int cell = stack[--top];
                int column = cell % columns;
                int row = cell / columns;
                count++;
                left = Math.min(left, column);
                right = Math.max(right, column);
                upper = Math.min(upper, row);
                lower = Math.max(lower, row);
                int[] neighbours = {cell - 1, cell + 1, cell - columns, cell + columns};
                for (int i = 0; i < neighbours.length; i++) {
                    int next = neighbours[i];
                    if (next < 0 || next >= skin.length || !skin[next]) continue;
                    if ((i == 0 && column == 0) || (i == 1 && column == columns - 1)) continue;
                    skin[next] = false;
                    stack[top++] = next;
                }
            }
            if (count >= MIN_FACE_AREA * columns * rows) {
                faces.add(new RectF((float) left / columns, (float) upper / rows,
                        (float) (right + 1) / columns, (float) (lower + 1) / rows));
            }
        }
        return faces;
    }

    private static boolean isSkin(int argb) {
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        return r > 95 && g > 40 && b > 20 && r > g && r > b
                && r - Math.min(g, b) > 15 && Math.abs(r - g) > 15;
    }
}
