/*
 * The scheduler that the call sites give to observeOn, so that results reach the views on the
 * Android main thread.
 */
package app.ekyc.capture;

import android.os.Looper;

public final class MainThreadScheduler {

    public static Scheduler get() {
        return new HandlerScheduler(Looper.getMainLooper());
    }

    public static Scheduler scheduler() {
        return get();
    }
}
