/*
 * Multicasts to a changing set of subscribers, keeping the set as an immutable SubscriptionArray
 * snapshot inside the AtomicReference this class extends. subscribeActual wraps each RxSubscriber
 * in a PublishObserver and registers a disposable that later calls remove. It then appends the
 * wrapper by compare-and-set, and remove rebuilds the array without it the same way. terminate
 * swaps in the shared TERMINATED snapshot and returns the observers it displaced, so the caller
 * can notify them. After that, new subscribers go to completedSink instead of being added.
 */
package app.ekyc.capture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class PublishSubject<T> extends AtomicReference<PublishSubject.SubscriptionArray<T>>
        implements SubscribeActualTask.OnSubscribe
{
    /**
     * Written by terminate with the object it was given; volatile, so a thread reading it after
     * termination sees that write.
     */
    public volatile Object value;
    /**
     * Cleared by terminate together with value; subscribeActual and remove decide by the
     * snapshot's isTerminated, not by this flag.
     */
    public boolean open = true;
    /**
     * Hooks run at fixed points of subscribeActual: startSink right after the observer is created,
     * addSink after it joins the array, and completedSink when the subject was already terminated.
     */
    public ValueCallback<PublishObserver<T>> startSink = ErrorConsumers.DEFAULT;
    public ValueCallback<PublishObserver<T>> addSink = ErrorConsumers.DEFAULT;
    public ValueCallback<PublishObserver<T>> completedSink = ErrorConsumers.DEFAULT;

    public PublishSubject()
    {
        super(SubscriptionArray.EMPTY);
    }

    private void removeInner(PublishObserver<T> observer)
    {
        remove(observer);
    }

    /**
     * Ties the observer's lifetime to the subscriber by adding to subscriber.subscriptionList an
     * ActionDisposable whose action calls remove for this observer.
     */
    public void emitSubscription(RxSubscriber<? super T> subscriber, PublishObserver<T> observer)
    {
        Action removeAction = () -> removeInner(observer);
        ActionDisposable actionDisposable = new ActionDisposable(removeAction);
        subscriber.subscriptionList.add(actionDisposable);
    }

    // Copy-on-write removal, retried until the swap succeeds or nothing changes.
    public final void remove(PublishObserver<T> observer)
    {
        SubscriptionArray<T> current;
        SubscriptionArray<T> next;
        do
        {
            current = get();
            // A terminated snapshot is final, so removal must not swap a live array back in over
            // TERMINATED.
            if (current.isTerminated)
                return;

            PublishObserver[] observers = current.observers;
            int count = observers.length;
            // Fast paths: a lone matching observer yields the shared EMPTY snapshot, and an empty
            // array is kept, which also ends the loop without a CAS.
            if (count == 1 && observers[0] == observer)
                next = SubscriptionArray.EMPTY;
            else if (count == 0)
                next = current;
            else
            {
                int newLen = count - 1;
                PublishObserver[] remaining = new PublishObserver[newLen];

                // Copies every element other than observer into an array one shorter. If a
                // non-matching element turns up once newLen are already copied, observer is absent
                // and the scan stops. Example: removing b from [a,b,c] copies a and c, j=2.
                // Removing d from [a,b,c] meets c with j=2=newLen and sets notFound.
                int index = 0, j = 0;
                boolean notFound = false;
                while (index < count)
                {
                    if (observers[index] != observer)
                    {
                        if (j == newLen)
                        {
                            notFound = true;
                            break;
                        }
                        remaining[j] = observers[index];
                        j = j + 1;
                    }
                    index = index + 1;
                }

                if (notFound)
                    next = current;
                else if (j == 0)
                    next = SubscriptionArray.EMPTY;
                else
                {
                    // j falls short of newLen only when observer occurs more than once. For
                    // example, [a,b,b] minus b leaves j=1, so the result is trimmed to [a], while
                    // [b,b] gives j=0 and EMPTY.
                    if (j < newLen)
                    {
                        PublishObserver[] trimmed = new PublishObserver[j];
                        System.arraycopy(remaining, 0, trimmed, 0, j);
                        remaining = trimmed;
                    }

                    // isTerminated is always false here, because terminated snapshots returned
                    // earlier.
                    next = new PublishSubject.SubscriptionArray<>(current.isTerminated, remaining);
                }
            }
        } while (next != current && !compareAndSet(current, next));
    }

    /**
     * Records obj and closes the subject, then returns the observers that were registered so the
     * caller can deliver the final event. A call that finds TERMINATED already in place returns
     * the shared empty array.
     */
    public PublishObserver<T>[] terminate(Object obj)
    {
        value = obj;
        open = false;
        return get().isTerminated ? PublishSubject.SubscriptionArray.EMPTY_ARRAY :
                getAndSet(PublishSubject.SubscriptionArray.TERMINATED).observers;
    }

    @Override
    public void subscribeActual(Object obj)
    {
        RxSubscriber subscriber = (RxSubscriber) obj;
        PublishObserver<T> observer = new PublishObserver<>(subscriber);
        emitSubscription(subscriber, observer);
        startSink.accept(observer);

        boolean added = false;
        // A subscriber already disposed while the hooks ran is never added.
        if (!subscriber.subscriptionList.unsubscribed)
        {
            // Copy-on-write append: build an n+1 array and CAS it in. A failed CAS means another
            // thread replaced the snapshot, so the loop rereads and retries.
            while (true)
            {
                PublishSubject.SubscriptionArray<T> current = get();
                if (current.isTerminated)
                {
                    completedSink.accept(observer);
                    break;
                }

                PublishObserver[] observers = current.observers;
                int count = observers.length;
                PublishObserver[] next = new PublishObserver[count + 1];
                System.arraycopy(observers, 0, next, 0, count);
                next[count] = observer;
                if (compareAndSet(current, new PublishSubject.SubscriptionArray(current.isTerminated, next)))
                {
                    addSink.accept(observer);
                    added = true;
                    break;
                }
            }

            // Handles disposal that raced with the append: the disposable may have run remove
            // before observer was in the array, so observer is removed again here.
            if (added && subscriber.subscriptionList.unsubscribed)
                remove(observer);
        }
    }

    /**
     * Per-subscriber wrapper. onNext, onError and onComplete forward straight to downstream, while
     * emit routes an object through NotificationLite.accept or queues it.
     */
    public static final class PublishObserver<T> implements Emitter<T>
    {
        public final RxSubscriber<? super T> downstream;
        public boolean emitting;
        public boolean delivering;
        public List<Object> pending;
        public boolean open = true;

        public PublishObserver(RxSubscriber<? super T> subscriber)
        {
            this.downstream = subscriber;
        }

        /**
         * The first emit on an idle observer takes the lock and clears open. Unless emitting is
         * set, it marks delivering, so later emits skip the lock and go straight to
         * NotificationLite.accept. While emitting is set, objects go into pending, created on first
         * use, and are not delivered here.
         */
        public void emit(Object obj)
        {
            if (!delivering)
            {
                synchronized (this)
                {
                    open = false;
                    if (emitting)
                    {
                        List list = pending;
                        if (list == null)
                        {
                            list = new ArrayList();
                            pending = list;
                        }

                        list.add(obj);
                        return;
                    }
                }
                delivering = true;
            }
            NotificationLite.accept(downstream, obj);
        }

        @Override
        public void onError(Throwable e)
        {
            downstream.onError(e);
        }

        @Override
        public void onNext(T t)
        {
            downstream.onNext(t);
        }

        @Override
        public void onComplete()
        {
            downstream.onComplete();
        }
    }

    /**
     * State snapshot that is replaced whole and never edited by this class, so a reader holding an
     * old one sees a consistent array. EMPTY and TERMINATED are shared instances, and remove
     * compares snapshots by identity to tell whether anything changed.
     */
    public static final class SubscriptionArray<T>
    {
        public static final PublishSubject.PublishObserver[] EMPTY_ARRAY = new PublishSubject.PublishObserver[0];
        public static final PublishSubject.SubscriptionArray TERMINATED = new PublishSubject.SubscriptionArray(true, EMPTY_ARRAY);
        public static final PublishSubject.SubscriptionArray EMPTY = new PublishSubject.SubscriptionArray(false, EMPTY_ARRAY);
        public final boolean isTerminated;
        public final PublishSubject.PublishObserver[] observers;

        public SubscriptionArray(boolean terminated, PublishSubject.PublishObserver[] ohArray)
        {
            this.isTerminated = terminated;
            this.observers = ohArray;
        }
    }
}
