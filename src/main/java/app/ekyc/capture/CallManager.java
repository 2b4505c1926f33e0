/*
 * Turns HTTP calls made through the OkHttp client into Observables that deliver on the main thread,
 * and tracks the current subscription. observe wraps a subscribe action that starts the call, and
 * ResponseCallback then pushes a Result to the observer. setSubscription replaces the previous
 * live subscription and registers the new one with subscriptions.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CallManager {
    public final DisposableSet subscriptions;
    public final OkHttpClient httpClient;
    public Disposable subscription = null;

    public CallManager(OkHttpClient httpClient) {
        this.httpClient = httpClient;
        this.subscriptions = new DisposableSet();
    }

    public void setSubscription(@NonNull Disposable subscription) {
        Disposable disposable = this.subscription;
        // The old subscription is cancelled only if it is still active, so at most one tracked
        // subscription stays live.
        if (disposable != null && !disposable.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
        this.subscription = subscription;
        this.subscriptions.add(subscription);
    }

    private void execute(OkHttpClient httpClient, Request httpRequest, AbstractObserver abstractObserver) {
        httpClient.newCall(httpRequest).enqueue(new ResponseCallback(this, abstractObserver));
    }

    public Observable<Result<String>> observe(OkHttpClient httpClient, Request httpRequest) {
        // Nothing is sent until something subscribes, and each subscription runs its own execute
        // call.
        Observable.OnSubscribe onSubscribe = observer -> this.execute(httpClient, httpRequest, (AbstractObserver) observer);
        return new Observable<>(onSubscribe).observeOn(MainThreadScheduler.get());
    }
}
