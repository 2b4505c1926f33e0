/*
 * A task that emits the one value it was made with, then completes.
 */
package app.ekyc.capture;

public class ValueTask<T> extends ApiTask<T> {
    public final T value;

    public ValueTask(T value) {
        super(new OnSubscribe<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public void call(Object subscriber) {
                RxSubscriber<? super T> child = (RxSubscriber<? super T>) subscriber;
                child.setProducer(new SingleProducer<T>(child, value));
            }
        });
        this.value = value;
    }
}
