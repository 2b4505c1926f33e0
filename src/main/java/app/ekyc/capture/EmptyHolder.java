/*
 * Shared singleton Holder with no state of its own, reached through INSTANCE.
 */
package app.ekyc.capture;

public final class EmptyHolder extends Holder {
    public static final EmptyHolder INSTANCE = new EmptyHolder();
}
