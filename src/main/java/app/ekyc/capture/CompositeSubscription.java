/*
 * CompositeDisposable under the name the zip coordinator uses for its inner subscribers.
 */
package app.ekyc.capture;

public class CompositeSubscription extends CompositeDisposable {
}
