/*
 * Tracks work in progress with an atomic count. isIdleNow() returns true only at zero, and the
 * callback's onTransitionToIdle() is called each time decrement brings the count back to zero.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.test.espresso.IdlingResource;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reports idle while its internal counter is 0. Call {@link #increment()} when work
 * starts and {@link #decrement()} when it ends.
 */
public final class IdleCounter implements IdlingResource {

  public final String name;
  public final AtomicInteger counter = new AtomicInteger(0);
  public IdlingResource.ResourceCallback callback;

  public IdleCounter(@NonNull String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isIdleNow() {
    return counter.get() == 0;
  }

  @Override
  public void registerIdleTransitionCallback(IdlingResource.ResourceCallback resourceCallback) {
    this.callback = resourceCallback;
  }

  public void increment() {
    counter.getAndIncrement();
  }

  public void decrement() {
    int counterVal = counter.decrementAndGet();
    if (counterVal == 0) {
      // the counter just reached zero: notify the callback, if any
      if (null != callback) {
        callback.onTransitionToIdle();
      }
    }

    // Checked after the decrement is already stored, so an extra decrement leaves the count
    // negative, and isIdleNow() false, before the exception is thrown.
    if (counterVal < 0) {
      throw new IllegalArgumentException("Counter has been corrupted!");
    }
  }
}
