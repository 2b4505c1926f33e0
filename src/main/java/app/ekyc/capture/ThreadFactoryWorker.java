/*
 * Worker backed by a single-thread executor made from the given factory. Each action runs as a
 * ScheduledTask, which can be cancelled through its Future; disposing the worker cancels the tasks
 * and stops the thread.
 */
package app.ekyc.capture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ThreadFactoryWorker extends Scheduler.Worker {
    public final ExecutorService executor;
    public final CompositeDisposable tasks = new CompositeDisposable();

    public ThreadFactoryWorker(ThreadFactory threadFactory) {
        this.executor = Executors.newSingleThreadExecutor(threadFactory);
    }

    @Override
    public Disposable schedule(Action action) {
        if (tasks.disposed) {
            return Disposables.EMPTY;
        }
        ScheduledTask task = new ScheduledTask(action, tasks);
        tasks.add(task);
        Future<?> future = executor.submit(task);
        task.disposables.add(task.new FutureDisposable(future));
        return task;
    }

    @Override
    public boolean isDisposed() {
        return tasks.disposed;
    }

    @Override
    public void dispose() {
        tasks.dispose();
        executor.shutdown();
    }
}
