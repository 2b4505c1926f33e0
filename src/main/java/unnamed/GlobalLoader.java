/*
 * Static access to one shared IdleCounter created with "GLOBAL", with showLoading and dismissLoading
 * forwarding to it.
 */
package unnamed;

import androidx.test.espresso.IdlingResource;

public class GlobalLoader {
    public static IdleCounter loader = new IdleCounter("GLOBAL");

    public static IdlingResource getLoader() {
        return loader;
    }

    public static void showLoading() {
        loader.increment();
    }

    public static void dismissLoading() {
        loader.decrement();
    }
}
