/*
 * Holds global build flags as mutable statics, all false until start-up code sets them.
 */
package us.renbenix.april.appbase;

public class AppConfig {

    /** Debug build: crash screen, channel toast and logging. Set at start-up. */
    public static boolean isDebug = false;

    /** Short alarm intervals and debug output for the background services. */
    public static boolean DEBUG = false;

    /** QA build: the ad SDK runs in its QA mode. */
    public static boolean isQa = false;
}
