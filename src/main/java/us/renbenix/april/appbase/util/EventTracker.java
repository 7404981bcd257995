/*
 * Writes an event and its key/value arguments to Logger as one line.
 */
package us.renbenix.april.appbase.util;

import us.renbenix.common.log.Logger;

/**
 * Records a user event with its key/value pairs in the log.
 */
public class EventTracker {

    public static void trackEvent(String event, Object... keyValuePairs) {
        StringBuilder sb = new StringBuilder("EventTracker :trackEvent: ").append(event);
        // Takes the arguments two at a time and drops an unpaired last key, so ("open", "page",
        // "home", "x") logs "open page=home".
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            sb.append(' ').append(keyValuePairs[i]).append('=').append(keyValuePairs[i + 1]);
        }
        Logger.log(sb.toString());
    }
}
