/*
 * Emulator probe for EmulatorDetector: the hardware and build names that the current Android
 * emulator images report (ranchu, goldfish, the sdk_gphone products and the emulator's
 * fingerprint), which the older build-name scoring does not cover.
 */
package app.ekyc.capture;

import android.content.Context;
import android.os.Build;

public class VirtualDeviceCheck {

    public static boolean isEmulator(Context context) {
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        return hardware.equals("ranchu") || hardware.equals("goldfish")
                || product.startsWith("sdk_gphone") || product.startsWith("sdk_phone")
                || fingerprint.startsWith("google/sdk_gphone") || fingerprint.contains("/emulator")
                || model.startsWith("sdk_gphone") || model.contains("Emulator");
    }
}
