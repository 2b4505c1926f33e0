/*
 * The multi-value stream of the capture code. A task does nothing until something subscribes; its
 * OnSubscribe then pushes items to the RxSubscriber, followed by onCompleted or onError. Operators
 * build new tasks: map, flatMap (also called then), zip2/zip3, subscribeOn (runOn) moves the
 * subscription and the work upstream of it onto a scheduler, observeOn (deliverOn) moves the
 * signals downstream of it, and doOnSubscribe (onStart), doOnError and doFinally (onFinish) run
 * side actions.
 */
package app.ekyc.capture;

import java.util.concurrent.Callable;

/**
 * A task holds only its OnSubscribe. Each operator wraps that in a new one, so a chain is nested
 * OnSubscribe objects, and subscribing runs them from the outermost inward.
 */
public class ApiTask<T> {

    /**
     * The subscribe action of a task. call and subscribe forward to each other, so an
     * implementation overrides one of them.
     */
    public interface OnSubscribe<T> {
        /**
         * If an implementation overrides neither method, call and subscribe recurse into each
         * other until a StackOverflowError.
         */
        default void call(Object subscriber) {
            subscribe(subscriber);
        }

        default void subscribe(Object subscriber) {
            call(subscriber);
        }
    }

    /**
     * Turns the downstream subscriber into the subscriber given to the source.
     */
    public interface CompletableLift<R, T> extends Mapper<RxSubscriber<? super R>, RxSubscriber<? super T>> {
    }

    public interface Operator<R, T> extends CompletableLift<R, T> {
    }

    public final OnSubscribe<T> onSubscribe;

