/*
 * Adapts an Observable.OnSubscribe source to the ApiTask.OnSubscribe callback by wrapping each
 * incoming subscriber before the source sees it.
 */
package app.ekyc.capture;

public final class ApiTaskFromObservable<T> implements ApiTask.OnSubscribe {

    public final Observable.OnSubscribe<T> src;

    public ApiTaskFromObservable(Observable.OnSubscribe<T> source) {
        src = source;
    }

    @Override public void call(Object o) {
        RxSubscriber subscriber = (RxSubscriber)o;
        // The wrapper is added to the subscriber's subscriptionList before src.call, so it is
        // tracked before the source can emit anything.
        NotificationSubscriber<T> wrapper = new NotificationSubscriber<>(subscriber);
        subscriber.subscriptionList.add(wrapper);
        src.call(wrapper);
    }
}
