/*
 * Turns any Throwable into three values passed to CollectionsKt.listOf, whose List result is returned.
 * A SigningException supplies its code, message and data. Any other throwable supplies its simple
 * class name, its toString text, and a cause plus stack-trace string. For example,
 * IllegalStateException("x") with no cause gives "IllegalStateException",
 * "java.lang.IllegalStateException: x" and "Cause: null, Stacktrace: ...".
 */
package unnamed;

import android.util.Log;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ErrorInfoKt {
    public static final List getErrorInfo(Throwable throwable) {
        return buildErrorInfo(throwable);
    }

    private static final List<Object> buildErrorInfo(Throwable throwable) {
        return throwable instanceof SigningException ?
                CollectionsKt.listOf(((SigningException) throwable).getCode(),
                        throwable.getMessage(),
                        ((SigningException) throwable).getData()
                ) :
                CollectionsKt.listOf(
                        throwable.getClass().getSimpleName(),
                        throwable.toString(),
                        "Cause: " + throwable.getCause() + ", Stacktrace: " + Log.getStackTraceString(throwable));
    }
}
