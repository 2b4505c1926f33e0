/*
 * Declares a static factory from a tag string to TagRequest; calling it throws.
 */
package unnamed;

import androidx.annotation.NonNull;

public class TagRequest {
    public static TagRequest of(@NonNull String tag) {
        throw new RuntimeException("Stub!");
    }
}
