/*
 * Passes the raw response body text to a waiting thread through the shared reference, counting the
 * latch down after either a failure or a response.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BodyResponseCallback implements Callback {
    public final CountDownLatch latch;
    public final AtomicReference result;

    public BodyResponseCallback(CountDownLatch latch, AtomicReference result){
        this.latch = latch;
        this.result = result;
    }

    @Override public void onFailure(@NonNull Call call, @NonNull IOException e) {
        latch.countDown();
    }

    @Override public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // With no body, or when reading it fails, result is left as it was, but the waiter is
        // still released.
        try {
            if(response.body() != null){
                result.set(response.body().string());
            }
        } finally {
            latch.countDown();
        }
    }
}
