/*
 * Static helpers that scale or proportionally shrink bitmaps, pick a standard preview size and
 * release bitmaps. recycleBitmaps is the shared release path, and resizeBitmap uses it to free its
 * input when the caller does not keep that input.
 */
package app.ekyc.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BitmapUtils {

  /**
   * Scale bitmap quanh tâm (có lọc bitmap)
   */
  public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
    // The result is always ARGB_8888, whatever the source configuration.
    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    float scaleX = (float) width / source.getWidth();
    float scaleY = (float) height / source.getHeight();
    float px = (float) width / 2;
    float py = (float) height / 2;

    Matrix matrix = new Matrix();
    // The source is drawn centred and then scaled about the centre. For example, 200x100 into
    // 100x100 gives scaleX 0.5 and left -50, and the span -50..150 shrinks around x=50 to 0..100.
    matrix.setScale(scaleX, scaleY, px, py);
    Canvas canvas = new Canvas(result);
    canvas.setMatrix(matrix);

    float left = px - source.getWidth() / 2f;
    float top = py - source.getHeight() / 2f;
    canvas.drawBitmap(source, left, top, new Paint(Paint.FILTER_BITMAP_FLAG));

    return result;
  }

  /**
   * Limits the longer side to size and keeps the aspect ratio; the input is returned unchanged
   * when it already fits.
   */
  public static Bitmap resizeBitmap(Bitmap input, int size, boolean reuseInput) {
    int w = input.getWidth();
    int h = input.getHeight();
    int newWidth = w;
    int newHeight = h;

    // Cập nhật kích thước theo nguyên tắc giữ tỉ lệ
    if (w > h && w > size) {
      // Example: 1920x1080 with size 960 gives newHeight 1080*960/1920 = 540 and newWidth 960.
      newHeight = (int) ((float) h * size / w);
      newWidth = size;
    }

    // The caller gets the same instance back, so reuseInput has no effect and nothing is recycled.
    if (w > h && w <= size) {
      return input;
    }

    if (w < h && h > size) {
      newHeight = size;
      newWidth = (int) ((float) w * size / h);
    }

    if (w < h && h <= size) {
      return input;
    }

    if (w == h && w > size) {
      newWidth = newHeight = size;
    }

    if (w == h && w <= size) {
      return input;
    }

    // Scale ảnh gốc theo kích thước mới
    int sourceWidth = input.getWidth();
    int sourceHeight = input.getHeight();
    Matrix scaleMatrix = new Matrix();
    scaleMatrix.postScale((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);

    Bitmap result = Bitmap.createBitmap(input, 0, 0, sourceWidth, sourceHeight, scaleMatrix, false);
    // The input is freed only when a new bitmap was made and the caller did not ask to keep it.
    if (!reuseInput) {
      recycleBitmaps(input);
    }
    return result;
  }

  /**
   * Get preview size
   */
  public static Size getPreviewSize(Bitmap bitmap, boolean smallSize) {
    Size size;
    // A square bitmap counts as landscape, because only width < height is treated as portrait.
    boolean portrait = bitmap.getWidth() < bitmap.getHeight();

    if (smallSize) {
      size = portrait ? new Size(720, 1280) : new Size(1280, 720);
    } else {
      size = portrait ? new Size(1080, 1920) : new Size(1920, 1080);
    }

    return size;
  }

  /**
   * Recycle bitmaps after delay
   */
  public static void recycleBitmaps(Bitmap... bitmaps) {
    // On API level 23 or lower this returns without recycling anything.
    if (Build.VERSION.SDK_INT <= 23) return;

    if (bitmaps.length > 0) {
      // Weak references let a bitmap that has already been collected be skipped.
      ArrayList<WeakReference<Bitmap>> refs = new ArrayList<>();
      for (Bitmap bitmap: bitmaps) {
        if (bitmap != null && !bitmap.isRecycled()) {
          refs.add(new WeakReference<>(bitmap));
        }
      }

      // Recycling is deferred by posting through AppUtils.postTask with a delay of 36 and then
      // onto globalQueue, so current users can finish with the bitmap first.
      AppUtils.postTask(() -> AppUtils.globalQueue.execute(() -> {
        for (int i = 0; i < refs.size(); i++) {
          Bitmap bitmap = refs.get(i).get();
          refs.get(i).clear();

          if (bitmap != null && !bitmap.isRecycled()) {
            try {
              bitmap.recycle();
            } catch (Exception e) {
              Log.e("s", e.getMessage(), e);
            }
          }
        }
      }), 36L);
    }
  }

  /**
   * Scale bitmap
   */
  public static Bitmap scaleBitmapFiltered(Bitmap bitmap, int width, int height) {
    // Unlike scaleBitmap, this keeps the source configuration and scales about the origin, so the
    // source is drawn at (0,0).
    Bitmap scaledBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());

    float scaleX = (float) width / bitmap.getWidth();
    float scaleY = (float) height / bitmap.getHeight();

    Matrix scaleMatrix = new Matrix();
    scaleMatrix.setScale(scaleX, scaleY, 0, 0);
    Canvas canvas = new Canvas(scaledBitmap);
    canvas.setMatrix(scaleMatrix);

    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setFilterBitmap(true);
    canvas.drawBitmap(bitmap, 0, 0, paint);

    return scaledBitmap;
  }
}
