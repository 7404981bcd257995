/*
 * Works out the distribution channel once and caches it in a static for the life of the process.
 */
package us.renbenix.april.appbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ChannelUtils {

    private static final String DEFAULT_CHANNEL = "GoogleMarket";

    private static String channel;

    /**
     * @return the manifest's UMENG_CHANNEL meta-data, or the store channel when there is none
     */
    public static String getChannel(Context context) {
        // The result is cached after the first call, the default included, so the manifest is read
        // only once.
        if (channel == null) {
            String value = null;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    // Bundle.getString returns null for a value stored as another type, which also
                    // leads to the default.
                    value = info.metaData.getString("UMENG_CHANNEL");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Falls back to the default channel.
            }
            // A missing or empty value becomes DEFAULT_CHANNEL.
            channel = TextUtils.isEmpty(value) ? DEFAULT_CHANNEL : value;
        }
        return channel;
    }
}
