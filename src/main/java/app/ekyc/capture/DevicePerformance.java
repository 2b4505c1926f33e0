/*
 * How much work the device can take per second, as the face scan's frame rate reads it: 0 for a
 * device with fewer than 4 cores, 1 for fewer than 8, 2 for the rest.
 */
package app.ekyc.capture;

public final class DevicePerformance {

    public static int getPerformanceClass() {
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores < 4) return 0;
        if (cores < 8) return 1;
        return 2;
    }
}
