/*
 * Every public method funnels into print at a fixed priority, except error(Throwable), which goes
 * straight to Log.e. log and debug are identical DEBUG aliases, i and info both log at INFO, and
 * debugFormat and infoFormat pass their two strings in the tag form. The enabled switch is checked
 * on every call.
 */
package us.renbenix.common.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Log wrapper; it logs until setEnabled(false) turns it off (start-up passes AppConfig.isDebug).
 * <p>
 * The two-or-more-argument forms take either a format and its values ("x = %s", value) or a tag
 * and a message (TAG, "msg"): a first argument holding '%' is a format, any other is a tag.
 */
public class Logger {

    private static final String TAG = "april";

    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void i(String msg) {
        print(Log.INFO, msg);
    }

    public static void debug(String msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void debugFormat(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String msg, Object... args) {
        print(Log.INFO, msg, args);
    }

    public static void infoFormat(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String msg, Object... args) {
        print(Log.WARN, msg, args);
    }

    public static void error(String msg) {
        print(Log.ERROR, msg);
    }

    public static void error(Throwable t) {
        if (enabled) {
            // Logs at ERROR under TAG, with the throwable's toString as the message and its stack
            // trace attached.
            Log.e(TAG, String.valueOf(t), t);
        }
    }

    private static void print(int priority, String first, Object... args) {
        if (!enabled) {
            return;
        }
        String tag = TAG;
        String msg = first;
        // With no arguments, first is printed as-is under TAG even if it holds '%': log("100%")
        // prints "100%".
        if (args.length > 0) {
            if (first != null && first.indexOf('%') >= 0) {
                try {
                    // A mismatch such as ("%d", "x") throws an IllegalFormatException; the
                    // fallback appends the joined arguments with no separator, giving "%dx".
                    msg = String.format(first, args);
                } catch (IllegalFormatException e) {
                    msg = first + join(args);
                }
            } else {
                // The tag form: debugFormat("Edit", "done") logs "done" under tag "Edit".
                // log("value", 3) also takes this path and logs "3" under tag "value". A null
                // first falls back to TAG.
                tag = first == null ? TAG : first;
                msg = join(args);
            }
        }
        // String.valueOf makes a null message print as the text "null".
        Log.println(priority, tag, String.valueOf(msg));
    }

    private static String join(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                // A Throwable argument expands to its full stack trace; other arguments are
                // concatenated with no separator.
                sb.append(Log.getStackTraceString((Throwable) arg));
            } else {
                sb.append(arg);
            }
        }
        return sb.toString();
    }
}