    public ApiTask(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> ApiTask<T> wrap(OnSubscribe<T> onSubscribe) {
        // Every factory and operator here goes through wrap, so each one passes the
        // onObservableAssembly hook. Only the constructor skips it.
        return new ApiTask<>(ReactivePlugins.onObservableAssembly(onSubscribe));
    }

    public static <T> ApiTask<T> fromCallable(Callable<? extends T> callable) {
        return wrap(new ApiTaskFromCallable<T>(callable));
    }

    public static <T> ApiTask<T> create(Callable<? extends T> callable) {
        return fromCallable(callable);
    }

    public static <T> ApiTask<T> from(Callable<? extends T> callable) {
        return fromCallable(callable);
    }

    /**
     * Emits one combined value once both sources have emitted; the combiner gets the two Results.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <R> ApiTask<R> zip2(ApiTask first, ApiTask second,
                                      PairFunction<? super Result, ? super Result, ? extends R> zipFunction) {
        // zip2 and zip3 differ only in array length and combiner type. The sources are raw, so
        // their item types are not checked at compile time.
        return new ValueTask<>(new ApiTask[]{first, second}).lift(new ZipOperator<R>(zipFunction));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <R> ApiTask<R> zip3(ApiTask first, ApiTask second, ApiTask third,
                                      TriFunction<? super Result, ? super Result, ? super Result, ? extends R> zipFunction) {
        return new ValueTask<>(new ApiTask[]{first, second, third}).lift(new ZipOperator<R>(zipFunction));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public final <R> ApiTask<R> lift(Operator<? extends R, ? super T> operator) {
        return wrap(new LiftOperator(onSubscribe, operator));
    }

    public final <R> ApiTask<R> map(Mapper<? super T, ? extends R> mapper) {
        // The done flag lets only the first terminal signal through. If the mapper throws, onError
        // sets done and later items are dropped. For items 1, 2, 3 with a mapper that throws on 2,
        // the child gets f(1), then the error with 2 attached, and 3 is ignored.
        return lift((Operator<R, T>) child -> new RxSubscriber<T>(child) {
            boolean done;

            @Override
            public void onNext(T t) {
                if (done) {
                    return;
                }
                R value;
                try {
                    value = mapper.apply(t);
                } catch (Throwable e) {
                    // throwIfFatal sees the throw before it becomes an onError.
                    ErrorHandler.throwIfFatal(e);
                    onError(CauseAttachingException.attachOnNextValue(e, t));
                    return;
                }
                child.onNext(value);
            }

            @Override
            public void onError(Throwable e) {
                if (!done) {
                    done = true;
                    child.onError(e);
                }
            }

            @Override
            public void onCompleted() {
                if (!done) {
                    done = true;
                    child.onCompleted();
                }
            }
        });
    }

    /**
     * Subscribes to the task that the mapper makes of each item and emits the items of all those
     * tasks; completes when this task and every inner task have completed.
     */
    public final <R> ApiTask<R> flatMap(Mapper<? super T, ? extends ApiTask<? extends R>> mapper) {
        return lift((Operator<R, T>) child -> new FlatMapSubscriber<>(child, mapper));
    }

    public final <R> ApiTask<R> then(Mapper<? super T, ? extends ApiTask<? extends R>> mapper) {
        return flatMap(mapper);
    }

    /**
     * Both the worker and the inner subscriber are added to the child, so unsubscribing the child
     * reaches both. source.call runs inside worker.schedule, so subscribing and all work upstream
     * happen on the scheduler's thread. Each terminal signal disposes the worker in a finally,
     * even when the child throws. onNext does not check isUnsubscribed.
     */
    public final ApiTask<T> subscribeOn(Scheduler scheduler) {
        OnSubscribe<T> source = onSubscribe;
        return wrap(new OnSubscribe<T>() {
            @Override
            public void call(Object o) {
                @SuppressWarnings("unchecked")
                RxSubscriber<? super T> child = (RxSubscriber<? super T>) o;
                Scheduler.Worker worker = scheduler.createWorker();
                child.add(worker);
                worker.schedule(() -> source.call(new RxSubscriber<T>() {
                    {
                        child.add(this);
                    }

                    @Override
                    public void onNext(T t) {
                        child.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            child.onError(e);
                        } finally {
                            worker.dispose();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        try {
                            child.onCompleted();
                        } finally {
                            worker.dispose();
                        }
                    }
                }));
            }
        });
    }

    public final ApiTask<T> runOn(Scheduler scheduler) {
        return subscribeOn(scheduler);
    }

    /**
     * Hands each signal to the subscriber on one worker of the scheduler, in the order they came.
     */
    public final ApiTask<T> observeOn(Scheduler scheduler) {
        // Each subscription gets its own worker, and each signal becomes a task on it.
        // isUnsubscribed is checked when the task runs, so items queued before an unsubscribe are
        // dropped. The worker is disposed after the terminal signal has been delivered.
        return lift((Operator<T, T>) child -> {
            Scheduler.Worker worker = scheduler.createWorker();
            child.add(worker);
            RxSubscriber<T> parent = new RxSubscriber<T>() {
                @Override
                public void onNext(T t) {
                    worker.schedule(() -> {
                        if (!child.isUnsubscribed()) {
                            child.onNext(t);
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    worker.schedule(() -> {
                        try {
                            if (!child.isUnsubscribed()) {
                                child.onError(e);
                            }
                        } finally {
                            worker.dispose();
                        }
                    });
                }

                @Override
                public void onCompleted() {
                    worker.schedule(() -> {
                        try {
                            if (!child.isUnsubscribed()) {
                                child.onCompleted();
                            }
                        } finally {
                            worker.dispose();
                        }
                    });
                }
            };
            child.add(parent);
            return parent;
        });
    }

    public final ApiTask<T> deliverOn(Scheduler scheduler) {
        return observeOn(scheduler);
    }

    /**
     * The action runs on whichever thread calls this OnSubscribe, just before the source. Placed
     * upstream of subscribeOn, it runs on the scheduler. If it throws, the source is never called
     * and subscribe turns the throw into onError.
     */
    public final ApiTask<T> doOnSubscribe(Action action) {
        OnSubscribe<T> source = onSubscribe;
        return wrap(new OnSubscribe<T>() {
            @Override
            public void call(Object subscriber) {
                action.call();
                source.call(subscriber);
            }
        });
    }

    public final ApiTask<T> onStart(Action action) {
        return doOnSubscribe(action);
    }

    /**
     * Runs the action when the error passes, before the subscriber gets it.
     */
    public final ApiTask<T> doOnError(Action action) {
        // A non-fatal throw from the action is swallowed, so the error still reaches the child. A
        // fatal one propagates and the child gets no onError.
        return lift((Operator<T, T>) child -> new RxSubscriber<T>(child) {
            @Override
            public void onNext(T t) {
                child.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    action.call();
                } catch (Throwable t) {
                    ErrorHandler.throwIfFatal(t);
                }
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                child.onCompleted();
            }
        });
    }

    /**
     * Runs the action after the subscriber got the completion or the error.
     */
    public final ApiTask<T> doFinally(Action action) {
        // The action runs in a finally, even when the child's handler throws, and a throw from the
        // action is not caught. It runs on completion or error only, not on unsubscribe.
        return lift((Operator<T, T>) child -> new RxSubscriber<T>(child) {
            @Override
            public void onNext(T t) {
                child.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    child.onError(e);
                } finally {
                    action.call();
                }
            }

            @Override
            public void onCompleted() {
                try {
                    child.onCompleted();
                } finally {
                    action.call();
                }
            }
        });
    }

    public final ApiTask<T> onFinish(Action action) {
        return doFinally(action);
    }

    public final Disposable subscribe(RxSubscriber<? super T> subscriber) {
        // onStart runs before the source. onSingleSubscribe may replace the OnSubscribe that is
        // called. A non-fatal throw goes to onError while the subscriber is still subscribed, and
        // to reportUncaught once it is not.
        subscriber.onStart();
        try {
            ReactivePlugins.onSingleSubscribe.apply(this, onSubscribe).call(subscriber);
        } catch (Throwable e) {
            ErrorHandler.throwIfFatal(e);
            if (subscriber.isUnsubscribed()) {
                ReactivePlugins.reportUncaught(e);
            } else {
                subscriber.onError(e);
            }
        }
        // The subscriber itself is returned as the Disposable.
        return subscriber;
    }

    public final Disposable subscribe(ValueCallback<? super T> onNext) {
        // Errors go to ErrorConsumers.Default.INSTANCE.
        return subscribe(onNext, ErrorConsumers.Default.INSTANCE);
    }

    /**
     * The callbacks get the items, then the error if one comes; nothing is delivered once the
     * returned Disposable is disposed.
     */
    public final Disposable subscribe(ValueCallback<? super T> onNext, ValueCallback<? super Throwable> onError) {
        // Unsubscribing before the error callback drops any later error. No completion callback is
        // taken, so completion only unsubscribes.
        return subscribe(new RxSubscriber<T>() {
            @Override
            public void onNext(T t) {
                if (!isUnsubscribed()) {
                    onNext.accept(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isUnsubscribed()) {
                    unsubscribe();
                    onError.accept(e);
                }
            }

            @Override
            public void onCompleted() {
                unsubscribe();
            }
        });
    }

    /**
     * The flatMap subscriber: counts this task and each running inner task, and completes the
     * child when the count drops to zero. The first error ends the whole stream.
     */
    public static final class FlatMapSubscriber<T, R> extends RxSubscriber<T> {
        /**
         * active starts at 1 for this task. Each inner task adds 1, and every onCompleted, outer
         * or inner, takes 1 away. With two items it rises to 3. The outer completing gives 2, and
         * the two inners give 1 and then 0, which completes the child.
         */
        public final RxSubscriber<? super R> child;
        public final Mapper<? super T, ? extends ApiTask<? extends R>> mapper;
        public int active = 1;
        public boolean done;

        public FlatMapSubscriber(RxSubscriber<? super R> child, Mapper<? super T, ? extends ApiTask<? extends R>> mapper) {
            this.child = child;
            this.mapper = mapper;
            child.add(this);
        }

        @Override
        public void onNext(T t) {
            ApiTask<? extends R> inner;
            try {
                inner = mapper.apply(t);
            } catch (Throwable e) {
                ErrorHandler.throwIfFatal(e);
                onError(CauseAttachingException.attachOnNextValue(e, t));
                return;
            }
            // The count rises under the lock before the inner is subscribed. An inner that
            // completes inside subscribe then drops it from 2 to 1, not from 1 to 0, so the child
            // is not completed early.
            synchronized (this) {
                if (done) {
                    return;
                }
                active++;
            }
            RxSubscriber<R> innerSubscriber = new RxSubscriber<R>() {
                @Override
                public void onNext(R r) {
                    // Items from inners on different threads reach the child one at a time under
                    // this lock. No item passes once done is set.
                    synchronized (FlatMapSubscriber.this) {
                        if (!done) {
                            child.onNext(r);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    FlatMapSubscriber.this.onError(e);
                }

                @Override
                public void onCompleted() {
                    FlatMapSubscriber.this.onCompleted();
                }
            };
            // Adding the inner subscriber to the child lets an unsubscribe of the child reach
            // every running inner.
            child.add(innerSubscriber);
            inner.subscribe(innerSubscriber);
        }

        @Override
        public void onError(Throwable e) {
            synchronized (this) {
                if (done) {
                    return;
                }
                done = true;
            }
            child.onError(e);
        }

        @Override
        public void onCompleted() {
            synchronized (this) {
                // Only the call that takes active to zero completes the child. done ensures this
                // happens once and that no completion follows an error.
                if (done || --active > 0) {
                    return;
                }
                done = true;
            }
            child.onCompleted();
        }
    }
}
