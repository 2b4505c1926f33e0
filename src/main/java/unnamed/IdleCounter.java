/*
 * Tracks work in progress with an atomic count. a() returns true only at zero, and the callback's
 * a() is called each time decrement brings the count back to zero.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reports idle while its internal counter is 0. Call {@link #increment()} when work
 * starts and {@link #decrement()} when it ends.
 */
public final class IdleCounter implements f1.a {

  public final String name;
  public final AtomicInteger counter = new AtomicInteger(0);
  public f1.a.a_2 callback;

  public IdleCounter(@NonNull String name) {
    this.name = name;
  }

  @Override
  public boolean a() {
    return counter.get() == 0;
  }

  public void increment() {
    counter.getAndIncrement();
  }

  public void decrement() {
    int counterVal = counter.decrementAndGet();
    if (counterVal == 0) {
      // the counter just reached zero: notify the callback, if any
      if (null != callback) {
        callback.a();
      }
    }

    // Checked after the decrement is already stored, so an extra decrement leaves the count
    // negative, and a() false, before the exception is thrown.
    if (counterVal < 0) {
      throw new IllegalArgumentException("Counter has been corrupted!");
    }
  }
}
