/*
 * Receives the error that ends a stream.
 */
package app.ekyc.capture;

public interface EventObserver {
    void onError(Throwable e);
}
