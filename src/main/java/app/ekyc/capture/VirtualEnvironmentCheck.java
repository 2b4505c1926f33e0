/*
 * Emulator probe for EmulatorDetector: an app run inside a virtual environment (an app cloner or
 * a virtual-space host) gets a data directory that is not its own, one whose path does not name
 * the app's package.
 */
package app.ekyc.capture;

import android.content.Context;

public class VirtualEnvironmentCheck {

    public static boolean isEmulator(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        if (dataDir == null) {
            dataDir = context.getFilesDir().getParent();
        }
        return dataDir != null && !dataDir.contains(context.getPackageName());
    }
}
