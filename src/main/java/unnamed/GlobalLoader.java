/*
 * Static access to one shared x8_2 created with "GLOBAL", with showLoading and dismissLoading
 * forwarding to it.
 */
package unnamed;

public class GlobalLoader {
    public static x8_2 loader = new x8_2("GLOBAL");

    public static f1.a getLoader() {
        return loader;
    }

    public static void showLoading() {
        loader.c();
    }

    public static void dismissLoading() {
        loader.b();
    }
}
