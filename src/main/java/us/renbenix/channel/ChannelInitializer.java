/*
 * init only logs the given channel string; the context is unused and nothing is stored.
 */
package us.renbenix.channel;

import android.content.Context;

import us.renbenix.common.log.Logger;

/**
 * Logs the distribution channel the app was installed from.
 */
public class ChannelInitializer {

    public static void init(Context context, String channel) {
        Logger.log("ChannelInitializer :init: channel = " + channel);
    }
}
