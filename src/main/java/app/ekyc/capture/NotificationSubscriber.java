/*
 * Forwards each value by setting, on the downstream subscriber, a SingleProducer that holds it,
 * which leaves delivery to that producer; errors pass straight through.
 */
package app.ekyc.capture;

/** Hands the single value to the downstream subscriber through a producer. */
public final class NotificationSubscriber<T> extends AbstractObserver<T> {

  public final RxSubscriber<? super T> downstream;


  public NotificationSubscriber(RxSubscriber<? super T> actual) {
    downstream = actual;
  }

  @Override
  public void onNext(T t) {
    downstream.setProducer(new SingleProducer<T>(downstream, t));
  }

  @Override
  public void onError(Throwable e) {
    downstream.onError(e);
  }

}
