/*
 * Holds one value at a time for the screens that hand a result from one step to the next: put
 * replaces it, getValue reads the latest, clear empties it and release drops it for good (later
 * puts are ignored). observe gives the value to a subscriber: the one held now, or else the next
 * one put.
 */
package app.ekyc.capture;

import java.util.ArrayList;
import java.util.List;

public class ConfigStore<T> {
    private T value;
    private boolean released;
    private final List<AbstractObserver<? super T>> waiting = new ArrayList<>();

    public static <T> ConfigStore<T> create() {
        return new ConfigStore<>();
    }

    public static <T> ConfigStore<T> create(T initial) {
        ConfigStore<T> store = new ConfigStore<>();
        store.value = initial;
        return store;
    }

    public void put(T value) {
        List<AbstractObserver<? super T>> observers;
        synchronized (this) {
            if (released) return;
            this.value = value;
            observers = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (AbstractObserver<? super T> observer : observers) {
            if (!observer.isDisposed()) observer.onNext(value);
        }
    }

    @SuppressWarnings("unchecked")
    public Observable<T> observe() {
        return new Observable<>(subscriber -> {
            AbstractObserver<? super T> observer = (AbstractObserver<? super T>) subscriber;
            T current;
            synchronized (this) {
                current = value;
                if (current == null && !released) waiting.add(observer);
            }
            if (current != null) observer.onNext(current);
        });
    }

    public synchronized T getValue() {
        return value;
    }

    public synchronized void clear() {
        value = null;
    }

    public synchronized void release() {
        released = true;
        value = null;
        waiting.clear();
    }
}
