/*
 * The capture screens' dialogs. Each is a plain AlertDialog that cannot be cancelled by back or an
 * outside tap, so it ends only through its buttons. DialogCallback is the one two-button callback
 * that every dialog of the SDK hands its answer to: onPositive is the button that closes or
 * declines (Close, Decline, Stay), onNegative the one that goes on (Allow, Agree, Exit).
 */
package app.ekyc.capture;

import android.app.Activity;
import android.app.AlertDialog;

import app.ids.StringRes;

public class DialogUtils {

    public interface DialogCallback {
        void onPositive();

        void onNegative();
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
     * The device failed the environment check: the only button closes (onPositive).
     */
    public static void showDialog(Activity activity, DialogCallback callback) {
        show(activity, activity.getString(StringRes.ekyc_device_not_supported),
                activity.getString(StringRes.ekyc_close), null, callback);
    }

    /**
     * Asks for the camera permission: Close (onPositive) or Allow (onNegative).
     */
    public static void showDialog(Activity activity, String message, DialogCallback callback) {
        show(activity, message, activity.getString(StringRes.ekyc_close), activity.getString(StringRes.ekyc_allow), callback);
    }

    public static void showMessageDialog(Activity activity, String message, DialogCallback callback) {
        showDialog(activity, message, callback);
    }

    /**
     * Asks consent to collect the data: Decline (onPositive) or Agree (onNegative).
     */
    public static void showCollectDialog(Activity activity, String message, DialogCallback callback) {
        show(activity, message, activity.getString(StringRes.ekyc_decline), activity.getString(StringRes.ekyc_agree), callback);
    }

    public static void showConsentDialog(Activity activity, String message, DialogCallback callback) {
        showCollectDialog(activity, message, callback);
    }

    /**
     * Asks whether to leave the flow: Stay (onPositive) or Exit (onNegative).
     */
    public static void showExitDialog(Activity activity, DialogCallback callback) {
        show(activity, activity.getString(StringRes.ekyc_exit_confirm), activity.getString(StringRes.ekyc_stay),
                activity.getString(StringRes.ekyc_exit), callback);
    }

    public static void showBackConfirmDialog(Activity activity, DialogCallback callback) {
        showExitDialog(activity, callback);
    }

    /**
     * The scan could not go on: Close (onPositive) or Try again (onNegative).
     */
    public static void showPermissionDialog(EkycBaseActivity activity, DialogCallback callback) {
        show(activity, activity.getString(StringRes.ekyc_scan_failed), activity.getString(StringRes.ekyc_close),
                activity.getString(StringRes.ekyc_try_again), callback);
    }

    /**
     * The captured card could not be read; its one button goes back to the camera.
     */
    public static void showCameraPermissionDialog(EkycBaseActivity activity, Callback callback) {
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
                .setNegativeButton(closeText, (dialog, which) -> callback.onPositive());
        if (goOnText != null) {
            builder.setPositiveButton(goOnText, (dialog, which) -> callback.onNegative());
        }
        current = builder.show();
    }
}
