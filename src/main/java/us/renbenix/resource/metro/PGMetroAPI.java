/*
 * getMetroList reads the JSON asset once, parses it with Gson into ResourceTree, caches the tree
 * and returns the same list on later calls. getMetroIcon maps an icon file name to a drawable id
 * by its name. Both get their context from PGProductResMgr, so its init must have run.
 */
package us.renbenix.resource.metro;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.utils.AssetsUtils;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.metro.model.PGMetroResItem;

/**
 * The metro tile products, shipped with the app in assets metro/resource_tree.json. Metro icons
 * are drawables of the app, named after the icon file.
 */
public class PGMetroAPI {
    private static final String TAG = PGMetroAPI.class.getSimpleName();
    private static final String TREE_ASSET = "metro/resource_tree.json";
    private static final PGMetroAPI INSTANCE = new PGMetroAPI();

    private ResourceTree tree;

    private static class ResourceTree {
        /**
         * Starts as an empty list, so a tree whose JSON has no "metros" key still yields a list.
         */
        List<PGMetroResItem> metros = new ArrayList<PGMetroResItem>();
    }

    public static PGMetroAPI getInstance() {
        return INSTANCE;
    }

    /** Every shipped metro tile, in tree order; empty when the tree cannot be read. */
    public synchronized List<PGMetroResItem> getMetroList() {
        if (tree == null) {
            try {
                String json = AssetsUtils.getAssetsFileContent(PGProductResMgr.instance().getContext(), TREE_ASSET);
                tree = new Gson().fromJson(json, ResourceTree.class);
            } catch (IOException e) {
                Logger.error(TAG + ": read metro tree failed: " + e.getMessage());
                // On a read failure nothing is cached, so the next call reads the asset again;
                // each failure returns a fresh empty list.
                return new ArrayList<PGMetroResItem>();
            }
        }
        // Returns the cached list itself, so changes a caller makes are seen by every later
        // caller.
        return tree.metros;
    }

    /**
     * The drawable for a file name such as "weather_clear-day.png" (drawable weather_clear_day),
     * or 0 when the app has none.
     */
    public int getMetroIcon(String fileName) {
        Context context = PGProductResMgr.instance().getContext();
        // Only the last extension is stripped, then dashes become underscores: "a.b.png" becomes
        // "a.b", and a name with no dot is kept whole. getIdentifier returns 0 when no drawable
        // has that name.
        String name = fileName.replaceAll("\\.[^.]*$", "").replace('-', '_');
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
