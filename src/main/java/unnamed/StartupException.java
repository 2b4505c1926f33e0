/*
 * Unchecked exception built either from a message or from a wrapped causing Throwable.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class StartupException extends RuntimeException {

    public StartupException(@NonNull String message) {
        super(message);
    }

    public StartupException(@NonNull Throwable throwable) {
        super(throwable);
    }
}
