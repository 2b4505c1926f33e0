/*
 * Source that completes every subscriber at once without emitting values; EMPTY wraps the single
 * instance as an Observable2.
 */
package app.ekyc.capture;

public enum EmptyObserver implements Observable2.OnSubscribe
{
    INSTANCE;

    public static final Observable2<Object> EMPTY = Observable2.create(EmptyObserver.INSTANCE);

    /**
     * obj must be an RxSubscriber; any other type makes the cast throw ClassCastException.
     */
    @Override
    public void subscribeActual(Object obj)
    {
        ((RxSubscriber) obj).onComplete();
    }
}
