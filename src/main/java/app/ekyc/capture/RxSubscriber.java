/*
 * Base subscriber that tracks how much downstream has requested and hands that demand to a
 * producer once one is set. Before a producer exists, request calls add up in requested.
 * setProducer then passes the stored demand on, or asks for everything when none was recorded, or
 * hands the producer to the parent. A child can share its parent's CompositeDisposable, so
 * unsubscribing either one tears down both.
 */
package app.ekyc.capture;

public abstract class RxSubscriber<T> implements Emitter<T>, Disposable {
    public final RxSubscriber<?> parent;
    public Producer producer;
    public long requested;
    public final CompositeDisposable subscriptionList;

    public RxSubscriber() {
        this(null, false);
    }

    public RxSubscriber(RxSubscriber<?> parent) {
        this(parent, true);
    }

    public RxSubscriber(RxSubscriber<?> parent, boolean shareSubscriptions) {
        // Long.MIN_VALUE marks that nothing has been requested yet, which keeps it apart from a
        // real request of 0.
        this.requested = Long.MIN_VALUE;
        this.parent = parent;
        // The list is shared only when a parent exists and shareSubscriptions is true, so the
        // no-argument constructor always gets its own list.
        this.subscriptionList = (!shareSubscriptions || parent == null) ? new CompositeDisposable() : parent.subscriptionList;
    }

    @Override
    public final boolean isUnsubscribed() {
        return this.subscriptionList.unsubscribed;
    }

    @Override
    public final void unsubscribe() {
        this.subscriptionList.unsubscribe();
    }

    public void onStart() {
    }

    public final void request(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("number requested cannot be negative: " + n);
        }
        Producer p;
        synchronized (this) {
            p = this.producer;
            if (p == null) {
                // Example: with requested at MIN_VALUE, request(5) stores 5 and a later request(3)
                // raises it to 8.
                long r = this.requested;
                if (r == Long.MIN_VALUE) {
                    this.requested = n;
                    return;
                }
                // Saturate at Long.MAX_VALUE when the sum overflows
                if ((n + r) < 0) {
                    this.requested = Long.MAX_VALUE;
                    return;
                } else {
                    this.requested = r + n;
                    return;
                }
            }
        }
        // This call is made after the synchronized block, so the producer runs without this
        // subscriber's lock held.
        p.request(n);
    }

    public void setProducer(Producer p) {
        RxSubscriber<?> rxSubscriber;
        long n;
        synchronized (this) {
            n = this.requested;
            this.producer = p;
            rxSubscriber = this.parent;
        }
        // If no demand was recorded and a parent exists, the parent takes the producer. With no
        // parent, unbounded demand (Long.MAX_VALUE) is requested.
        if (rxSubscriber != null && n == Long.MIN_VALUE) {
            rxSubscriber.setProducer(p);
        } else if (n == Long.MIN_VALUE) {
            p.request(Long.MAX_VALUE);
        } else {
            p.request(n);
        }
    }

    public final void add(Disposable s) {
        this.subscriptionList.add(s);
    }
}
