/*
 * Callback that receives each QRResult produced by a decode queue.
 */
package com.telviren.ic.scanqr;

public interface QRResultListener {
    void onQRResult(QRResult result);
}
