/*
 * Hears each verdict of the face detector while a face is being scanned.
 */
package ekyc;

import ai.icenter.face3d.native_lib.Utils;

public interface FaceMessageListener {
    void onFaceMessage(Utils.MESSAGE message);
}
