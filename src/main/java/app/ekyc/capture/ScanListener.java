/*
 * What the face scan tells its host: each verdict of the face detector (FaceMessageListener) and
 * each change of its step (0 far, 1 near, 2 done).
 */
package app.ekyc.capture;

import ekyc.FaceMessageListener;

public interface ScanListener extends FaceMessageListener {
    void onStepChanged(int step);
}
