// Stand-in for xUtils 3 (obfuscated build): the entry point that keeps the application.
package org.xutils;

import android.app.Application;

public class x {
    private static Application app;

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
