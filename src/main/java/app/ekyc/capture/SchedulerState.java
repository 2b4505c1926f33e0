/*
 * State that a main-thread worker reads once when it is made; DEFAULT is the state every worker
 * starts with.
 */
package app.ekyc.capture;

public class SchedulerState {
    public static final SchedulerState DEFAULT = new SchedulerState();
}
