/*
 * Static Android helpers for the capture code: dp conversion, packing and unpacking Bitmaps to int
 * arrays, date formatting, view and fragment checks, and device and network queries. Each method
 * stands alone and keeps no state.
 */
package app.ekyc.capture;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AndroidUtils {
    public static int dpToPx(int dp) {
        // Truncates rather than rounds: 10 dp at density 2.75 gives 27 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @NonNull
    public static Bitmap createBitmap(@NonNull int[] imageData) {
        // Expects the width at index 0, the height at index 1 and width*height ARGB pixels from
        // index 2.
        int offset = 2;
        int width = imageData[0];
        int height = imageData[1];
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(imageData, offset, width, 0, 0, width, height);
        return bitmap;
    }

    public static String formatDate(Date date) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; it uses
        // the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
        // The millisecond Long is formatted as a time; a null date throws NullPointerException.
        return dateFormat.format(date.getTime());
    }

    /**
     * The context must be an Activity or the cast throws; the asset is loaded and set as
     * background on the UI thread.
     */
    public static void setBackgroundFromAsset(
            final View view,
            final Context context,
            final String assetFileName) {
        ((Activity) (context)).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Drawable bg = Drawable.createFromStream(
                            context.getResources().getAssets().open(assetFileName),
                            null);
                    view.setBackground(bg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean hasHingeAngleSensor(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static boolean isViewCreated(@NonNull Fragment fragment) {
        try {
            // getViewLifecycleOwner throws when the fragment has no view, and the catch turns that
            // into false.
            return fragment.getViewLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isInteger(String input) {
        int length;
        if (input == null) {
            return false;
        }
        length = input.length();
        if (length == 0) {
            return false;
        }
        int i = 0;
        // Only a leading minus is allowed; "+5", " 5" and "-" alone are rejected.
        if (input.charAt(0) == '-') {
            if (length == 1) {
                return false;
            }
            i = 1;
        }
        // Only the characters are checked, with no range limit, so "99999999999" passes even
        // though it exceeds int.
        for (; i < length; i++) {
            char c = input.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns true for no arguments, and for any entry that is null or recycled.
     */
    public static boolean anyRecycled(@NonNull Bitmap... arr) {
        int num;
        int index;
        if (arr.length > 0) {
            num = arr.length;
            index = 0;
            for (; index < num; index++) {
                Bitmap cur = arr[index];
                if (cur == null || cur.isRecycled()) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }


    public static int[] packPixels(@NonNull Bitmap imageBitmap) {
        int[] pixels = new int[imageBitmap.getHeight() * imageBitmap.getWidth()];
        imageBitmap.getPixels(pixels, 0, imageBitmap.getWidth(), 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        // Header ints are seconds since the epoch cast to int, then width and height; pixels
        // follow from index 3, so a 2x2 bitmap yields 7 ints.
        long currentTime = System.currentTimeMillis() / 1000;
        int[] imageData = new int[3 + pixels.length];
        imageData[0] = (int) currentTime;
        imageData[1] = imageBitmap.getWidth();
        imageData[2] = imageBitmap.getHeight();
        System.arraycopy(pixels, 0, imageData, 3, pixels.length);
        return imageData;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network counts as not connected.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public static boolean isTablet(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        // The 600 dp threshold in pixels: at density 2.0 a width of 1200 px or more counts as a
        // tablet, measured in the current orientation.
        int pixelDP = (int) (metrics.density * 600);
        return metrics.widthPixels >= pixelDP;
    }

}
