/*
 * init only forwards the Application to PGProductResMgr.init, which keeps its application context.
 * Lookups through PGProductResMgr, such as install paths, need this call to have run first.
 */
package us.renbenix.edit.sdk.core;

import android.app.Application;

import us.renbenix.resource.lib.PGProductResMgr;

/**
 * The edit core: one instance per edit session is handed to the renderers. init sets up the
 * resource SDK with the application.
 */
public class PGEditCoreAPI {

    public static void init(Application app) {
        PGProductResMgr.instance().init(app);
    }
}
