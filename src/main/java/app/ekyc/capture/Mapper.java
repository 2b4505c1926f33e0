/*
 * Single-method function that turns a value of type T into one of type R.
 */
package app.ekyc.capture;

public interface Mapper<T, R> {
  R apply(T value);
}
