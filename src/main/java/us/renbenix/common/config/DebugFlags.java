/*
 * Holds one mutable static flag, false until code sets it at run time.
 */
package us.renbenix.common.config;

public class DebugFlags {

    /** Debug build: the crash handler clears the task before opening its report screen. */
    public static boolean debug = false;
}
