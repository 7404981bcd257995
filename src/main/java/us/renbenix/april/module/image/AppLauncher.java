/*
 * Checks whether an app package is installed, then either starts it or sends the user to a store
 * page for it. openStore picks the store from the default locale. For zh_CN with the alternative
 * market present, it targets that market package. Otherwise it uses Google Play when that is
 * installed and available, and otherwise the default market request. openMarketPage is the
 * fallback when no activity handles the request. launchCamera360 applies this to one fixed
 * package.
 */
package us.renbenix.april.module.image;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;

import us.renbenix.april.module.market.MarketLauncher;

public class AppLauncher {

    public static boolean isAppInstalled(Context context, String packageName) {
        // Both checks must pass, so a package with no launcher activity counts as not installed
        // even when its info exists. Empty or null names give false without querying.
        if (!TextUtils.isEmpty(packageName)) {
            Intent intentLaunchApp = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intentLaunchApp == null) {
                return false;
            }

            try {
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    public static void launchCamera360(Context context) {
        if (isAppInstalled(context, "camera360.lite.beauty.selfie.camera")) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("camera360.lite.beauty.selfie.camera");
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            openStore("camera360.lite.beauty.selfie.camera", context);
        }
    }

    public static boolean openStore(String packageName, Context context) {
        boolean isInstallTencentApp = MarketLauncher.isTencentMarketInstalled(context);
        String localLanguage = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        // The match is case-insensitive. A zh_CN device without that market fails both tests and
        // lands on the default-market branch, skipping Google Play as well.
        if (localLanguage.toLowerCase().equals("zh_cn") && isInstallTencentApp) {
            try {
                MarketLauncher.openInMarket(context, "com.tencent.android.qqdownloader",
                        packageName);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                MarketLauncher.openMarketPage(context, packageName);
            }
        } else if (!localLanguage.toLowerCase().equals("zh_cn")
                && MarketLauncher.isGooglePlayInstalled(context)
                && MarketLauncher.isGooglePlayAvailable(context)) {
            MarketLauncher.openGooglePlay(context, packageName);
        } else {
            try {
                MarketLauncher.openDefaultMarket(context, packageName);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                MarketLauncher.openMarketPage(context, packageName);
            }
        }
        return true;
    }
}
