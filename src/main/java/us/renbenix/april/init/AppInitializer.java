/*
 * Runs the app's startup sequence for an Application. It forces the debug flag off, runs the base
 * initializer, and installs crash reporting. It then sets up the editing, image, gallery, weather,
 * location and feature managers on the calling thread, and starts a background thread for share
 * and WeChat setup. Crash reporting depends on AppConfig.isDebug: the local CrashHandler when it
 * is set, otherwise the Bugly CrashReport SDK. initPush registers with Umeng push, but init itself
 * does not call it.
 */
package us.renbenix.april.init;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.IOException;

import us.renbenix.april.appbase.AppBaseInitializer;
import us.renbenix.april.appbase.AppConfig;
import us.renbenix.april.appbase.glide.GlideConfigurator;
import us.renbenix.april.appbase.util.AppInfoUtils;
import us.renbenix.april.appbase.util.ChannelUtils;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.crash.CrashHandler;
import us.renbenix.april.feature.FeatureManager;
import us.renbenix.april.module.common.cache2.LocationWeatherManager;
import us.renbenix.april.module.common.service.AlarmService;
import us.renbenix.april.module.common.service.LocationStartTask;
import us.renbenix.april.module.common.service.TaskRegistry;
import us.renbenix.april.module.gallery.GalleryManager;
import us.renbenix.april.module.init.ModuleInitializer;
import us.renbenix.april.module.share.util.WechatHelper;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.utils.AssetsUtils;
import us.renbenix.location.PGLocationManager;
import us.renbenix.share.core.PGShareManager;
import us.renbenix.weather.PGWeatherManager;

/**
 * Startup wiring for the app. init sets the debug flag first, so that every debug check made
 * later in startup sees false.
 */
public class AppInitializer {

    public static void init(final Application app) {
        AppConfig.isDebug = false;
        AppBaseInitializer.init(app);

        showChannelToast(app);
        // Crash reporting is installed before the main-thread and background setup, so failures in
        // those later steps reach it.
        initCrashReport(app);

        initMainThread(app);
        initBackgroundWork(app);
    }

    public static void showChannelToast(Context context) {
        // The channel is read on every call even though it is shown only when debugging.
        String channel = ChannelUtils.getChannel(context);
        if (AppConfig.isDebug) {
            Toast.makeText(context, channel, Toast.LENGTH_SHORT).show();
        }
    }

    public static void initCrashReport(Context context) {
        // The branch is chosen by AppConfig.isDebug at the time of the call.
        if (AppConfig.isDebug) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        } else {
            String channel = ChannelUtils.getChannel(context);
            String versionName = AppInfoUtils.getVersionName(context);
            String packageName = AppInfoUtils.getPackageName(context);

            // The strategy tags every Bugly report with the channel, version name and package
            // name.
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(channel);
            strategy.setAppVersion(versionName);
            strategy.setAppPackageName(packageName);
            // The third argument, false, turns off Bugly's own debug mode.
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        }
    }

    public static void initPush(Context context) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setDebugMode(false);
        pushAgent.setResourcePackageName("us.renbenix.april");
        // The push message channel is the same channel string used to tag crash reports.
        pushAgent.setMessageChannel(ChannelUtils.getChannel(context));
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.i("PushSdk :deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    public static void initBackgroundWork(final Application app) {
        // Share configuration is read from the share.json asset on its own thread. An IOException
        // there also skips the WeChat registration that follows.
        new Thread() {
            @Override
            public void run() {
                try {
                    long time = SystemClock.elapsedRealtime();
                    String jsonString = AssetsUtils.getAssetsFileContent(app, "share.json");
                    PGShareManager.getInstance().init(app, jsonString);
                    WechatHelper.getInstance().register(app);
                    // Logs how many milliseconds the background setup took, measured on the
                    // elapsed-realtime clock.
                    Logger.i("AppInitWorker :initInBackThread: time = " + (SystemClock.elapsedRealtime() - time));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static void initMainThread(Application app) {
        long time = SystemClock.elapsedRealtime();
        // Logging is switched before any manager starts, so their log calls follow the flag.
        Logger.setEnabled(AppConfig.isDebug);

        PGEditCoreAPI.init(app);

        ViewUtils.getInstance().init(app);
        GlideConfigurator.getInstance().init(app);

        GalleryManager.getInstance().init(app);

        PGWeatherManager.getInstance().init(app);
        PGLocationManager.getInstance().initialize(app);
        LocationWeatherManager.getInstance().init(app);
        TaskRegistry.getInstance().addTask(new LocationStartTask(app));
        AlarmService.scheduleAlarm(app);

        ModuleInitializer.getInstance().init(app);
        FeatureManager.getInstance().init(app);
        // start is called on the same FeatureManager instance only after its init has run.
        FeatureManager.getInstance().start();
        Logger.i("AppInitWorker :initInMainThread: time = " + (SystemClock.elapsedRealtime() - time));
    }
}
