/*
 * Single-method callback that reports imagePtrName, ownerImptName and error together in one
 * onResult call.
 */
package app.ekyc.capture;

public interface ResultCallback
{
    void onResult(String imagePtrName, String ownerImptName, String error);
}
