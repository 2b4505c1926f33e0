/*
 * A single-method callback that receives one value of type T.
 */
package app.ekyc.capture;

public interface ValueCallback<T> {

    void accept(T value);
}
