/*
 * Generic callback that takes any number of untyped arguments and returns an R.
 */
package app.ekyc.capture;

public interface Invocable<R> {
    R invoke(Object... args);
}
