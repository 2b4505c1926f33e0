/*
 * Hears the card detector: its verdict on a frame, whether the message is a detector verdict at
 * all (false for the QR scan's TIME_EXCEED), and the card side it was asked about (0 front,
 * 1 rear).
 */
package app.ekyc.capture;

import ai.icenter.face3d.native_lib.Utils;

public interface MessageListener {
    void onMessage(Utils.MESSAGE message, boolean fromDetector, int cardSide);
}
