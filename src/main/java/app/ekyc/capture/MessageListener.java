/*
 * Callback receiving a native library message, its success flag and an int value.
 */
package app.ekyc.capture;

import ai.icenter.face3d.native_lib.Utils;

public interface MessageListener {
    void onMessage(Utils.MESSAGE message, boolean isSuccess, int i);
}
