/*
 * Builds a zip. apply receives the downstream subscriber, creates a coordinator, a producer and a
 * source subscriber, registers the source subscriber, and routes downstream requests into the
 * producer. When the array of sources arrives, one inner subscriber per source is published to the
 * coordinator and then subscribed. Each item or request calls drain, which takes one item from
 * each queue and emits their zipped value while demand remains.
 */
package app.ekyc.capture;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Operator that subscribes to an array of {@link ApiTask} sources and
 * combines their items, one from each source, with the zip function.
 */
public final class ZipOperator<R> implements ApiTask.Operator {

  public final Invocable<? extends R> zipper;

  /**
   * The two- and three-argument zip functions are adapted into one Invocable that takes an array
   * holding one value per source.
   */
  public ZipOperator(PairFunction zipFunction) {
    zipper = FuncAdapters.asFuncN2(zipFunction);
  }

  public ZipOperator(TriFunction zipFunction) {
    zipper = FuncAdapters.asFuncN3(zipFunction);
  }

  @Override
  public Object apply(Object value) {
    RxSubscriber child = (RxSubscriber) value;

    final ZipCoordinator<R> coordinator = new ZipCoordinator<R>(child, zipper);
    ZipProducer<R> producer = new ZipProducer<R>(coordinator);
    ZipSourceSubscriber sourceSubscriber = new ZipSourceSubscriber(child, coordinator, producer);

    // sourceSubscriber is added to the downstream's subscription list, and setProducer routes
    // downstream requests into producer's request.
    child.subscriptionList.add(sourceSubscriber);
    child.setProducer(producer);

    return sourceSubscriber;
  }

  public static final class ZipProducer<R> extends AtomicLong implements Producer {

    public final ZipCoordinator<R> parent;

    public ZipProducer(ZipCoordinator<R> parent) {
      this.parent = parent;
    }

    @Override
    public void request(long n) {
      // Requests are added with saturation rather than overflow. drain runs even before any
      // sources arrive; it then returns at once, and the demand waits in this producer.
      AtomicLongs.addSaturated(this, n);
      parent.drain();
    }
  }

  /**
   * The AtomicLong value counts pending drain calls: only the caller that raises it from 0 runs
   * the loop, and the others just bump it.
   */
  public static final class ZipCoordinator<R> extends AtomicLong {

    public final RxObserver<? super R> downstream;
    public final Invocable<? extends R> zipper;

    public final CompositeSubscription composite = new CompositeSubscription();

    public volatile Object[] innerSubscribers;

    /**
     * Set to the ZipProducer by the source subscriber; that producer's count is the outstanding
     * downstream demand.
     */
    public AtomicLong requested;

    public int emitted;

    public ZipCoordinator(RxSubscriber<? super R> actual, Invocable<? extends R> zipper) {
      this.downstream = actual;
      this.zipper = zipper;
      actual.add(composite);
    }

    public void drain() {

      Object[] subscribers = this.innerSubscribers;
      // No inner subscribers means no sources have arrived yet, so requests are only recorded.
      if (subscribers == null) {
        return;
      }

      if (getAndIncrement() == 0) {

        final int n = subscribers.length;
        final RxObserver<? super R> child = this.downstream;
        final AtomicLong requested = this.requested;

        for (;;) {
          Object[] values = new Object[n];
          boolean allHaveData = true;

          for (int i = 0; i < n; i++) {
            ItemQueue itemQueue = ((ZipInnerSubscriber) subscribers[i]).queue;
            Object item = itemQueue.peek();
            if (item == null) {
              allHaveData = false;
            } else {
              // A terminal marker in any queue completes downstream and unsubscribes every inner
              // subscriber.
              if (itemQueue.isTerminated(item)) {
                child.onCompleted();
                composite.unsubscribe();
                return;
              }
              values[i] = NotificationLite.getValue(item);
            }
          }

          // A value is built only when every queue gave an item and demand is positive; otherwise
          // the pending-drain count is decremented, and the loop ends when it reaches zero.
          if (allHaveData && requested.get() > 0) {

            R v;

            try {
              v = zipper.invoke(values);

              // emit the value to downstream
              child.onNext(v);

              // decrement the global request count
              requested.decrementAndGet();
              emitted++;
            } catch (Throwable e) {
              // An exception from the zip function or from onNext goes to ErrorHandler and ends
              // this drain without completing.
              ErrorHandler.handle(e, child, values);
              return;
            }

            // check whether any of the queues finished during this round
            for (int i = 0; i < n; i++) {
              ItemQueue itemQueue = ((ZipInnerSubscriber) subscribers[i]).queue;
              itemQueue.release();
              if (itemQueue.isTerminated(itemQueue.peek())) {
                child.onCompleted();
                composite.unsubscribe();
                return;
              }
            }

            // Once more than BUFFER_SIZE items have gone out, each source is asked for that many
            // more and the counter resets. Example: an ItemQueue.SIZE of 128 gives a BUFFER_SIZE
            // of 89, so the 90th emission triggers a request of 90 from each source.
            if (emitted > ZipCoordinator.BUFFER_SIZE) {
              for (Object inner : subscribers) {
                ((ZipInnerSubscriber) inner).request(emitted);
              }
              emitted = 0;
            }
          } else if (decrementAndGet() <= 0) {
            break;
          }
        }
      }
    }

