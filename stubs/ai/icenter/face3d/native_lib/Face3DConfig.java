/*
 * Stand-in for the native face library's settings (ai.icenter.face3d.native_lib): the screen
 * brightness (0 to 255) that the capture screen sets while it scans.
 */
package ai.icenter.face3d.native_lib;

public class Face3DConfig {
    public final int screenBrightness;

    public Face3DConfig() {
        this(-1);
    }

    public Face3DConfig(int screenBrightness) {
        this.screenBrightness = screenBrightness;
    }
}
