/*
 * Moves delivery of a source's signals onto a scheduler worker. Each onNext or onError from the
 * source is stored, and the worker runs call to pass it to the downstream subscriber.
 */
package app.ekyc.capture;

/**
 * Delivers the source observable's signals on the specified scheduler.
 *
 * @param <T> the value type
 */
public final class ObserveOn<T> implements Observable.OnSubscribe {

  public final Scheduler scheduler;
  public final Observable.OnSubscribe<T> source;

/**
 * Constructor.
 *
 * @param source the source observable
 * @param scheduler the scheduler to deliver the signals on
 */
  public ObserveOn(Observable.OnSubscribe<T> source, Scheduler scheduler) {
    this.source = source;
    this.scheduler = scheduler;
  }

  @Override
  public void call(Object observer) {
	// observer must be an AbstractObserver, or the cast throws ClassCastException.
	AbstractObserver<T> subscriber = (AbstractObserver<T>) observer;

	Scheduler.Worker worker = scheduler.createWorker();
	ObserveOnObserver<T> parent = new ObserveOnObserver<T>(subscriber, worker);
	// The worker and relay are registered with the subscriber before the source starts, so
	// disposing the subscriber reaches both.
	subscriber.addDisposable(worker);
	subscriber.addDisposable(parent);

	source.call(parent);
  }

  public static final class ObserveOnObserver<T> extends AbstractObserver<T> implements Action {

    public final AbstractObserver<? super T> subscriber;
    public final Scheduler.Worker worker;

    /**
     * One slot each for value and error, cleared when delivered.
     */
    public T value;
    public Throwable error;

    public ObserveOnObserver(AbstractObserver<? super T> subscriber, Scheduler.Worker worker) {
      this.subscriber = subscriber;
      this.worker = worker;
    }

    @Override
    public void onNext(T t) {
      this.value = t;
      worker.schedule(this);
    }

    @Override
    public void onError(Throwable e) {
      this.error = e;
      worker.schedule(this);
    }

    @Override
    public void call() {
      try {
        Throwable ex = error;
        // A stored error is delivered in preference to a stored value.
        if (ex != null) {
          error = null;
          subscriber.onError(ex);
        } else {
          T v = value;
          value = null;
          subscriber.onNext(v);
        }
      } finally {
        // The worker is disposed after the first delivery, even if the subscriber throws.
        worker.dispose();
      }
    }
  }
}
