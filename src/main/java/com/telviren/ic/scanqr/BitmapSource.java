/*
 * Wraps a frame bitmap with an optional scan region and always hands out copies, so the original
 * is never modified or recycled by decoding.
 */
package com.telviren.ic.scanqr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;

public class BitmapSource {
  private final Bitmap bitmap;

  /**
   * First is the preview surface size and second the region in surface coordinates; null means
   * scan the whole frame.
   */
  private Pair<Point, Rect> position;

  public BitmapSource(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public Bitmap copyBitmap() {
    return this.bitmap.copy(this.bitmap.getConfig(), true);
  }

  public Bitmap cropToPosition(Pair<Point, Rect> position) {
    Bitmap bitmap = this.bitmap.copy(this.bitmap.getConfig(), true);

    if (position == null) {
      return bitmap;
    }

    // A region outside the surface maps to null, and that case also falls back to the full copy.
    Rect center = ImageUtils.mapCropRect(bitmap, position.first, position.second);
    if (center == null) {
      return bitmap;
    }

    return ImageUtils.crop(bitmap, center);
  }

  public Pair<Point, Rect> getPosition() {
    return position;
  }

  public int getHeight() {
    return this.bitmap.getHeight();
  }

  public int getWidth() {
    return this.bitmap.getWidth();
  }

  public void setPosition(Pair<Point, Rect> position) {
    this.position = position;
  }
}
