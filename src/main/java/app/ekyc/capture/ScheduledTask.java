/*
 * Runs one Action and makes that run disposable. The AtomicReference value records the running
 * thread, and disposables holds whatever disposing the task must also dispose. run always disposes the
 * task when it ends. ContainerDisposable and ParentDisposable unlink the task from a
 * CompositeDisposable or a DisposableSet exactly once, and FutureDisposable cancels the Future it
 * wraps.
 */
package app.ekyc.capture;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Runnable that executes an Action and implements Disposable itself.
 *
 */
public final class ScheduledTask extends AtomicReference<Thread> implements Runnable, Disposable {

    /**
     * Its disposed flag is the task's disposed state, read by isDisposed here and in the nested
     * classes.
     */
    public final CompositeDisposable disposables;

    public final Action action;

    /**
     * Creates a task wrapping the given action.
     *
     * @param action the action to execute
     */
    public ScheduledTask(Action action) {
        this.action = action;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Creates a task wrapping the given action and the parent tracker.
     *
     * @param action the action to execute
     * @param parent the tracker this task is removed from when it is disposed
     */
    public ScheduledTask(Action action, CompositeDisposable parent) {
        this.action = action;
        // With a parent, a ContainerDisposable is handed to disposables so that disposing the task
        // can unlink it from the parent.
        this.disposables = new CompositeDisposable(new ContainerDisposable(this, parent));
    }

    @Override
    public boolean isDisposed() {
        return disposables.disposed;
    }

    @Override
    public void dispose() {
        if (!disposables.disposed) {
            disposables.dispose();
        }
    }

    @Override
    public void run() {
        try {
            try {
                // Records the runner thread so that FutureDisposable can tell whether cancel is
                // called from inside the task.
                lazySet(Thread.currentThread());
                action.call();
            } catch (UndeliverableException e) {
                IllegalStateException ise = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
                ReactivePlugins.reportUncaught(ise);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ise);
            } catch (Throwable e) {
                IllegalStateException ise = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                ReactivePlugins.reportUncaught(ise);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ise);
            }
        } finally {
            // The task is disposed after success and failure alike.
            dispose();
        }
    }

    public final class FutureDisposable implements Disposable {

        public final Future<?> future;

        public FutureDisposable(Future<?> future) {
            this.future = future;
        }

        @Override
        public boolean isDisposed() {
            return future.isCancelled();
        }

        @Override
        public void dispose() {
            // Interrupts only when cancelling from a thread other than the one running the task,
            // so a task that disposes itself is not interrupted.
            future.cancel(ScheduledTask.this.get() != Thread.currentThread());
        }
    }


    /**
     * Removes this task (if not already removed) atomically from its parent
     * and disposes it.
     */
    public static final class ContainerDisposable
            extends AtomicBoolean
            implements Disposable {

        public final ScheduledTask scheduledTask;
        public final CompositeDisposable parent;

        public ContainerDisposable(ScheduledTask scheduledTask, CompositeDisposable parent) {
            this.scheduledTask = scheduledTask;
            this.parent = parent;
        }

        @Override
        public boolean isDisposed() {
            return scheduledTask.disposables.disposed;
        }

        @Override
        public void dispose() {
            // compareAndSet lets only the first dispose call proceed, which also stops recursion
            // when scheduledTask.dispose() reaches this object again.
            if (compareAndSet(false, true)) {
                if (!parent.disposed) {
                    boolean removed;
                    // Removal runs under the parent's lock and rechecks disposed, because the
                    // parent may be disposed between the unlocked check and taking the lock.
                    synchronized (parent) {
                        List<Disposable> disposables = parent.disposables;
                        if (parent.disposed || disposables == null) {
                            return;
                        }
                        removed = disposables.remove(scheduledTask);
                    }
                    // The task is disposed only if this call removed it from the list.
                    if (removed) {
                        scheduledTask.dispose();
                    }
                }
            }
        }
    }

    /**
     * Removes this task from its session once, when disposed.
     */
    public static final class ParentDisposable extends AtomicBoolean implements Disposable {

        public final ScheduledTask scheduledTask;
        public final DisposableSet session;

        public ParentDisposable(ScheduledTask scheduledTask, DisposableSet session) {
            this.scheduledTask = scheduledTask;
            this.session = session;
        }

        @Override
        public boolean isDisposed() {
            return scheduledTask.disposables.disposed;
        }

        @Override
        public void dispose() {
            // Removes the task from the session at most once per instance.
            if (compareAndSet(false, true)) {
                session.remove(scheduledTask);
            }
        }
    }
}
