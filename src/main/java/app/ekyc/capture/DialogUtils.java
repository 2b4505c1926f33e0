/*
 * The capture screens' dialogs. Each is a plain AlertDialog that cannot be cancelled by back or an
 * outside tap, so it ends only through its buttons. DialogCallback is the one two-button callback
 * that every dialog of the SDK hands its answer to: onCancel is the button that closes or
 * declines (Close, Decline, Stay), onConfirm the one that goes on (Allow, Agree, Exit).
 */
package app.ekyc.capture;

import android.app.Activity;
import android.app.AlertDialog;

import app.ids.StringRes;

public class DialogUtils {

    public interface DialogCallback {
        void onCancel();

        void onConfirm();
    }

    /**
     * A one-button notice; its button runs the callback.
     */
    public interface Callback {
        void run();
    }

    private static AlertDialog current;

    public static boolean isDialogShowing() {
        return current != null && current.isShowing();
    }

    /**
     * The device failed the environment check: the only button closes (onCancel).
     */
    public static void showDialog(Activity activity, DialogCallback callback) {
        show(activity, activity.getString(StringRes.ekyc_device_not_supported),
                activity.getString(StringRes.ekyc_close), null, callback);
    }

    /**
     * Asks for the camera permission: Close (onCancel) or Allow (onConfirm).
     */
    public static void showDialog(Activity activity, String message, DialogCallback callback) {
        show(activity, message, activity.getString(StringRes.ekyc_close), activity.getString(StringRes.ekyc_allow), callback);
    }

    /**
     * Asks consent to collect the data: Decline (onCancel) or Agree (onConfirm).
     */
    public static void showCollectDialog(Activity activity, String message, DialogCallback callback) {
        show(activity, message, activity.getString(StringRes.ekyc_decline), activity.getString(StringRes.ekyc_agree), callback);
    }

    /**
     * Asks whether to leave the flow: Stay (onCancel) or Exit (onConfirm).
     */
    public static void showExitDialog(Activity activity, DialogCallback callback) {
        show(activity, activity.getString(StringRes.ekyc_exit_confirm), activity.getString(StringRes.ekyc_stay),
                activity.getString(StringRes.ekyc_exit), callback);
    }

    /**
     * The scan could not go on: Close (onCancel) or Try again (onConfirm).
     */
    public static void showScanFailedDialog(EkycBaseActivity activity, DialogCallback callback) {
        show(activity, activity.getString(StringRes.ekyc_scan_failed), activity.getString(StringRes.ekyc_close),
                activity.getString(StringRes.ekyc_try_again), callback);
    }

    /**
     * The captured card could not be read; its one button goes back to the camera.
     */
    public static void showCaptureAgainDialog(EkycBaseActivity activity, Callback callback) {
        if (activity == null || activity.isFinishing()) return;
        current = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(StringRes.ekyc_error_capture_again))
                .setCancelable(false)
                .setPositiveButton(activity.getString(StringRes.ekyc_try_again), (dialog, which) -> callback.run())
                .show();
    }

    private static void show(Activity activity, String message, String closeText, String goOnText, DialogCallback callback) {
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(closeText, (dialog, which) -> callback.onCancel());
        if (goOnText != null) {
            builder.setPositiveButton(goOnText, (dialog, which) -> callback.onConfirm());
        }
        current = builder.show();
    }
}
