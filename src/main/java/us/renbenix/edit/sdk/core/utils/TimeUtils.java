/*
 * Builds a new SimpleDateFormat on every call, so no formatter is shared between threads;
 * Locale.US keeps names in English, e.g. "MMM" gives "Jan". An invalid pattern throws
 * IllegalArgumentException.
 */
package us.renbenix.edit.sdk.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Formats the time in the default time zone, e.g. pattern "yyyy-MM-dd".
     */
    public static String getStringDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
