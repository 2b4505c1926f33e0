/*
 * The schedulers the capture code works on. get() and scheduler() are the background scheduler
 * that the call sites give to subscribeOn for their blocking work (files, uploads); mainThread() is
 * the Android main thread, where CallManager delivers its replies.
 */
package app.ekyc.capture;

import android.os.Looper;

public final class MainScheduler {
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
