/*
 * Function of two arguments.
 */
package app.ekyc.capture;

public interface PairFunction<T1, T2, R> {
    R apply(T1 t1, T2 t2);
}
