/*
 * Turns HTTP calls made through the z_2 client into Observables that deliver on the main thread,
 * and tracks the current subscription. observe wraps a subscribe action that starts the call, and
 * ResponseCallback then pushes a Result to the observer. setSubscription replaces the previous
 * live subscription and registers the new one with the dispatcher.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import yf.b0_2;
import yf.z_2;

public class CallManager {
    public final CaptureSession dispatcher;
    public final z_2 service;
    public Disposable subscription = null;

    public CallManager(z_2 service) {
        this.service = service;
        this.dispatcher = new CaptureSession();
    }

    public void setSubscription(@NonNull Disposable subscription) {
        Disposable disposable = this.subscription;
        // The old subscription is cancelled only if it is still active, so at most one tracked
        // subscription stays live.
        if (disposable != null && !disposable.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
        this.subscription = subscription;
        this.dispatcher.add(subscription);
    }

    private void execute(z_2 httpClient, b0_2 httpRequest, AbstractObserver abstractObserver) {
        httpClient.b(httpRequest).y(new ResponseCallback(this, abstractObserver));
    }

    public Observable<Result<String>> observe(z_2 httpClient, b0_2 httpRequest) {
        // Nothing is sent until something subscribes, and each subscription runs its own execute
        // call.
        Observable.OnSubscribe onSubscribe = (Observable.OnSubscribe<Object>) observer -> this.execute(httpClient, httpRequest, observer);
        return new Observable<>(onSubscribe).observeOn(MainScheduler.mainThread());
    }
}
