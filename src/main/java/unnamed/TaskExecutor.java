/*
 * Contract for both executors: run disk-IO work, post to the main thread, test for it.
 */
package unnamed;

import androidx.annotation.NonNull;

public abstract class TaskExecutor {
    public abstract void executeOnDiskIo(@NonNull Runnable runnable);
    public abstract boolean isMainThread();
    public abstract void postToMainThread(@NonNull Runnable runnable);
}
