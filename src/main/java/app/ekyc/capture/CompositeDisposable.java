/*
 * Holds a list of Disposables and disposes them all at once. The terminated state reads under both
 * names, disposed and unsubscribed. A Disposable added after that is disposed at once.
 */
package app.ekyc.capture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeDisposable implements Disposable {
    public volatile boolean disposed;
    public volatile boolean unsubscribed;
    /** Guarded by this composite; null once disposed. */
    public List<Disposable> disposables;

    public CompositeDisposable() {
    }

    public CompositeDisposable(Disposable... items) {
        this.disposables = new ArrayList<>(Arrays.asList(items));
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public void add(Disposable disposable) {
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    if (disposables == null) {
                        disposables = new ArrayList<>();
                    }
                    disposables.add(disposable);
                    return;
                }
            }
        }
        disposable.dispose();
    }

    @Override
    public void dispose() {
        List<Disposable> list;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            unsubscribed = true;
            list = disposables;
            disposables = null;
        }
        disposeAll(list);
    }

    public static void disposeAll(List<Disposable> list) {
        if (list == null) {
            return;
        }
        RuntimeException first = null;
        for (Disposable d : list) {
            try {
                d.dispose();
            } catch (RuntimeException e) {
                if (first == null) {
                    first = e;
                }
            }
        }
        if (first != null) {
            throw first;
        }
    }
}
