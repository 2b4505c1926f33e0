/*
 * Bridges an asynchronous OkHttp call to a waiting thread: the caller enqueues with this callback
 * and awaits the latch. A failure leaves holder unchanged, and a response stores the text of
 * response.body() only when the body is non-null. Both paths count down, so the waiter is always
 * released.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseWaiter implements Callback {

    public final CountDownLatch latch;
    public final AtomicReference holder;

    public ResponseWaiter(CountDownLatch latch, AtomicReference holder) {
        this.latch = latch;
        this.holder = holder;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        latch.countDown();
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        try {
            if (response.body() != null) holder.set(response.body().string());
        } finally {
            latch.countDown();
        }
    }
}
