/*
 * Function of two arguments; the combiner that zip2 takes is one.
 */
package app.ekyc.capture;

public interface PairFunction<T1, T2, R> {
    R apply(T1 t1, T2 t2);
}
