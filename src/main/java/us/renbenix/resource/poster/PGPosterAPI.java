/*
 * Installs the bundled poster and font files, then answers read-only queries over the installed
 * resource tree. startPullResourceTree parses the bundled JSON, copies every listed file with
 * copyAsset, writes the same JSON beside the poster products, and only then publishes it in tree.
 * getTree returns that object, or reads the written file on the first query of a later run. Both
 * methods are synchronized on the singleton, so a query that needs the tree waits for a running
 * pull.
 */
package us.renbenix.resource.poster;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.utils.AssetsUtils;
import us.renbenix.edit.sdk.core.utils.FileUtils;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGPosterTag;

/**
 * The poster products. The resource tree (assets poster/resource_tree.json) and its files ship
 * with the app; pulling the tree installs them into the product folders, and the queries read
 * the installed tree.
 */
public class PGPosterAPI {
    private static final String TAG = PGPosterAPI.class.getSimpleName();
    private static final String TREE_ASSET = "poster/resource_tree.json";
    private static final String TREE_FILE = "resource_tree.json";
    private static final PGPosterAPI INSTANCE = new PGPosterAPI();

    /**
     * Cached tree; null until a pull succeeds or getTree reads the installed file, and once set
     * getTree never reads the disk again.
     */
    private ResourceTree tree;

    /**
     * Shape that Gson fills from the tree JSON; the preset empty lists are what getTree returns
     * when nothing is installed.
     */
    private static class ResourceTree {
        List<PGFontResItem> fonts = new ArrayList<PGFontResItem>();
        List<PGPosterResItem> posters = new ArrayList<PGPosterResItem>();
    }

    public static PGPosterAPI getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the tree: copies every font and poster file to its product folder, then records
     * the tree. A failure is logged and leaves the earlier installed tree in place.
     */
    public synchronized void startPullResourceTree() {
        PGProductResMgr mgr = PGProductResMgr.instance();
        Context context = mgr.getContext();
        try {
            String json = AssetsUtils.getAssetsFileContent(context, TREE_ASSET);
            ResourceTree pulled = new Gson().fromJson(json, ResourceTree.class);
            for (PGFontResItem font : pulled.fonts) {
                copyAsset(context, "font/" + font.file, PGFontAPI.getInstance().getInstallPath(font.guid) + font.file);
            }
            for (PGPosterResItem resItem : pulled.posters) {
                for (String file : resItem.files) {
                    copyAsset(context, "poster/" + resItem.guid + "/" + file, mgr.getPdtInstallPath(resItem) + file);
                }
            }
            // The tree file is written only after every copy has finished, so an installed tree
            // never lists a file that failed to copy.
            OutputStream out = new FileOutputStream(mgr.getInstallPath("poster") + TREE_FILE);
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Published last: an exception before this line leaves the previous tree in place,
            // though files already copied stay overwritten.
            tree = pulled;
        } catch (IOException e) {
            Logger.error(TAG + ": pull resource tree failed: " + e.getMessage());
        }
    }

    private static void copyAsset(Context context, String asset, String path) throws IOException {
        // Existing target files are truncated and overwritten; the parent folders are created
        // first because FileOutputStream does not create them.
        File file = new File(path);
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(asset);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8 * 1024];
                FileUtils.copyStream(in, out, buf, buf.length);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** The installed tree; empty until the first pull. */
    private synchronized ResourceTree getTree() {
        // A missing or unreadable file gives a fresh empty tree that is not cached, so the file is
        // looked for again on the next call.
        if (tree == null) {
            File file = new File(PGProductResMgr.instance().getInstallPath("poster") + TREE_FILE);
            if (!file.exists()) {
                return new ResourceTree();
            }
            try {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[(int) file.length()];
                    int read = 0;
                    while (read < buf.length) {
                        read += in.read(buf, read, buf.length - read);
                    }
                    tree = new Gson().fromJson(new String(buf, "UTF-8"), ResourceTree.class);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Logger.error(TAG + ": read resource tree failed: " + e.getMessage());
                return new ResourceTree();
            }
        }
        return tree;
    }

    /** The installed poster product with this guid, or null. */
    public PGPosterResItem getResItem(String guid) {
        for (PGPosterResItem resItem : getTree().posters) {
            if (resItem.guid.equals(guid)) {
                return resItem;
            }
        }
        return null;
    }

    /** Every installed poster layout, in tree order. */
    public List<PGPosterData> getPosterList() {
        // Builds a new list on each call by joining every product's layouts; products A with 2
        // layouts and B with 3 give 5 entries, with B's first at index 2.
        List<PGPosterData> list = new ArrayList<PGPosterData>();
        for (PGPosterResItem resItem : getTree().posters) {
            list.addAll(resItem.posters);
        }
        return list;
    }

    /** The poster's position in getPosterList(), matched by guid; defaultIndex when absent. */
    public int getProductCategoryIndex(PGPosterData posterData, int defaultIndex) {
        // The position comes from the joined getPosterList order, rebuilt on every call; in the
        // A/B example B's first layout gives 2, and a null posterData skips the loop and returns
        // defaultIndex.
        List<PGPosterData> list = getPosterList();
        for (int i = 0; posterData != null && i < list.size(); i++) {
            if (list.get(i).guid.equals(posterData.guid)) {
                return i;
            }
        }
        return defaultIndex;
    }

    /** The tag of the installed product with this pid, or null. */
    public PGPosterTag getPosterTag(String pid) {
        // Matches on pid rather than guid and builds a new tag each time, copying only pid and
        // maxCount.
        for (PGPosterResItem resItem : getTree().posters) {
            if (resItem.pid.equals(pid)) {
                PGPosterTag tag = new PGPosterTag();
                tag.pid = pid;
                tag.maxCount = resItem.maxCount;
                return tag;
            }
        }
        return null;
    }
}
