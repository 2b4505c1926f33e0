/*
 * Base for observers whose lifetime is a CompositeDisposable: resources added with addDisposable
 * are disposed together by dispose, and isDisposed reports the composite's flag.
 */
package app.ekyc.capture;

public abstract class AbstractObserver<T> implements Disposable {
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public final boolean isDisposed() {
        return disposables.disposed;
    }

    public abstract void onNext(T t);

    @Override
    public final void dispose() {
        disposables.dispose();
    }

    public abstract void onError(Throwable th);

    public final void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
