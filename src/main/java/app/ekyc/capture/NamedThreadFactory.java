/*
 * Thread factory that names daemon threads with a prefix plus a counter, and a factory that
 * refuses to create threads at all.
 */
package app.ekyc.capture;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The factory is its own AtomicLong counter, so threads are named prefix1, prefix2 and so on.
 */
public final class NamedThreadFactory extends AtomicLong implements ThreadFactory {
    public static final ThreadFactory REJECTING_FACTORY = r -> {
        throw new AssertionError("No threads allowed.");
    };
    public final String namePrefix;

    public NamedThreadFactory(String prefix) {
        this.namePrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, this.namePrefix + incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
