/*
 * Turns a launching intent's extras into an IntentInfo, or null when there is nothing to act on.
 */
package us.renbenix.april.module.common.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * What a calling app sends: the editor to open (extra "action": action_layout, action_poster or
 * action_splice) and its activity that gets the result (extras "package_name" and "class_name").
 */
public class IntentInfo {

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_CLASS_NAME = "class_name";

    public String action;
    public String packageName;
    public String className;

    /**
     * @return null when the intent carries no action from a calling app
     */
    public static IntentInfo parse(Intent intent) {
        // A null intent and an intent without extras both end as null here, so callers need only
        // one check.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || TextUtils.isEmpty(extras.getString(EXTRA_ACTION))) {
            return null;
        }
        IntentInfo info = new IntentInfo();
        info.action = extras.getString(EXTRA_ACTION);
        // Package and class are not required: an intent with only action "action_poster" gives an
        // info whose packageName and className are null.
        info.packageName = extras.getString(EXTRA_PACKAGE_NAME);
        info.className = extras.getString(EXTRA_CLASS_NAME);
        return info;
    }
}
