/*
 * Holds the test that PredicateSubscriber applies to each item.
 */
package app.ekyc.capture;

public class PredicateOperator {
    public final Mapper<Object, Boolean> predicate;

    public PredicateOperator(Mapper<Object, Boolean> predicate) {
        this.predicate = predicate;
    }
}
