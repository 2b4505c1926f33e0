/*
 * Scheduler for blocking work (files, network): every worker gets its own thread from the factory,
 * which ends when the worker is disposed.
 */
package app.ekyc.capture;

import java.util.concurrent.ThreadFactory;

public final class IoWorkerScheduler extends Scheduler {
    public final ThreadFactory threadFactory;

    public IoWorkerScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public Worker createWorker() {
        return new ThreadFactoryWorker(threadFactory);
    }
}
