/*
 * Helpers for null-or-empty strings. A string of spaces counts as non-empty, and defaultIfEmpty
 * returns it unchanged.
 */
package app.ekyc.capture;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || TextUtils.isEmpty(text);
    }

    public static String defaultIfEmpty(String text, String defaultText) {
        return text == null || TextUtils.isEmpty(text) ? defaultText : text;
    }
}
