/*
 * Keeps one shared instance, and init must run before any path call, because getInstallPath calls
 * getFilesDir on the stored context and a null context throws NullPointerException. init stores
 * the application context rather than the context it is given.
 */
package us.renbenix.resource.lib;

import android.content.Context;

import java.io.File;

import us.renbenix.resource.poster.model.PGPosterResItem;

/**
 * Where installed products live: &lt;files&gt;/product/&lt;type&gt;/&lt;guid&gt;/.
 */
public class PGProductResMgr {
    private static final PGProductResMgr INSTANCE = new PGProductResMgr();
    private Context context;

    public static PGProductResMgr instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The folder of one type of product, ending with a separator. */
    public String getInstallPath(String type) {
        // Type "font" gives the files directory, then "/product/font/"; the folder is not created
        // here.
        return new File(context.getFilesDir(), "product/" + type).getAbsolutePath() + File.separator;
    }

    /** The folder a poster's files are installed in, ending with a separator. */
    public String getPdtInstallPath(PGPosterResItem resItem) {
        // A poster with guid "p1" gives the poster folder, then "p1/".
        return getInstallPath("poster") + resItem.guid + File.separator;
    }
}
