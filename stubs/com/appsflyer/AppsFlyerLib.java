// Stand-in for the AppsFlyer attribution SDK (its entry class); nothing is sent.
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Whether the IMEI may be collected. */
    public void setCollectIMEI(boolean collect) {
    }

    /** Whether ANDROID_ID may be collected. */
    public void setCollectAndroidID(boolean collect) {
    }

    /** The device id to report. */
    public void setAndroidIdData(String androidId) {
    }

    /** Starts tracking. */
    public void startTracking(Application application, String devKey) {
    }
}
