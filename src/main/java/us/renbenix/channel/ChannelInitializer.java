package us.renbenix.channel;

import android.content.Context;

import us.renbenix.common.log.Logger;

/**
 * Records the distribution channel the app was installed from.
 */
public class ChannelInitializer {

    private static String channel;

    public static void init(Context context, String channel) {
        ChannelInitializer.channel = channel;
        Logger.log("ChannelInitializer :init: channel = " + channel);
    }
}
