/*
 * Manages the app's share image folder, builds time-based image paths and routes a share request
 * to a target site. createShareFolder makes sure the share folder exists as a directory, and
 * clearShareFolder empties its files. getShareImagePath names a new image inside it, and all three
 * find the folder through getShareFolder. siteShare checks the share info and that the site's app
 * is installed. It then hands WeChat friends sharing to WechatHelper and every other site to
 * PGShareManager.
 */
package us.renbenix.april.module.share.util;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

import us.renbenix.april.appbase.util.AppInfoUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.image.StoragePaths;
import us.renbenix.april.module.image.StorageUtils;
import us.renbenix.common.log.Logger;
import us.renbenix.share.core.PGShareInfo;
import us.renbenix.share.core.PGShareListener;
import us.renbenix.share.core.PGShareManager;
import us.renbenix.share.core.ShareSite;

public class ShareTools {

    public static void createShareFolder(Context context) {
        String folderPath = getShareFolder(context);
        File file = new File(folderPath);
        // A missing folder is created along with any missing parent directories.
        if (!file.exists()) {
            boolean result = file.mkdirs();
            Logger.debug("ShareTools :createShareFolder: create = %s", result);
        } else if (file.isFile()) {
            boolean result = file.delete();
            result = result && file.mkdirs();
            Logger.debug("ShareTools :createShareFolder: create = %s", result);
        } else {
            Logger.debug("ShareTools :createShareFolder: create = true");
        }
    }

    public static void clearShareFolder(Context context) {
        String folderPath = getShareFolder(context);
        File file = new File(folderPath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the path cannot be listed, so that case and an empty
            // folder both skip the loop.
            if (files != null && files.length > 0) {
                for (File item : files) {
                    // Only plain files at the top level are deleted; subdirectories and their
                    // contents stay, and a failed delete is ignored.
                    if (item.isFile()) {
                        item.delete();
                    }
                }
            }
        }
    }

    public static String createAprilFileName() {
        String folder = StoragePaths.getDcimPath() + "APRIL";
        // The current time in milliseconds is passed to buildImagePath, so the path depends on
        // when this is called.
        return StoragePaths.buildImagePath(System.currentTimeMillis(), folder);
    }

    public static String createTimestampFileName() {
        String folder = StoragePaths.getCameraPath();
        return StoragePaths.buildImagePath(System.currentTimeMillis(), folder);
    }

    public static String getShareImagePath(Context context) {
        String folder = getShareFolder(context);
        return StoragePaths.buildImagePath(System.currentTimeMillis(), folder);
    }

    public static String getShareFolder(Context context) {
        return StorageUtils.getFolder(context, "SHARE");
    }

    public static void siteShare(final Context context, final ShareSite site, final PGShareInfo shareInfo, final PGShareListener listener) {
        // A null share info is only logged; the listener gets no callback.
        if (shareInfo == null) {
            Logger.debug("SiteLayout :siteShare: shareInfo is null");
            return;
        }

        boolean installed = AppInfoUtils.isAppInstalled(context, site.getPackageName());
        if (installed) {
            doSiteShare(context, site, shareInfo, listener);
        } else {
            // When the site's app is missing, the user sees a short toast and the listener is not
            // called.
            Toast.makeText(context, R.string.share_install, Toast.LENGTH_SHORT).show();
        }
    }

    private static void doSiteShare(final Context context, final ShareSite site, final PGShareInfo shareInfo, final PGShareListener listener) {
        // WeChat friends sharing goes through WechatHelper, which needs its register call to have
        // run first; all other sites go to PGShareManager.
        if (site == ShareSite.WECHAT_FRIENDS) {
            WechatHelper.getInstance().share(shareInfo, listener);
        } else {
            PGShareManager.getInstance().siteShare(context, site, shareInfo, listener);
        }
    }

}
