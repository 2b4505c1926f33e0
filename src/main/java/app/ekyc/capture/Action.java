/*
 * Callback that takes no arguments and returns nothing: what a scheduler worker runs, what
 * ActionDisposable runs on dispose, and the side action of the stream operators.
 */
package app.ekyc.capture;

public interface Action {
    void call();
}
