/*
 * Subscriber that relays every next, error and completion signal unchanged to the actual
 * subscriber; the operator subscriber is passed to the RxSubscriber constructor.
 */
package app.ekyc.capture;

public class ForwardingSubscriber extends RxSubscriber<Object> {

  public final RxSubscriber downstream;

  public ForwardingSubscriber(RxSubscriber operator, RxSubscriber actual) {
    super(operator);
    this.downstream = actual;
  }

  @Override public void onError(Throwable e) {
    downstream.onError(e);
  }

  @Override public void onNext(Object o) {
    downstream.onNext(o);
  }

  @Override public void onCompleted() {
    downstream.onCompleted();
  }

}
