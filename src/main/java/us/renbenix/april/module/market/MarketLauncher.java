/*
 * Checks which store apps are installed and starts a view intent for an app's details page. It
 * does this either through a market details intent aimed at a given store package, or at any
 * handler when that package is null, or through the store's web page. Each intent carries
 * FLAG_ACTIVITY_NEW_TASK, so a context that is not an activity can start it.
 */
package us.renbenix.april.module.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens an app's page in a market app or, failing that, on the web. The open methods throw
 * ActivityNotFoundException when nothing handles the page.
 */
public class MarketLauncher {

    private static final String TENCENT_MARKET = "com.tencent.android.qqdownloader";
    private static final String GOOGLE_PLAY = "com.android.vending";

    public static boolean isTencentMarketInstalled(Context context) {
        return isInstalled(context, TENCENT_MARKET);
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return isInstalled(context, GOOGLE_PLAY);
    }

    /**
     * Play is available when it is enabled and handles a market page.
     */
    public static boolean isGooglePlayAvailable(Context context) {
        try {
            // A disabled store counts as unavailable even though it is installed.
            if (!context.getPackageManager().getApplicationInfo(GOOGLE_PLAY, 0).enabled) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // This asks only whether the Play package resolves a market details intent at all.
        return marketIntent(GOOGLE_PLAY, "")
                .resolveActivity(context.getPackageManager()) != null;
    }

    public static void openInMarket(Context context, String marketPackage, String packageName) {
        context.startActivity(marketIntent(marketPackage, packageName));
    }

    public static void openGooglePlay(Context context, String packageName) {
        openInMarket(context, GOOGLE_PLAY, packageName);
    }

    public static void openDefaultMarket(Context context, String packageName) {
        openInMarket(context, null, packageName);
    }

    public static void openMarketPage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent marketIntent(String marketPackage, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // A null package leaves the intent open to any app that handles it, which
        // openDefaultMarket relies on; a set package limits it to that store.
        intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; flags of 0 ask for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
