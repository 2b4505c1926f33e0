/*
 * Callback with a confirm path and a failure path that carries a message.
 */
package unnamed;

public interface ActionCallback {
    void onConfirm();

    void onFailure(String msg);
}
