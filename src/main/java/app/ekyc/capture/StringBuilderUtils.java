/*
 * Seeds a new StringBuilder with a value so callers can keep appending.
 */
package app.ekyc.capture;

public final class StringBuilderUtils {
    public static StringBuilder startBuilder(String value) {
        return new StringBuilder().append(value);
    }
}
