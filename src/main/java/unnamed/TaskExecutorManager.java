/*
 * Lazily created singleton that forwards every TaskExecutor call to a delegate, which starts as a
 * DefaultTaskExecutor. Two static Executor adapters expose main-thread posting and disk-IO work as
 * plain Executors. Each call goes through getInstance and then to the delegate.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public class TaskExecutorManager extends TaskExecutor {

    @NonNull
    private final TaskExecutor defaultExecutor = new DefaultTaskExecutor();
    @NonNull
    private TaskExecutor delegate = defaultExecutor;

    /**
     * volatile so a thread that reads a non-null value outside the lock also sees a fully built
     * object.
     */
    private static volatile TaskExecutorManager instance;

    private TaskExecutorManager() {
    }

    /**
     * Double-checked locking: the fast path skips the lock once set, and the second null check
     * inside the lock stops two racing threads from each creating an instance.
     */
    @NonNull
    public static TaskExecutorManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutorManager.class) {
            if (instance == null) {
                instance = new TaskExecutorManager();
            }
        }
        return instance;
    }

    @NonNull
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            TaskExecutorManager.dispatchToMainThread(command);
        }
    };

    private static void dispatchToMainThread(Runnable command) {
        getInstance().postToMainThread(command);
    }

    @NonNull
    private static final Executor diskIoExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            TaskExecutorManager.dispatchToDiskIo(command);
        }
    };

    private static void dispatchToDiskIo(Runnable command) {
        getInstance().executeOnDiskIo(command);
    }

    @Override
    public void executeOnDiskIo(@NonNull Runnable runnable) {
        delegate.executeOnDiskIo(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        delegate.postToMainThread(runnable);
    }
}
