/*
 * An observer whose item and completion signals each answer to two names: onNext/onSuccess and
 * onComplete/onCompleted forward to each other, so an implementation overrides one of each pair.
 */
package app.ekyc.capture;

public interface Emitter<T> extends RxObserver<T>, ErrorObserver {

    @Override
    default void onNext(T t) {
        onSuccess(t);
    }

    default void onSuccess(T t) {
        onNext(t);
    }

    @Override
    default void onCompleted() {
        onComplete();
    }

    default void onComplete() {
        onCompleted();
    }

    @Override
    void onError(Throwable e);
}
