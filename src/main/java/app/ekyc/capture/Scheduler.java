/*
 * Runs actions on some thread. Each Worker runs the actions given to it one after another, in the
 * order they were scheduled; disposing the worker drops the actions it has not run yet.
 */
package app.ekyc.capture;

public abstract class Scheduler {

    public abstract Worker createWorker();

    public abstract static class Worker implements Disposable {

        public abstract Disposable schedule(Action action);
    }
}
