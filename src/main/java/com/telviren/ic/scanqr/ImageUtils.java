/*
 * Bitmap helpers for cropping, copying raw pixels and mapping a region from preview-surface
 * coordinates onto a bitmap.
 */
package com.telviren.ic.scanqr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import java.nio.ByteBuffer;

public class ImageUtils {

  public static Bitmap crop(Bitmap source, Rect rect) {
    // Both an empty or inverted rect and one reaching outside the bitmap are rejected with
    // IllegalArgumentException.
    if (rect.left < rect.right && rect.top < rect.bottom) {
      if (rect.left >= 0 && rect.top >= 0 && rect.bottom <= source.getHeight() && rect.right <= source.getWidth()) {
        return Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
      } else {
        throw new IllegalArgumentException("Crop is outside the bounds of the image");
      }
    } else {
      throw new IllegalArgumentException("Cannot use negative crop");
    }
  }

  public static byte[] toByteArray(Bitmap bitmap) {
    // Sized by row bytes times height, so any row padding is copied along with the pixels in the
    // bitmap's own config.
    ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
    bitmap.copyPixelsToBuffer(buffer);
    return buffer.array();
  }

  /**
   * Map Cropped Rect Position Scaled To Bitmap
   * from input: crop rect position of preview size, and scaled preview size
   * to bitmap: cropped rect position should map
   *
   * @param bitmap        Target Bitmap
   * @param surfaceSize   scaled preview size
   * @param croppedRegion crop rect position of preview size
   * @return mapped Rect of bitmap similar to cropped region of preview size, or null if the region is outside the surface
   */
  public static Rect mapCropRect(Bitmap bitmap, Point surfaceSize, Rect croppedRegion) {
    // For example, surface 500×1000 and bitmap 1000×1000 give bound (250, 0, 750, 1000) and scale
    // 1. Region (100, 200, 400, 600) then maps to (350, 200, 650, 600).
    if (croppedRegion.left < 0 || croppedRegion.right > surfaceSize.x
                    || croppedRegion.top < 0 || croppedRegion.bottom > surfaceSize.y) {
      return null;
    }
    Rect bound = centerCropRect(surfaceSize, sizeOf(bitmap));
    // One scale factor serves both axes because the bound keeps the surface's aspect ratio.
    float scale = (float) bound.width() / surfaceSize.x;
    Rect mapRect = new Rect(Math.round(croppedRegion.left * scale),
                    Math.round(croppedRegion.top * scale),
                    Math.round(croppedRegion.right * scale),
                    Math.round(croppedRegion.bottom * scale)
    );
    // The offset moves the scaled rect into the centred bound, and clamping keeps it inside the
    // bitmap.
    return new Rect(
                    Math.max(0, mapRect.left + bound.left),
                    Math.max(0, mapRect.top + bound.top),
                    Math.min(bitmap.getWidth(), mapRect.right + bound.left),
                    Math.min(bitmap.getHeight(), mapRect.bottom + bound.top)
    );
  }

  public static Size sizeOf(Bitmap bitmap) {
    return new Size(bitmap.getWidth(), bitmap.getHeight());
  }

  public static Size fitSize(Size bound, float ratio) {
    // Tries full width first, e.g. bound 1000×1000 with ratio 2 gives 1000×500. If that height
    // overflows, it uses full height and a width capped to the bound.
    int height = Math.round(bound.getWidth() / ratio);
    if (height <= bound.getHeight()) {
      return new Size(bound.getWidth(), height);
    } else {
      int width = Math.round(bound.getHeight() * ratio);
      return new Size(Math.min(width, bound.getWidth()), bound.getHeight());
    }
  }
  /**
   * Create inner Surface centered, Width and Height with ratio between surfaceSize's width and height
   *
   * @param surfaceSize   source bound Size
   * @param containerSize container Size
   * @return Rect object: (cropped size, cropped size + offset)
   */
  public static Rect centerCropRect(Point surfaceSize, Size containerSize) {
    // A zero surface height makes the ratio infinite or NaN.
    float srcRatio = (float) surfaceSize.x / (float) surfaceSize.y;
    Size previewsSize = fitSize(containerSize, srcRatio);
    // center the fitted size inside the container
    int x = (containerSize.getWidth() - previewsSize.getWidth()) / 2;
    int y = (containerSize.getHeight() - previewsSize.getHeight()) / 2;
    return new Rect(x, y, x + previewsSize.getWidth(), y + previewsSize.getHeight());
  }
}
