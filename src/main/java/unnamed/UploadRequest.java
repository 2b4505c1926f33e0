/*
 * Declares a fluent builder that takes text and a URI and builds an UploadRequest; each of its
 * methods throws a RuntimeException when called.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

public class UploadRequest {
    public static class UploadRequestBuilder {
        public UploadRequestBuilder withText(@NonNull String text) {
            throw new RuntimeException("Stub!");
        }

        public UploadRequestBuilder withUri(@NonNull Uri uri) {
            throw new RuntimeException("Stub!");
        }

        public UploadRequest build() {
            throw new RuntimeException("Stub!");
        }
    }
}
