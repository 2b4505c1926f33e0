/*
 * The outcome of the contract confirmation step of SeldavanThongTinActivity, as its fragment
 * receives it: onFailure() when the draft was submitted (or signed automatically) and the flow
 * moves on, onSuccess(message) when the request failed and its message is shown.
 */
package unnamed;

public interface DraftSubmitView {
    void onSuccess(String message);

    void onFailure();
}
