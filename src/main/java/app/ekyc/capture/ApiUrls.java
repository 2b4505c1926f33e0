/*
 * Endpoint URLs that a host app may set through the URL_* extras; an empty one leaves the default
 * path on the base URL in force.
 */
package app.ekyc.capture;

public final class ApiUrls {
    public static String UPLOAD_URL = "";
    public static String ocrUrl = "";
    public static String ocrFrontUrl = "";
    public static String faceCompareUrl = "";
    public static String faceLivenessUrl = "";
    public static String faceMaskUrl = "";
    public static String cardLivenessUrl = "";
    public static String addFaceUrl = "";
    public static String verifyFaceUrl = "";
}
