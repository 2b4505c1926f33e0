/*
 * Producer that delivers one fixed value to a subscriber on the first positive request, then
 * completes. It extends AtomicBoolean, so compareAndSet claims the single emission and later
 * requests do nothing.
 */
package app.ekyc.capture;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleProducer<T> extends AtomicBoolean implements Producer {
    public final RxSubscriber<? super T> subscriber;
    public final T value;

    public SingleProducer(RxSubscriber<? super T> subscriber, T value) {
        this.subscriber = subscriber;
        this.value = value;
    }

    @Override
    public void request(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required");
        }
        // A request of 0 does not use up the value. Only the first n > 0 sets the flag.
        if (n == 0 || !compareAndSet(false, true)) {
            return;
        }
        RxSubscriber<? super T> rxSubscriber = this.subscriber;
        if (rxSubscriber.isUnsubscribed()) {
            return;
        }
        try {
            rxSubscriber.onNext(this.value);
        } catch (Throwable e) {
            // If onNext throws, the error goes to ErrorHandler and onComplete is never called.
            ErrorHandler.report(e, rxSubscriber, this.value);
            return;
        }
        // Completion is skipped if onNext caused the subscriber to unsubscribe.
        if (rxSubscriber.isUnsubscribed()) {
            return;
        }
        rxSubscriber.onComplete();
    }
}
