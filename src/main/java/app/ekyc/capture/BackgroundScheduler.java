/*
 * The background scheduler that the call sites give to subscribeOn for their blocking work (files,
 * uploads): get() and scheduler() both answer it. The Android main thread is
 * MainThreadScheduler.get().
 */
package app.ekyc.capture;

public final class BackgroundScheduler {
    public static final Scheduler BACKGROUND = Schedulers.io();

    public static Scheduler get() {
        return BACKGROUND;
    }

    public static Scheduler scheduler() {
        return BACKGROUND;
    }
}
