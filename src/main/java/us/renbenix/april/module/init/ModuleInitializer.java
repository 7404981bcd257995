/*
 * An eagerly created singleton. init fills the puzzle-together TemplateCache on the calling thread
 * and only then logs.
 */
package us.renbenix.april.module.init;

import android.app.Application;

import us.renbenix.april.module.puzzletogether.TemplateCache;
import us.renbenix.common.log.Logger;

/**
 * Start-up of the editor modules: loads the puzzle-together templates.
 */
public class ModuleInitializer {

    private static final ModuleInitializer instance = new ModuleInitializer();

    public static ModuleInitializer getInstance() {
        return instance;
    }

    public void init(Application application) {
        TemplateCache.getInstance().loadTemplates();
        Logger.log("ModuleInitializer :init:");
    }
}
