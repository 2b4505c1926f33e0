/*
 * Scheduler whose workers all create their threads from one supplied ThreadFactory.
 */
package app.ekyc.capture;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryScheduler extends Scheduler {
    public final ThreadFactory threadFactory;

    public ThreadFactoryScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    /**
     * Every call makes a new ThreadFactoryWorker, and all of them share the same factory.
     */
    @Override
    public Scheduler.Worker createWorker() {
        return new ThreadFactoryWorker(this.threadFactory);
    }
}
