/*
 * Receives the items of a stream, then either its completion or an error.
 */
package app.ekyc.capture;

public interface RxObserver<T> extends ErrorObserver {
    void onNext(T t);

    void onCompleted();
}