    public static final int BUFFER_SIZE = (int) (ItemQueue.SIZE * 0.7);

    /**
     * Inner ApiTask Subscriber.
     */
    public final class ZipInnerSubscriber extends RxSubscriber {

      public final ItemQueue queue;

      public ZipInnerSubscriber() {
        queue = ItemQueue.create();
      }

      @Override
      public void onStart() {
        // Each source is first asked for a full queue's worth of items.
        request(ItemQueue.SIZE);
      }

      @Override
      public void onNext(Object t) {
        try {
          // A MissingBackpressureException from the queue is reported to downstream as an error,
          // and that item is not queued.
          queue.offer(t);
        } catch (MissingBackpressureException e) {
          onError(e);
          return;
        }
        ZipCoordinator.this.drain();
      }

      @Override
      public void onError(Throwable e) {
        ZipCoordinator.this.downstream.onError(e);
      }

      @Override
      public void onCompleted() {
        // Records completion only once; drain then decides whether downstream completes.
        if (queue.terminal == null) {
          queue.terminal = NotificationLite.COMPLETED;
        }
        ZipCoordinator.this.drain();
      }
    };
  }

  /**
   * Source ApiTask Subscriber.
   */
  public final class ZipSourceSubscriber extends RxSubscriber<ApiTask[]> {

    public final RxSubscriber<? super R> downstream;
    public final ZipProducer<R> zipProducer;
    public final ZipCoordinator<R> coordinator;
    public boolean hasSource;

    public ZipSourceSubscriber(RxSubscriber<? super R> downstream, ZipCoordinator<R> coordinator, ZipProducer<R> zipProducer) {
      this.downstream = downstream;
      this.coordinator = coordinator;
      this.zipProducer = zipProducer;
    }

    @Override
    public void onError(Throwable e) {
      downstream.onError(e);
    }

    @Override
    public void onNext(ApiTask[] sources) {
      // A null or empty source array completes downstream at once without emitting anything.
      if (sources == null || sources.length == 0) {
        downstream.onCompleted();
      } else {
        hasSource = true;
        final Object[] subscribers = new Object[sources.length];

        for (int i = 0; i < sources.length; i++) {
          ZipCoordinator<R>.ZipInnerSubscriber inner = coordinator.new ZipInnerSubscriber();
          subscribers[i] = inner;
          coordinator.composite.add(inner);
        }

        // requested and innerSubscribers are set before any source is subscribed, so a drain
        // triggered by the first item already sees both; the volatile innerSubscribers is written
        // last.
        coordinator.requested = zipProducer;
        coordinator.innerSubscribers = subscribers;

        for (int i = 0; i < sources.length; i++) {
          sources[i].subscribe(((ZipCoordinator.ZipInnerSubscriber) subscribers[i]));
        }
      }
    }

    @Override
    public void onCompleted() {
      // Completion of the source stream completes downstream only when no sources arrived;
      // otherwise completion comes from the inner queues.
      if (!hasSource) {
        downstream.onCompleted();
      }
    }

  }

}
