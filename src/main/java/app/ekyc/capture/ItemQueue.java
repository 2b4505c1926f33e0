/*
 * The bounded buffer of one zip source. peek looks at the head without taking it, and answers the
 * terminal signal once the queue is empty; release takes the head away.
 */
package app.ekyc.capture;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class ItemQueue {
    public static final int SIZE = 128;

    public final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();
    public final AtomicInteger count = new AtomicInteger();
    public volatile Object terminal;

    public static ItemQueue create() {
        return new ItemQueue();
    }

    public void offer(Object value) throws MissingBackpressureException {
        if (count.incrementAndGet() > SIZE) {
            count.decrementAndGet();
            throw new MissingBackpressureException("More than " + SIZE + " items queued");
        }
        queue.offer(NotificationLite.next(value));
    }

    public Object peek() {
        Object head = queue.peek();
        return head == null ? terminal : head;
    }

    public void release() {
        if (queue.poll() != null) {
            count.decrementAndGet();
        }
    }

    public boolean isTerminated(Object o) {
        return o != null && NotificationLite.isTerminal(o);
    }
}
