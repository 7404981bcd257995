// Stand-in for the AppsFlyer attribution SDK (its obfuscated entry class as the app calls it); nothing is sent.
package com.appsflyer;

import android.app.Application;

public class h {

    private static final h instance = new h();

    public static h c() {
        return instance;
    }

    /** Whether the IMEI may be collected. */
    public void b(boolean collect) {
    }

    /** Whether ANDROID_ID may be collected. */
    public void a(boolean collect) {
    }

    /** The device id to report. */
    public void a(String androidId) {
    }

    /** Starts tracking. */
    public void a(Application application, String devKey) {
    }
}
