/*
 * Process-wide holder of the current CardState. The first read installs CardState.DEFAULT with
 * compareAndSet, so concurrent readers agree and an already set state is never overwritten.
 */
package app.ekyc.capture;

import java.util.concurrent.atomic.AtomicReference;

public final class CardStateHolder {

    public static final CardStateHolder INSTANCE = new CardStateHolder();

    public final AtomicReference<CardState> state = new AtomicReference<>();

    public static CardStateHolder getInstance() {
        return INSTANCE;
    }

    public CardState getState() {
        if (state.get() == null) {
            state.compareAndSet(null, CardState.DEFAULT);
        }
        return state.get();
    }
}
