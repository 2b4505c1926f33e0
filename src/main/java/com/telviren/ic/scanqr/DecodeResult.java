/*
 * Immutable pair of decoded QR text and the rectangle where it was found, shared by the native
 * detector and the decode queue.
 */
package com.telviren.ic.scanqr;

import android.graphics.Rect;

public class DecodeResult {
  protected final String text;

  protected final Rect rect;

  public DecodeResult(String text, Rect rect) {
    this.text = text;
    this.rect = rect;
  }

  public Rect getRect() {
    return this.rect;
  }

  public String getText() {
    return this.text;
  }

  public String toString() {
    return "(text=" + this.text + ", rect = " + this.rect + ")";
  }
}
