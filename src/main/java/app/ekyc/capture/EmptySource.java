/*
 * Source that completes every subscriber at once without emitting values; EMPTY wraps the single
 * instance as a SubscribeActualTask.
 */
package app.ekyc.capture;

public enum EmptySource implements SubscribeActualTask.OnSubscribe
{
    INSTANCE;

    public static final SubscribeActualTask<Object> EMPTY = SubscribeActualTask.create(EmptySource.INSTANCE);

    /**
     * obj must be an RxSubscriber; any other type makes the cast throw ClassCastException.
     */
    @Override
    public void subscribeActual(Object obj)
    {
        ((RxSubscriber) obj).onComplete();
    }
}
