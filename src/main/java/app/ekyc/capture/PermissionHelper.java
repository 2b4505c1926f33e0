/*
 * The front-card screen's dialogs, which it opens under these names; each is the DialogUtils
 * dialog of the same kind, with the same two-button callback.
 */
package app.ekyc.capture;

import android.app.Activity;

public class PermissionHelper {

    public static void showPermissionDialog(Activity activity, String message, DialogUtils.DialogCallback callback) {
        DialogUtils.showDialog(activity, message, callback);
    }

    public static void showConfirmDialog(Activity activity, String message, DialogUtils.DialogCallback callback) {
        DialogUtils.showCollectDialog(activity, message, callback);
    }

    public static void showExitDialog(Activity activity, DialogUtils.DialogCallback callback) {
        DialogUtils.showExitDialog(activity, callback);
    }
}
