/*
 * Static helpers for formatting and parsing dates with the default locale, checking strings for
 * null or empty, stripping accent marks and logging long messages in chunks.
 */
package unnamed;

import android.util.Log;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonUtils {
	/**
	 * A null or empty pattern falls back to "yyyy/MM/dd HH:mm:ss". The current time is formatted
	 * in the default locale.
	 */
	public static String formatCurrentDate(String format) {
		if (format == null || format.isEmpty()) {
			format = "yyyy/MM/dd HH:mm:ss";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
		Date date = new Date();
		String currentDate = simpleDateFormat.format(date);
		return currentDate;
	}

	/**
	 * Parses the input with oldFormat, then renders the parsed value with newFormat.
	 */
	public static String reformatDate(String oldFormat, String newFormat, String date) {
		SimpleDateFormat simpleDateFormatBegin = new SimpleDateFormat(oldFormat, Locale.getDefault());
		SimpleDateFormat simpleDateFormatEnd = new SimpleDateFormat(newFormat, Locale.getDefault());
		String endDate = "";
		try {
			endDate = simpleDateFormatEnd.format(simpleDateFormatBegin.parse(date));
		} catch (ParseException ex) {
			// An unparseable date yields an empty string.
		}
		return endDate;
	}

	/**
	 * Returns null if parsing fails, after printing the stack trace.
	 */
	public static Date parseDate(String format, String date) {
		Date d = null;
		SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
		try {
			d = df.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	public static void trimLongText(String TAG, String text) {
		if (text.length() > 3500) {
			Log.e(TAG, text.substring(0, 3500));
			trimLongText(TAG, text.substring(3500));
		} else {
			Log.e(TAG, text);
		}
	}

	public static boolean isNullOrEmpty(String str) {
		if (str == null) {
			return true;
		}
		return str.isEmpty();
	}

	/**
	 * NFD splits accented letters into a base letter plus combining marks, and the pattern deletes
	 * those marks. Đ and đ do not decompose this way, so they are replaced explicitly.
	 */
	public static String removeDiacritics(String input) {
		String nrmlStr = Normalizer.normalize(input, Normalizer.Form.NFD);

		Pattern pattern = Pattern
				.compile("\\p{InCombiningDiacriticalMarks}+");

		return pattern.matcher(nrmlStr).replaceAll("").replaceAll("Đ", "D")
				.replaceAll("đ", "d");
	}

	public static void logError(String tag, String message) {
		Log.e(tag, "" + message);
	}

	/**
	 * Splits the message into 3000-character chunks recursively. For example, 7000 characters are
	 * logged as 3000, 3000 and 1000, each preceded by a LOG_ERROR line with the remaining length.
	 * A null message throws inside the try and only prints the stack trace.
	 */
	public static void logLongError(String tag, String message) {
		try {
			Log.e("LOG_ERROR", "" + message.length());
			if (message.length() > 3000) {
				logError(tag, message.substring(0, 3000));
				logLongError(tag, message.substring(3000));
			} else {
				logError(tag, message);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
