/*
 * Functional interface that maps three arguments to one result.
 */
package app.ekyc.capture;

public interface TriFunction<T1, T2, T3, R> {
    R apply(T1 t1, T2 t2, T3 t3);
}
