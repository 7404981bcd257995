/*
 * init stores the channel in one static field shared across the process; each call replaces the
 * previous value.
 */
package us.renbenix.resource.poster.utils;

/**
 * The common parameters of resource requests; the channel is the only one the app sets.
 */
public class HttpParamsBuilder {
    private static String sChannel;

    public static void init(String channel) {
        sChannel = channel;
    }
}
