/*
 * Emits one Boolean downstream, TRUE only when upstream completes without emitting anything. Any
 * element leads to FALSE: either the predicate matches it, which ends early and unsubscribes, or
 * completion arrives after at least one element. The done flag ensures only one value is offered,
 * and an error after that goes to ReactivePlugins.
 */
package app.ekyc.capture;

public class PredicateSubscriber extends RxSubscriber<Object> {
    public final ScalarSubscription downstream;
    public boolean done;
    public final PredicateOperator operator;
    public boolean emitted;
    public final RxSubscriber upstream;

    public PredicateSubscriber(PredicateOperator operator, ScalarSubscription downstream, RxSubscriber upstream) {
        this.operator = operator;
        this.downstream = downstream;
        this.upstream = upstream;
    }

    @Override
    public void onError(Throwable e) {
        if (!this.done) {
            this.done = true;
            this.upstream.onError(e);
        } else {
            ReactivePlugins.reportUncaught(e);
        }
    }

    @Override
    public void onNext(Object element) {
        if (this.done) {
            return;
        }
        // This flag is set before the predicate runs, so even elements that never match make
        // completion offer FALSE.
        this.emitted = true;
        boolean matched;
        try {
            matched = this.operator.predicate.apply(element);
        } catch (Throwable t) {
            // If the predicate throws, the throwable is passed to ErrorHandler along with the
            // element, and done stays false.
            ErrorHandler.report(t, this, element);
            return;
        }
        if (matched) {
            this.done = true;
            this.downstream.offer(Boolean.FALSE);
            // Unsubscribing the list stops upstream once the answer is known.
            this.subscriptionList.unsubscribe();
        }
    }

    @Override
    public void onComplete() {
        if (!this.done) {
            this.done = true;
            if (this.emitted) {
                this.downstream.offer(Boolean.FALSE);
            } else {
                this.downstream.offer(Boolean.TRUE);
            }
        }
    }
}
