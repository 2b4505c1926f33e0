/*
 * A resource or subscription that can be cancelled. Implementations name the pair either
 * isDisposed/dispose or isUnsubscribed/unsubscribe; each name forwards to the other, so a class
 * overrides one pair and answers to both.
 */
package app.ekyc.capture;

public interface Disposable {

    default boolean isDisposed() {
        return isUnsubscribed();
    }

    default void dispose() {
        unsubscribe();
    }

    default boolean isUnsubscribed() {
        return isDisposed();
    }

    default void unsubscribe() {
        dispose();
    }
}
