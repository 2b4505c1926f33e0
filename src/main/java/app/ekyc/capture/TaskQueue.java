/*
 * A single background thread with its own Looper; the tasks given to it run there one at a time,
 * in the order they were given (submitDelayed after the delay).
 */
package app.ekyc.capture;

import android.os.Handler;
import android.os.HandlerThread;

public class TaskQueue {
    public final HandlerThread thread;
    public final Handler handler;

    public TaskQueue(String name, boolean daemon) {
        thread = new HandlerThread(name);
        thread.setDaemon(daemon);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    public void submit(Runnable task) {
        handler.post(task);
    }

    public void submitDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
