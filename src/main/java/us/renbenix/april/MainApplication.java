/*
 * Sets up the application. In the main process only, it initialises xUtils, HTTP parameters with
 * the channel, timed app init, device info, AppsFlyer, AVOSCloud, ads and the channel. Push setup
 * then runs in every process. Configuration changes are forwarded to DeviceUtils, and Glide
 * resources are released on terminate.
 */
package us.renbenix.april;

import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.avos.avoscloud.AVOSCloud;

import org.xutils.x;

import us.renbenix.adapril.AdManager;
import us.renbenix.advsdk.PgAdvConstants;
import us.renbenix.april.appbase.AppConfig;
import us.renbenix.april.appbase.glide.GlideConfigurator;
import us.renbenix.april.appbase.util.AppInfoUtils;
import us.renbenix.april.appbase.util.ChannelUtils;
import us.renbenix.april.appbase.util.DeviceUtils;
import us.renbenix.april.init.AppInitializer;
import us.renbenix.april.init.LaunchTimer;
import us.renbenix.channel.ChannelInitializer;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.poster.utils.HttpParamsBuilder;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // don't initialize while component process
        if (AppInfoUtils.isMainProcess(this)) {
            // xutils 初始化
            x.Ext.init(this);

            // Marked before AppInitializer.init so the logged time covers that init.
            LaunchTimer.mark("app_launch_time");
            HttpParamsBuilder.init(ChannelUtils.getChannel(this));
            AppInitializer.init(this);
            Logger.log("MainApplication :onCreate: appTime = " + LaunchTimer.getTime("app_launch_time"));

            DeviceUtils.init(this);

            initAppsFlyer();
            initCloud();

            // From API 24, an empty VmPolicy is installed, replacing any VM checks set earlier
            // with none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            // Ads run in QA mode when AppConfig.isQa is set, and in release mode otherwise.
            AdManager.getInstance().init(this, AppConfig.isQa ? PgAdvConstants.Mode.MODE_QA : PgAdvConstants.Mode.MODE_RELEASE, "GoogleMarket");
            ChannelInitializer.init(this, ChannelUtils.getChannel(this));
        }
        // Outside the if, so every process of the app sets up push.
        AppInitializer.initPush(this);
    }

    private void initCloud() {
        AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID", "YOUR_AVOS_CLIENT_KEY");
    }

    /**
     * IMEI and Android ID collection are switched off, and the ID read here is handed over only
     * when non-null, before tracking starts.
     */
    private void initAppsFlyer() {
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);

        String deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null) {
            AppsFlyerLib.getInstance().setAndroidIdData(deviceId);
        }
        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps DeviceUtils in step with the new configuration.
        DeviceUtils.updateConfiguration(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        GlideConfigurator.getInstance().release();
    }
}
