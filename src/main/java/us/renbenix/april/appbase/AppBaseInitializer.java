/*
 * Sets up the shared view and device helpers from the Application, in a fixed order, before the
 * rest of the app uses them.
 */
package us.renbenix.april.appbase;

import android.app.Application;

import us.renbenix.april.appbase.util.DeviceUtils;
import us.renbenix.april.appbase.util.ViewUtils;

public class AppBaseInitializer {

    /**
     * Sets up the base layer first, so classes that read screen metrics or the device's layout
     * direction while they load find them ready.
     */
    public static void init(Application app) {
        ViewUtils.getInstance().init(app);
        // DeviceUtils keeps a copy of the configuration as it is now; later changes reach it only
        // through updateConfiguration.
        DeviceUtils.init(app);
    }
}
