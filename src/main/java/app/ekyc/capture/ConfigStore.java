/*
 * Holds one value at a time for the screens that hand a result from one step to the next: put
 * replaces it, getValue reads the latest, clear empties it and release drops it for good (later
 * puts are ignored).
 */
package app.ekyc.capture;

public class ConfigStore<T> {
    private T value;
    private boolean released;

    public static <T> ConfigStore<T> create() {
        return new ConfigStore<>();
    }

    public static <T> ConfigStore<T> create(T initial) {
        ConfigStore<T> store = new ConfigStore<>();
        store.value = initial;
        return store;
    }

    public synchronized void put(T value) {
        if (!released) this.value = value;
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
    }
}
