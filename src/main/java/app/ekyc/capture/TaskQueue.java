/*
 * A single background thread with its own looper: work handed to it runs in order, off the main
 * thread. A daemon queue does not keep the process alive.
 */
package app.ekyc.capture;

import android.os.Handler;
import android.os.HandlerThread;

public class TaskQueue {
    private final HandlerThread thread;
    private final Handler handler;

    public TaskQueue(String name, boolean daemon) {
        thread = new HandlerThread(name);
        thread.setDaemon(daemon);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void execute(Runnable runnable) {
        submit(runnable);
    }

    public void submit(Runnable runnable) {
        handler.post(runnable);
    }

    public void submitDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
