/*
 * Adapts tag and message calls to Logger: d uses the tag form at DEBUG, while e joins tag and
 * message into one ERROR line under Logger's own tag.
 */
package us.renbenix.edit.sdk.core.utils;

import us.renbenix.common.log.Logger;

public class SdkLog {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into "null", so the message still prints.
        Logger.debugFormat(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Logger.error(tag + ": " + msg);
    }
}
