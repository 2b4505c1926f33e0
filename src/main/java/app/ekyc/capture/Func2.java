/*
 * Two-argument combiner given to zip2.
 */
package app.ekyc.capture;

public interface Func2<T1, T2, R> extends PairFunction<T1, T2, R> {
}
