/*
 * What a face scan reports when it ends: the paths of the near and far pictures and of the 3-D
 * scan; all null when the scan failed, and only the far picture in the far-only mode.
 */
package app.ekyc.capture;

public interface ResultCallback
{
    void onResult(String nearImagePath, String farImagePath, String threeDImagePath);
}
