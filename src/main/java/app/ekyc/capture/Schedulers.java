/*
 * Factories for schedulers backed by named thread factories. Every call builds a new scheduler
 * with its own factory and nothing is cached, so sharing threads requires keeping the returned
 * instance.
 */
package app.ekyc.capture;

public class Schedulers {
    public static final Schedulers INSTANCE = new Schedulers();

    public static Scheduler computation(){
        NamedThreadFactory threadFactory = new NamedThreadFactory(
                "RxComputationScheduler-"
        );
        return new ComputationScheduler(threadFactory);
    }

    public static Scheduler io(){
        NamedThreadFactory threadFactory = new NamedThreadFactory(
                "RxIoScheduler-"
        );
        return new IoWorkerScheduler(threadFactory);
    }

    public static Scheduler newThread() {
        NamedThreadFactory threadFactory = new NamedThreadFactory(
                "RxNewThreadScheduler-"
        );

        return new ThreadFactoryScheduler(threadFactory);
    }
}
