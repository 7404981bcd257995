package us.renbenix.april.module.gallery;

import android.app.Application;

/**
 * Holds the application for the photo gallery.
 */
public class GalleryManager {

    private static final GalleryManager instance = new GalleryManager();

    private Application application;

    public static GalleryManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}
