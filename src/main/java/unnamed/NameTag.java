/*
 * Declares a static factory from a non-null alias to NameTag; calling it throws.
 */
package unnamed;

import androidx.annotation.NonNull;

public class NameTag {
    @NonNull
    public static NameTag of(@NonNull String alias) {
        throw new RuntimeException("Stub!");
    }
}
