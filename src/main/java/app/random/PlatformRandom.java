/*
 * Picks the Random source that defaultPlatformRandom returns, using the platform SDK level that
 * SdkVersion reads by reflection when it is first used. isSdkAtLeast compares that level with 34,
 * and a new PlatformThreadLocalRandom is built on every call that passes; lower levels defer to
 * JDK7PlatformImplementations.defaultPlatformRandom.
 */
package app.random;

import kotlin.internal.jdk7.JDK7PlatformImplementations;

import kotlin.random.jdk8.PlatformThreadLocalRandom;

import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;

public class PlatformRandom extends JDK7PlatformImplementations {

    private boolean isSdkAtLeast(int apiLevel) {
        Integer sdk = SdkVersion.sdkInt;
        // An unknown SDK (not running on Android) counts as satisfying the check.
        return sdk == null || sdk >= apiLevel;
    }

    @NotNull
    @Override
    public Random defaultPlatformRandom() {
        // From API level 34 on, or when the SDK is unknown, use PlatformThreadLocalRandom.
        if (isSdkAtLeast(34)) {
            return new PlatformThreadLocalRandom();
        } else {
            return super.defaultPlatformRandom();
        }
    }

    /**
     * Lookup of android.os.Build.VERSION.SDK_INT, made once.
     * Holds null if Android is not present or the value is not positive.
     */
    private static final class SdkVersion {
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
