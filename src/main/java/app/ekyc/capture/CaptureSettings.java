/*
 * The crop parameters of the captured card, sent as crop_param "c0,c1" with the card requests.
 */
package app.ekyc.capture;

public final class CaptureSettings {
    public static double[] cropParams = new double[2];
}
