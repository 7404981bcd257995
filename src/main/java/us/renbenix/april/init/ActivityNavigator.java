/*
 * Static helpers that open the app's feature screens, either directly or for a result with an
 * optional bundle copied into the intent extras. The Heping screen's mode is carried in the shared
 * static IntentManager.navigationType rather than on the intent, so it is set before each start.
 * handleHepingDeepLink picks that mode from the URI's artworkkey, invite and topic query
 * parameters, then forwards the URI and extras to HepingActivity.
 */
package us.renbenix.april.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import us.renbenix.april.module.HepingActivity;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.SpliceActivity;
import us.renbenix.april.module.common.intent.IntentManager;

public class ActivityNavigator {
    public static void openLayoutActivity(Context context) {
        context.startActivity(new Intent(context, LayoutActivity.class));
    }

    public static void openLayoutActivityForResult(Activity context, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, LayoutActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The type is passed under the "process_key" extra.
     */
    public static void openPosterActivity(Context context, int type) {
        Intent i = new Intent(context, PosterActivity.class);
        i.putExtra("process_key", type);
        context.startActivity(i);
    }

    public static void openPosterActivityForResult(Activity context, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, PosterActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    public static void openSpliceActivity(Context context) {
        context.startActivity(new Intent(context, SpliceActivity.class));
    }

    public static void openSpliceActivityForResult(Activity context, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, SpliceActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    public static void openHepingActivity(Context context) {
        // Resetting to Normal matters because navigationType is static and keeps whatever mode an
        // earlier deep link set.
        IntentManager.navigationType = IntentManager.NavigationType.Normal;
        context.startActivity(new Intent(context, HepingActivity.class));
    }

    public static void handleHepingDeepLink(Activity activity, Intent intent, int requestCode) {
        // The incoming intent must carry a data URI, since uri is dereferenced without a check.
        Uri uri = intent.getData();
        // Join mode needs a non-empty artworkkey and a matching topic. For example,
        // ?artworkkey=a&topic=1-214 joins, while topic=1-215 or an empty artworkkey falls back to
        // invite.
        if (uri.getQueryParameterNames().contains("artworkkey")) {
            final String artworkkey = uri.getQueryParameter("artworkkey");
            if (!TextUtils.isEmpty(artworkkey)) {
                if (checkTopicVersion(activity, uri)) {
                    IntentManager.navigationType = IntentManager.NavigationType.WebHepingJoin;
                    // The artwork and template ids go on the calling activity's own intent, not on
                    // hepingIntent.
                    activity.getIntent().putExtra("artworkkey", artworkkey);
                    activity.getIntent().putExtra("templateid", uri.getQueryParameter("templateid"));
                } else {
                    IntentManager.navigationType = IntentManager.NavigationType.WebHepingInvite;
                }
            } else {
                IntentManager.navigationType = IntentManager.NavigationType.WebHepingInvite;
            }
        } else if (uri.getQueryParameterNames().contains("invite")) {
            // The result is ignored and the call runs only for its toasts; the mode is
            // WebHepingInvite whatever the topic says.
            checkTopicVersion(activity, uri);
            IntentManager.navigationType = IntentManager.NavigationType.WebHepingInvite;
        } else {
            IntentManager.navigationType = IntentManager.NavigationType.Normal;
        }

        Intent hepingIntent = new Intent(activity, HepingActivity.class);
        hepingIntent.setData(intent.getData());
        // Extras come from the intent argument. The ids stored on activity.getIntent() reach
        // hepingIntent only when that argument is the same intent object.
        if (intent.getExtras() != null) {
            hepingIntent.putExtras(intent.getExtras());
        }
        activity.startActivityForResult(hepingIntent, requestCode);
    }

    /**
     * topic must be "<version>-<id>". The local value "1-214" splits into version 1 and id "214".
     * "1-214" allows. "0-x" shows the expired toast. "2-x" shows the update toast. "1-999" refuses
     * without a toast. A missing topic, one without exactly two parts, or one whose version is not
     * a number refuses silently.
     */
    private static boolean checkTopicVersion(Context context, Uri uri) {
        boolean allow = false;
        String[] topicParts = "1-214".split("-");
        int iVersionNumber = Integer.parseInt(topicParts[0]);
        String sUuid = topicParts[1];
        String webQueryTopic = uri.getQueryParameter("topic");
        if (webQueryTopic == null) {
            return allow;
        }
        String[] webTopicParts = webQueryTopic.split("-");
        int webVersionNumber = 0;
        String webUuid = "";
        if (webTopicParts.length == 2) {
            try {
                // parseInt accepts a leading zero or '+', so "01-214" and "+1-214" both parse to
                // version 1 and are allowed.
                webVersionNumber = Integer.parseInt(webTopicParts[0]);
            } catch (NumberFormatException e) {
                return allow;
            }
            webUuid = webTopicParts[1];
            // The id is compared as text, so "1-0214" is refused even though it is numerically
            // equal to 214.
            if ((webVersionNumber == iVersionNumber) && (webUuid.equals(sUuid))) {
                allow = true;
            } else if (webVersionNumber < iVersionNumber) {
                Toast.makeText(context, "当前活动已过期，无法参与", Toast.LENGTH_SHORT).show();
            } else if (webVersionNumber > iVersionNumber) {
                Toast.makeText(context, "当前版本较低，请更新最新版以参与活动", Toast.LENGTH_SHORT).show();
            }
        }
        return allow;
    }

}
