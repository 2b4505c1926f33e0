/*
 * Retries a request inside an interceptor chain: intercept starts at attempt 1, and
 * proceedWithRetry and retryAfterDelay call each other until the request succeeds or the attempt
 * limit is reached.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        return proceedWithRetry(chain, 1);
    }

    // Up to three attempts, waiting a little longer before each retry
    public final Response proceedWithRetry(Interceptor.Chain chain, int retryCount) throws IOException {
        Response response = null;
        try {
            response = chain.proceed(chain.request());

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

    public final Response retryAfterDelay(Interceptor.Chain chain, Response response, int retryCount) throws IOException {
        // The response is null when the attempt threw. Otherwise its body() is closed before the
        // next attempt.
        if (response != null && response.body() != null) {
            response.body().close();
        }

        try {
            Thread.sleep(retryCount * 500L);
        } catch (InterruptedException ignored) {}
        return proceedWithRetry(chain, retryCount + 1);
    }
}
