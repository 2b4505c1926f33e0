/*
 * Emits one value to a subscriber only after both a positive request and the value have arrived,
 * in either order. The AtomicInteger holds the state, with 2 marking a request and 1 marking a
 * value. Whichever of request and offer moves the state to 3 performs the single emission.
 */
package app.ekyc.capture;

import java.util.concurrent.atomic.AtomicInteger;

public final class ScalarSubscription<T> extends AtomicInteger implements Producer {

  /**
   * Example: offer first moves the state from 0 to 1, and a later request(5) moves it from 1 to
   * 3 and emits. Any later request or value finds state 3 and returns.
   */
  static final int NO_REQUEST_NO_VALUE = 0;
  static final int NO_REQUEST_HAS_VALUE = 1;
  static final int HAS_REQUEST_NO_VALUE = 2;
  static final int HAS_REQUEST_HAS_VALUE = 3;

  /** The subscriber receiving the value. */
  public final RxSubscriber<? super T> downstream;

  /** The value to emit. */
  public T value;

  /**
   * Constructs a ScalarSubscription for the given subscriber; the value is
   * emitted once both a request and a value have arrived.
   * @param actual the actual (wrapped) subscriber
   */
  public ScalarSubscription(RxSubscriber<? super T> actual) {
    this.downstream = actual;
  }

  @Override
  public void request(long n) {
    if (n < 0) {
      throw new IllegalArgumentException("n >= 0 required");
    }
    // A zero request neither records a request nor emits anything.
    if (n == 0) {
      return;
    }
    for (;;) {
      int state = get();
      if (state == NO_REQUEST_NO_VALUE) {
        // The compare-and-set retries if offer changed the state at the same time. On success it
        // falls through to return and leaves the emission to offer.
        if (!compareAndSet(NO_REQUEST_NO_VALUE, HAS_REQUEST_NO_VALUE)) {
          continue;
        }
      } else if (state == NO_REQUEST_HAS_VALUE) {
        if (compareAndSet(NO_REQUEST_HAS_VALUE, HAS_REQUEST_HAS_VALUE)) {
          emit(downstream, value);
          return;
        }
        return;
      }

      return;
    }
  }

  /**
   * Emits the value to the subscriber and then completes it, unless the
   * subscriber has unsubscribed in the meantime.
   * @param <T> the type of the value
   * @param s the subscriber (child)
   * @param v the value to emit
   */
  public static <T> void emit(RxSubscriber<? super T> s, T v) {
      // Unsubscription is checked before onNext and again before onCompleted. An exception from
      // onNext goes to ErrorHandler, and completion is then skipped.
      if (s.subscriptionList.unsubscribed) {
        return;
      }
      try {
        s.onNext(v);
      } catch (Throwable e) {
        ErrorHandler.handle(e, s, v);
        return;
      }

      if (s.subscriptionList.unsubscribed) {
        return;
      }

      s.onCompleted();
  }

  /**
   * A value offered in state 1 or 3 is ignored, so only the first value can ever be emitted.
   */
  public void offer(T value) {
    for (;;) {
      int state = get();
      if (state == NO_REQUEST_NO_VALUE) {
        this.value = value;
        if (!compareAndSet(NO_REQUEST_NO_VALUE, NO_REQUEST_HAS_VALUE)) {
          continue;
        }
      } else if (state == HAS_REQUEST_NO_VALUE) {
        if (compareAndSet(HAS_REQUEST_NO_VALUE, HAS_REQUEST_HAS_VALUE)) {
          emit(downstream, value);
          return;
        }
        return;
      }

      return;
      }
  }
}
