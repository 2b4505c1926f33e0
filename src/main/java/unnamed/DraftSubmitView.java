/*
 * The outcome of the contract confirmation step of SeldavanThongTinActivity, as its fragment
 * receives it: onDraftSubmitted() when the draft was submitted (or signed automatically) and the
 * flow moves on, showSubmitError(message) when the request failed and its message is shown.
 */
package unnamed;

public interface DraftSubmitView {
    void showSubmitError(String message);

    void onDraftSubmitted();
}
