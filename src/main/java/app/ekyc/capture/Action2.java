/*
 * Callback that takes no arguments and returns nothing. It serves as the completion action of
 * ActionSubscriber.
 */
package app.ekyc.capture;

public interface Action2 {
    void call();
}
