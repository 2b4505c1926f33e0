/*
 * What a face screen's switch-camera button asks of its host.
 */
package app.ekyc.capture;

public interface CameraController {
    void onSwitchCamera();
}
