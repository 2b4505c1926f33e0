/*
 * Process-wide holder of the current SchedulerState. The first read installs
 * SchedulerState.DEFAULT with compareAndSet, so concurrent readers agree and an already set state
 * is never overwritten.
 */
package app.ekyc.capture;

import java.util.concurrent.atomic.AtomicReference;

public final class SchedulerStateHolder {

    public static final SchedulerStateHolder INSTANCE = new SchedulerStateHolder();

    public final AtomicReference<SchedulerState> state = new AtomicReference<>();

    public static SchedulerStateHolder getInstance() {
        return INSTANCE;
    }

    public SchedulerState getState() {
        if (state.get() == null) {
            state.compareAndSet(null, SchedulerState.DEFAULT);
        }
        return state.get();
    }
}
