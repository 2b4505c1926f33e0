/*
 * Picks the d_2 random source that createRandom returns, using the platform SDK level that
 * SdkVersion reads by reflection when it is first used. isSdkAtLeast compares that level with 34,
 * and a new FallbackRandom is built on every call that passes; lower levels defer to
 * RandomBase.createRandom.
 */
package app.random;

import app.platform.RandomBase;

import app.fallback.FallbackRandom;

import kotlin.random.d_2;

import org.jetbrains.annotations.NotNull;

public class PlatformRandom extends RandomBase {

    private boolean isSdkAtLeast(int apiLevel) {
        Integer sdk = SdkVersion.sdkInt;
        // An unknown SDK (not running on Android) counts as satisfying the check.
        return sdk == null || sdk >= apiLevel;
    }

    @NotNull
    @Override
    public d_2 createRandom() {
        // From API level 34 on, or when the SDK is unknown, use FallbackRandom.
        if (isSdkAtLeast(34)) {
            return new FallbackRandom();
        } else {
            return super.createRandom();
        }
    }

    /**
     * Lookup of android.os.Build.VERSION.SDK_INT, made once.
     * Holds null if Android is not present or the value is not positive.
     */
    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();

        public static final Integer sdkInt = detect();

        private static Integer detect() {
            // Catching Throwable turns any lookup failure, such as a missing field or denied
            // access, into null rather than an error during class initialization.
            try {
                Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                Object v = versionClass.getField("SDK_INT").get(null);
                int sdk = (v instanceof Integer) ? (Integer) v : -1;
                return sdk > 0 ? sdk : null;
            } catch (Throwable t) {
                // Not on Android: the SDK is unknown.
                return null;
            }
        }
    }
}
