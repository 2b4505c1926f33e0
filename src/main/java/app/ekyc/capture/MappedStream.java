/*
 * The map operator of the single-value stream: the source's value goes through the mapper before
 * it reaches the observer; an error from the mapper is delivered as the stream's error.
 */
package app.ekyc.capture;

public final class MappedStream<T, R> implements Observable.OnSubscribe<R> {
    public final Observable.OnSubscribe<T> source;
    public final Mapper<? super T, ? extends R> mapper;

    public MappedStream(Observable<T> source, Mapper<? super T, ? extends R> mapper) {
        this.source = source.onSubscribe;
        this.mapper = mapper;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(Object observer) {
        AbstractObserver<? super R> downstream = (AbstractObserver<? super R>) observer;
        AbstractObserver<T> parent = new AbstractObserver<T>() {
            @Override
            public void onNext(T t) {
                R value;
                try {
                    value = mapper.apply(t);
                } catch (Throwable e) {
                    ErrorHandler.throwIfFatal(e);
                    downstream.onError(e);
                    return;
                }
                downstream.onNext(value);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }
        };
        downstream.addDisposable(parent);
        source.call(parent);
    }
}
