/*
 * Runs actions on the thread of a given Looper. Each worker posts actions to a Handler as messages
 * tagged with the worker itself, so unsubscribing the worker removes all of its pending messages
 * in one call. Each action is wrapped in a ScheduledRunnable, which can be cancelled on its own
 * and passes thrown exceptions to the current thread's uncaught-exception handler.
 */
package app.ekyc.capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public class HandlerScheduler extends Scheduler {

    public final Handler handler;

    public HandlerScheduler(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }


    public static class HandlerWorker extends Worker {

        public final Handler handler;
        public final SchedulerState state;
        public volatile boolean disposed;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
            // The scheduler state is fetched once per worker and only checked for null when an
            // action is scheduled.
            this.state = SchedulerStateHolder.getInstance().getState();
        }

        @Override
        public void unsubscribe() {
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isUnsubscribed() {
            return disposed;
        }

        @Override
        public Disposable schedule(Action action) {
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // A disposed worker schedules nothing and returns EMPTY, which already reports
            // disposed.
            if (disposed) {
                return Disposables.EMPTY;
            }

            // throws when the state is missing
            state.getClass();
            ScheduledRunnable scheduled = new ScheduledRunnable(action, handler);

            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            // The delay is always zero, so the action runs as soon as the Looper reaches the
            // message.
            handler.sendMessageDelayed(message, unit.toMillis(0L));

            // Checked again after posting: if unsubscribe ran concurrently, the message may have
            // escaped removeCallbacksAndMessages, so it is removed here.
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return Disposables.EMPTY;
            }

            return scheduled;
        }
    }

    public static final class ScheduledRunnable implements Runnable, Disposable {

        public final Action delegate;
        public final Handler handler;
        public volatile boolean disposed;

        public ScheduledRunnable(Action delegate, Handler handler) {
            this.delegate = delegate;
            this.handler = handler;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void dispose() {
            disposed = true;
            // Cancels only this runnable's pending post; an action that is already running is not
            // interrupted.
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            try {
                delegate.call();
            } catch (Throwable t) {
                // Any throwable is wrapped in an IllegalStateException, with an onError hint for
                // UndeliverableException, and passed to the current thread's uncaught-exception
                // handler instead of being rethrown.
                IllegalStateException ise;
                if (t instanceof UndeliverableException) {
                    ise = new IllegalStateException(
                            "Exception thrown on Scheduler.Worker thread. Add `onError` handling.",
                            t);
                } else {
                    ise = new IllegalStateException(
                            "Fatal Exception thrown on Scheduler.Worker thread.", t);
                }
                Platform.instance.getErrorHandler().getClass();
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ise);
            }
        }
    }
}
