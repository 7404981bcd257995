// Stand-in for the AppsFlyer attribution SDK (its obfuscated entry class as the app calls it); nothing is sent.
package com.appsflyer;

import android.app.Application;

public class h {

    private static final h instance = new h();

    private boolean collectImei = true;
    private boolean collectAndroidId = true;
    private String androidId;
    private String devKey;

    public static h c() {
        return instance;
    }

    /** Whether the IMEI may be collected. */
    public void b(boolean collect) {
        collectImei = collect;
    }

    /** Whether ANDROID_ID may be collected. */
    public void a(boolean collect) {
        collectAndroidId = collect;
    }

    /** The device id to report. */
    public void a(String androidId) {
        this.androidId = androidId;
    }

    /** Starts tracking; the stand-in only keeps the key. */
    public void a(Application application, String devKey) {
        this.devKey = devKey;
    }
}
