/*
 * Adapts the OkHttp Callback to an observer. A transport failure, or a response whose body() is
 * null, becomes a Result with status 2 and the exception. Otherwise the body text is emitted as a
 * success Result.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback implements Callback {
    public final AbstractObserver observer;

    public ResponseCallback(CallManager callManager, AbstractObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        this.observer.onNext(new Result<String>(null, 2, e));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // A missing body() is passed on as an ApiException holding the response, not thrown.
        if (response.body() == null) {
            this.observer.onNext(new Result<String>(null, 2, new ApiException(response, null)));
        } else {
            this.observer.onNext(Result.success(response.body().string()));
        }
    }
}
