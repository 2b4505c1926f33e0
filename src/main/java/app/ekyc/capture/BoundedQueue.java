/*
 * Base for fixed-size queues backed by an atomic array whose length is a power of two.
 */
package app.ekyc.capture;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class BoundedQueue<E> extends AbstractQueue<E> {
  public final int mask;
  public final AtomicReferenceArray<E> buffer;

  public BoundedQueue(int capacity) {
    int actualCapacity = MathUtils.nextPowerOfTwo(capacity);
    // Capacity 5 becomes 8 with mask 7, so index & mask wraps.
    mask = actualCapacity - 1;
    buffer = new AtomicReferenceArray<>(actualCapacity);
  }

  @Override
  public void clear() {
    // Polls until the queue is empty.
    while (poll() != null || !isEmpty()) {
    }
  }

  @Override
  public Iterator<E> iterator() {
    throw new UnsupportedOperationException();
  }

}
