/*
 * Retries a request inside an interceptor chain: intercept starts at attempt 1, and
 * proceedWithRetry and retryAfterDelay call each other until the request succeeds or the attempt
 * limit is reached.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import java.io.IOException;

import yf.d0_2;
import yf.w_2;

public class RetryInterceptor implements w_2 {
    @NonNull
    @Override
    public d0_2 intercept(@NonNull w_2.a chain) throws IOException {
        return proceedWithRetry(chain, 1);
    }

    // Up to three attempts, waiting a little longer before each retry
    public final d0_2 proceedWithRetry(w_2.a chain, int retryCount) throws IOException {
        d0_2 response = null;
        try {
            response = chain.a(chain.j());

            // Trace: attempt 1 fails, waits 500 ms, then attempt 2 fails, waits 1000 ms, then
            // attempt 3 is returned even if unsuccessful. An exception other than IOException is
            // rethrown at once.
            if (retryCount < 3 && !response.isSuccessful()) {
                return retryAfterDelay(chain, response, retryCount);
            }
        } catch (Exception e) {
            if (retryCount < 3 && e instanceof IOException) {
                return retryAfterDelay(chain, response, retryCount);
            }
            throw e;
        }
        return response;
    }

    public final d0_2 retryAfterDelay(w_2.a chain, d0_2 response, int retryCount) throws IOException {
        // The response is null when the attempt threw. Otherwise the object returned by a() is
        // closed before the next attempt.
        if (response != null && response.a() != null) {
            response.a().close();
        }

        try {
            Thread.sleep(retryCount * 500L);
        } catch (InterruptedException ignored) {}
        return proceedWithRetry(chain, retryCount + 1);
    }
}
