/*
 * The set of running tasks of a screen or presenter. clear disposes the tasks and keeps the
 * set open for new ones; dispose also closes it, so a task added later is disposed at once.
 */
package app.ekyc.capture;

import java.util.ArrayList;
import java.util.List;

public class DisposableSet implements Disposable {
    public volatile boolean disposed;
    public List<Disposable> tasks = new ArrayList<>();

    public boolean add(Disposable disposable) {
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    tasks.add(disposable);
                    return true;
                }
            }
        }
        disposable.dispose();
        return false;
    }

    public boolean submit(Disposable disposable) {
        return add(disposable);
    }

    public synchronized boolean remove(Disposable disposable) {
        return tasks.remove(disposable);
    }

    public void clear() {
        List<Disposable> list;
        synchronized (this) {
            list = tasks;
            tasks = new ArrayList<>();
        }
        CompositeDisposable.disposeAll(list);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
        }
        clear();
    }
}
