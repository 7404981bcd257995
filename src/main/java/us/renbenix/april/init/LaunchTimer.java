/*
 * Keeps one start time per key from SystemClock.elapsedRealtime, which keeps counting through deep
 * sleep. Marking a key again replaces its time, so getTime measures from the latest mark.
 */
package us.renbenix.april.init;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures start-up steps: getTime gives the milliseconds since the key was marked, -1 if never.
 */
public class LaunchTimer {

    private static final Map<String, Long> marks = new HashMap<>();

    public static void mark(String key) {
        marks.put(key, SystemClock.elapsedRealtime());
    }

    public static long getTime(String key) {
        Long start = marks.get(key);
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }
}
