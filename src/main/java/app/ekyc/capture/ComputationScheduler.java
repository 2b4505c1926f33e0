/*
 * Scheduler for CPU work: every worker runs its actions on its own thread from the factory, which
 * ends when the worker is disposed.
 */
package app.ekyc.capture;

import java.util.concurrent.ThreadFactory;

public final class ComputationScheduler extends Scheduler {
    public final ThreadFactory threadFactory;

    public ComputationScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public Worker createWorker() {
        return new ThreadFactoryWorker(threadFactory);
    }
}
