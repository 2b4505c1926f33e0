/*
 * Holds an action in an AtomicReference that dispose runs at most once. EMPTY_ACTION marks the
 * disposed state, so an instance built with EMPTY_ACTION starts out disposed.
 */
package app.ekyc.capture;

import java.util.concurrent.atomic.AtomicReference;

public final class ActionDisposable implements Disposable {
    public static final Action EMPTY_ACTION = new Action() {
        @Override
        public final void call() {
        }
    };
    public final AtomicReference<Action> action;

    /**
     * Starts with a null action: isDisposed is false until dispose, which then runs nothing.
     */
    public ActionDisposable() {
        this.action = new AtomicReference<>();
    }

    public ActionDisposable(Action action) {
        this.action = new AtomicReference<>(action);
    }

    @Override
    public boolean isDisposed() {
        return this.action.get() == EMPTY_ACTION;
    }

    // Swaps in the empty action so the stored action runs at most once
    @Override
    public void dispose() {
        Action previous;
        Action current = action.get();
        Action empty = EMPTY_ACTION;
        // The plain get skips the atomic swap once disposed, and getAndSet lets only one
        // concurrent caller obtain the original action.
        if (current != empty && (previous = action.getAndSet(empty)) != null && previous != empty) {
            previous.call();
        }
    }
}
