/*
 * Each adapter wraps a typed function in an Invocable that checks the array length, casts each
 * element to its parameter type and calls the function.
 */
package app.ekyc.capture;

/**
 * Adapts fixed-arity functions to functions over an argument array.
 */
public final class FuncAdapters {

    public static <T0, T1, T2, R> Invocable<R> asFuncN3(final TriFunction<? super T0, ? super T1, ? super T2, ? extends R> func) {
       return args -> {
           // A wrong length fails here with IllegalArgumentException. The casts are unchecked, so
           // an element of the wrong type is not caught at this point.
           if (args.length != 3) {
               throw new IllegalArgumentException("Func3 expecting 3 arguments.");
           }

           return func.apply((T0) args[0], (T1) args[1], (T2) args[2]);
       };
    }

    public static <T0, T1, R> Invocable<R> asFuncN2(final PairFunction<? super T0, ? super T1, ? extends R> func) {
        return args -> {
            if (args.length != 2) {
                throw new IllegalArgumentException("Func2 expecting 2 arguments.");
            }

            return func.apply((T0) args[0], (T1) args[1]);
        };
    }

}
