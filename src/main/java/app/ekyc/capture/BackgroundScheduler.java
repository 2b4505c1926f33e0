/*
 * The background scheduler that the call sites give to subscribeOn for their blocking work (files,
 * uploads): get() and scheduler() both answer it. mainThread() is the Android main thread, as
 * MainThreadScheduler.get() is.
 */
package app.ekyc.capture;

import android.os.Looper;

public final class BackgroundScheduler {
    public static final Scheduler BACKGROUND = Schedulers.io();

    public static Scheduler get() {
        return BACKGROUND;
    }

    public static Scheduler scheduler() {
        return BACKGROUND;
    }

    public static Scheduler mainThread() {
        return new HandlerScheduler(Looper.getMainLooper());
    }
}
