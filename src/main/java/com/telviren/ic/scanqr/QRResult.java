/*
 * A decoded QR code: the text with its box (result), the whole picture it was read from and the
 * part of it around the code.
 */
package com.telviren.ic.scanqr;

import android.graphics.Bitmap;

public class QRResult {
    public final DecodeResult result;
    public final Bitmap fullBitmap;
    public final Bitmap croppedBitmap;

    public QRResult(DecodeResult result, Bitmap fullBitmap, Bitmap croppedBitmap) {
        this.result = result;
        this.fullBitmap = fullBitmap;
        this.croppedBitmap = croppedBitmap;
    }
}
