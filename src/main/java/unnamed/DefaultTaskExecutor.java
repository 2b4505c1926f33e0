/*
 * Default TaskExecutor. It runs disk-IO work on a fixed pool of four threads, decides main-thread
 * status by comparing the current thread with the main looper's thread, and posts main-thread work
 * through one Handler. That Handler is created on first use and picked by SDK level.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultTaskExecutor extends TaskExecutor {

    private final Object mLock = new Object();

    /**
     * Threads are named from a counter starting at 0, e.g. arch_disk_io_0, arch_disk_io_1, in
     * creation order.
     */
    private final ExecutorService diskIoPool = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger mThreadId = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("arch_disk_io_" + mThreadId.getAndIncrement());
            return t;
        }
    });

    /**
     * volatile and created lazily under mLock; the double check in postToMainThread builds it at
     * most once.
     */
    private volatile Handler mainHandler;

    @Override
    public void executeOnDiskIo(@NonNull Runnable runnable) {
        diskIoPool.execute(runnable);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        // Lock-free check first; the second check inside mLock stops two threads that both saw
        // null from each creating a Handler.
        if (mainHandler == null) {
            synchronized (mLock) {
                if (mainHandler == null) {
                    mainHandler = createHandler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    @NonNull
    private static Handler createHandler(@NonNull Looper looper) {
        // From SDK 28 it uses Handler.createAsync. On 17 to 27 it calls the three-argument
        // constructor by reflection with async set to true. An InvocationTargetException returns a
        // plain Handler, and other reflection failures fall through to the plain Handler at the
        // end, as does any SDK below 17.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            return HandlerFactory.createAsyncHandler(looper);
        } else if (sdkInt >= 17 && sdkInt <= 27) {
            try {
                Constructor<?> ctor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
                return (Handler) ctor.newInstance(looper, null, true);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException ignored) {
            } catch (InvocationTargetException e) {
                return new Handler(looper);
            }
        }
        return new Handler(looper);
    }

    /**
     * Holds the Handler.createAsync call, which createHandler reaches only when SDK_INT is 28 or
     * higher.
     */
    private static class HandlerFactory {
        @NonNull
        public static Handler createAsyncHandler(@NonNull Looper looper) {
            return Handler.createAsync(looper);
        }
    }
}
