/*
 * Sends an image to a chosen site's app through an explicit ACTION_SEND intent. init must run
 * first, because it stores each site's package name in the shared ShareSite constants, and
 * siteShare reads those names to target the intent.
 */
package us.renbenix.share.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

import us.renbenix.common.log.Logger;

/**
 * Hands a picture to a site's app with a share intent.
 */
public class PGShareManager {
    private static final PGShareManager INSTANCE = new PGShareManager();

    public static PGShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * json: {"sites": {"QQ": "com.tencent.mobileqq", ...}}, the app package of each site.
     */
    public void init(Context context, String json) {
        try {
            // Any site key that is not an exact ShareSite constant name makes valueOf throw
            // IllegalArgumentException, which the JSONException handler does not catch.
            JSONObject sites = new JSONObject(json).getJSONObject("sites");
            for (Iterator<String> it = sites.keys(); it.hasNext(); ) {
                String site = it.next();
                ShareSite.valueOf(site).setPackageName(sites.getString(site));
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /**
     * The image goes as a file URI (the app allows them, see MainApplication); the listener hears
     * whether the site's app was started.
     */
    public void siteShare(Context context, ShareSite site, PGShareInfo info, PGShareListener listener) {
        try {
            // The type is always image/jpeg whatever the file holds; setPackage limits resolution
            // to that site's app.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg").setPackage(site.getPackageName())
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(info.getImageUri())))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // the platform throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // When the site's app is missing, startActivity throws ActivityNotFoundException and
            // only onShareError is called.
            if (listener != null) {
                listener.onShareComplete(site, true);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onShareError(site, e);
            }
        }
    }
}
