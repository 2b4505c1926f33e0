/*
 * A singleton mapper that answers true for every input, null included.
 */
package app.ekyc.capture;

public enum AlwaysTrue implements Mapper<Object, Boolean> {
    INSTANCE;

    @Override
    public Boolean apply(Object v) {
        return true;
    }
}
