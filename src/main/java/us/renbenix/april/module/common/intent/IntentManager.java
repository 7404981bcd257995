/*
 * Keeps one process-wide record of the navigation data parsed from an incoming Intent and answers
 * questions about it. A caller first hands the Intent to parseIntent; after that the action checks
 * and startNavigation read the stored IntentInfo, and before it, or after reset, they report false
 * or do nothing. As an Observable it also relays arbitrary objects to registered observers through
 * notifyChanged, and it stores a ready flag without acting on it.
 */
package us.renbenix.april.module.common.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Observable;

public class IntentManager extends Observable {
    /**
     * Each constant carries a string value that isThirdInvoke compares, so only ThirdLayout,
     * ThirdPoster and ThirdSplice answer true.
     */
    public enum NavigationType {
        Normal("normal"),
        ThirdLayout("third_layout"),
        ThirdPoster("third_poster"),
        ThirdSplice("third_splice"),

        WebHepingInvite("web_heping_invite"),
        WebHepingJoin("web_heping_join")
        ;


        private String value;

        NavigationType(String value){
            this.value = value;
        }

        public boolean isThirdInvoke() {
            return value.equals(ThirdLayout.value) || value.equals(ThirdPoster.value) || value.equals(ThirdSplice.value);
        }
    }

    /**
     * Static and separate from the singleton, so reset leaves it as it was.
     */
    public static NavigationType navigationType = NavigationType.Normal;

    private static IntentManager instance;

    public static IntentManager getInstance() {
        if (instance == null) {
            synchronized (IntentManager.class) {
                if (instance == null) {
                    instance = new IntentManager();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh instance, so the parsed data and ready flag start over
     * as null and false, and observers registered on the old instance are no longer reached.
     */
    public static void reset() {
        instance = null;
    }

    private IntentInfo navigationInfo;

    private boolean ready = false;

    private IntentManager() {
    }

    public void parseIntent(Intent intent) {
        navigationInfo = IntentInfo.parse(intent);
    }

    public boolean hasNavigationInfo() {
        return navigationInfo != null;
    }

    /**
     * All three action checks give false when nothing was parsed, and compare from the literal's
     * side so a null action also gives false instead of throwing.
     */
    public boolean isLayoutAction() {
        if (navigationInfo == null) {
            return false;
        }
        return "action_layout".equals(navigationInfo.action);
    }

    public boolean isPosterAction() {
        if (navigationInfo == null) {
            return false;
        }
        return "action_poster".equals(navigationInfo.action);
    }

    public boolean isSpliceAction() {
        if (navigationInfo == null) {
            return false;
        }
        return "action_splice".equals(navigationInfo.action);
    }

    public IntentInfo getNavigationInfo() {
        return navigationInfo;
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set.
     */
    public final void notifyChanged(Object object) {
        setChanged();
        notifyObservers(object);
    }

    /**
     * Every guard returns silently: a missing parse, an empty package or class name, or a target
     * that is absent or not exported launches nothing and reports no error.
     */
    public void startNavigation(Context context, Bundle bundle) {
        if (navigationInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(navigationInfo.packageName)) {
            return;
        }
        if (TextUtils.isEmpty(navigationInfo.className)) {
            return;
        }
        if (!isExportedActivity(context, navigationInfo.packageName, navigationInfo.className)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(navigationInfo.packageName, navigationInfo.className);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * getActivityInfo throws NameNotFoundException when the package or activity is not installed,
     * which becomes false.
     */
    private static boolean isExportedActivity(Context context, String packageName, String className) {
        try {
            ActivityInfo info = context.getPackageManager()
                    .getActivityInfo(new ComponentName(packageName, className), 0);
            return info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public static boolean logEnabled = false;

    public boolean isPgAprilScheme(Intent intent) {
        if (intent == null) {
            return false;
        }
        return "pgapril".equals(intent.getScheme());
    }
}
