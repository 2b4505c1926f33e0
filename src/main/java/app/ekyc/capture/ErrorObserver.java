/*
 * Receives the error that ends a stream.
 */
package app.ekyc.capture;

public interface ErrorObserver {
    void onError(Throwable e);
}
