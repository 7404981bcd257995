/*
 * Holds a single instance created at class load; init receives the application and does nothing
 * with it.
 */
package us.renbenix.april.module.gallery;

import android.app.Application;

/**
 * The photo gallery's start-up hook; the gallery keeps no app-wide state.
 */
public class GalleryManager {

    private static final GalleryManager instance = new GalleryManager();

    public static GalleryManager getInstance() {
        return instance;
    }

    public void init(Application application) {
    }
}
