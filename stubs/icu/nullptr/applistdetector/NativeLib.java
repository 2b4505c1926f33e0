/*
 * Stand-in for the native anti-tamper library that the app-list detector's callers load
 * (icu.nullptr.applistdetector.NativeLib): a plain Java replacement. AntiFrida reports whether a
 * Frida agent is mapped into this process; AntiEmulator answers "security" on a device whose
 * kernel and hardware are not an emulator's, otherwise the sign it found.
 */
package icu.nullptr.applistdetector;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class NativeLib {

    public static boolean AntiFrida() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.contains("frida") || line.contains("gum-js-loop")) return true;
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    public static String AntiEmulator() {
        for (String path : new String[]{"/dev/qemu_pipe", "/dev/goldfish_pipe", "/sys/qemu_trace"}) {
            if (new File(path).exists()) return path;
        }
        if ("ranchu".equals(Build.HARDWARE) || "goldfish".equals(Build.HARDWARE)) return Build.HARDWARE;
        return "security";
    }
}
