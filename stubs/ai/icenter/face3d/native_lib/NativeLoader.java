/*
 * Stand-in for the native face and card library's loader (ai.icenter.face3d.native_lib). The real
 * one loads a .so that cannot run on this machine; here there is nothing to load.
 */
package ai.icenter.face3d.native_lib;

public class NativeLoader {
    private static boolean loaded;

    public static synchronized void load() {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
