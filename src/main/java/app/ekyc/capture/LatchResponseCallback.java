/*
 * Lets a waiting thread collect the result of an asynchronous call: the latch is counted down once
 * on failure or on response. On a response whose body() is non-null, its string() is stored in the
 * shared reference first. A waiter that finds the reference still null cannot tell a failure
 * from a response with no body.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LatchResponseCallback implements Callback {

    public final CountDownLatch latch;
    public final AtomicReference reference;

    public LatchResponseCallback(final CountDownLatch latch, final AtomicReference reference) {
        this.latch = latch;
        this.reference = reference;
    }

    @Override
    public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
        latch.countDown();
    }

    @Override
    public void onResponse(@NonNull final Call call, @NonNull final Response response) throws IOException {
        // The reference is set before countDown, so a thread returning from await on the latch
        // sees the stored value; a failed read still releases it.
        try {
            if (response.body() != null)
                reference.set(response.body().string());
        } finally {
            latch.countDown();
        }
    }
}
