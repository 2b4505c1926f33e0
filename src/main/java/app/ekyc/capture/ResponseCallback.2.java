/*
 * Adapts the client callback f_2 to an observer. A transport failure, or a response whose a() is
 * null, becomes a Result with status 2 and the exception. Otherwise the text from a().q() is
 * emitted as a success Result.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import java.io.IOException;

import yf.d0_2;
import yf.e_2;
import yf.f_2;

public class ResponseCallback implements f_2 {
    public final AbstractObserver observer;

    public ResponseCallback(CallManager callManager, AbstractObserver observer) {
        this.observer = observer;
    }

    @Override
    public void a(@NonNull e_2 call, @NonNull IOException e) {
        this.observer.onNext(new Result<String>(null, 2, e));
    }

    @Override
    public void b(@NonNull e_2 call, @NonNull d0_2 response) throws IOException {
        // A missing a() is passed on as an ApiException holding the response, not thrown.
        if (response.a() == null) {
            this.observer.onNext(new Result<String>(null, 2, new ApiException(response, null)));
        } else {
            this.observer.onNext(Result.success(response.a().q()));
        }
    }
}
