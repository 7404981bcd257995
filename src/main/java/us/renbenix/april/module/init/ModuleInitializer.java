package us.renbenix.april.module.init;

import android.app.Application;

import us.renbenix.april.module.puzzletogether.TemplateCache;
import us.renbenix.common.log.Logger;

/**
 * Holds the application for the editor modules.
 */
public class ModuleInitializer {

    private static final ModuleInitializer instance = new ModuleInitializer();

    private Application application;

    public static ModuleInitializer getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        TemplateCache.getInstance().loadTemplates();
        Logger.log("ModuleInitializer :init:");
    }
}
