/*
 * Stand-in for the app-list detector library (icu.nullptr.applistdetector), which no registry
 * serves: looks for hook frameworks in this process: their classes on the class path or their
 * libraries mapped into memory (/proc/self/maps); it takes no package names.
 */
package icu.nullptr.applistdetector;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;

public class AbnormalEnvironment extends a {
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge", "de.robv.android.xposed.XposedHelpers"};
    private static final String[] HOOK_LIBRARIES = {"XposedBridge", "libxposed", "liblspd", "libriru", "frida"};

    public AbnormalEnvironment(Context context) {
        super(context);
    }

    @Override
    public c_2 a(Collection<String> packages, Object detail) {
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return c_2.FOUND;
            } catch (ClassNotFoundException ignored) {
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                for (String library : HOOK_LIBRARIES) {
                    if (line.contains(library)) return c_2.FOUND;
                }
            }
        } catch (IOException e) {
            return c_2.METHOD_UNAVAILABLE;
        }
        return c_2.NOT_FOUND;
    }
}
