/*
 * Lets a single-value source be subscribed as an ApiTask source, the same way ApiTaskFromObservable
 * does.
 */
package app.ekyc.capture;

public final class OnSubscribeAdapter<T> implements ApiTask.OnSubscribe<T> {
    public final Observable.OnSubscribe<T> source;

    public OnSubscribeAdapter(Observable.OnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void call(Object subscriber) {
        new ApiTaskFromObservable<>(source).call(subscriber);
    }
}
