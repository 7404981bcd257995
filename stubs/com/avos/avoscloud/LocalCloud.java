// Stand-in for the LeanCloud (AVOS) cloud: a local store of users, artworks, activities and files on the device.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps every class as a table of JSON records in one file under the app's files dir, the uploaded
 * files beside it, and answers the cloud functions from what was stored.
 */
class LocalCloud {
    private static final String[] PAGE_TYPES = {"archive", "archive_in", "joinus"};
    private static LocalCloud instance;

    private final File dir;
    private final File storeFile;
    private JSONObject store;

    private LocalCloud(File dir) throws IOException, JSONException {
        this.dir = dir;
        this.storeFile = new File(dir, "store.json");
        if (storeFile.exists()) {
            byte[] bytes = new byte[(int) storeFile.length()];
            RandomAccessFile in = new RandomAccessFile(storeFile, "r");
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            store = new JSONObject(new String(bytes, "UTF-8"));
        } else {
            store = new JSONObject();
            JSONObject pages = new JSONObject();
            for (String type : PAGE_TYPES) {
                pages.put(type, writePage(type));
            }
            store.put("config", new JSONObject().put("activityToggle", true).put("pages", pages));
            save();
        }
    }

    static synchronized void open(Context context) {
        File dir = new File(context.getFilesDir(), "avoscloud");
        if (instance == null || !instance.dir.equals(dir)) {
            try {
                instance = new LocalCloud(dir);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static synchronized LocalCloud get() {
        if (instance == null) {
            throw new IllegalStateException("AVOSCloud.initialize has not been called");
        }
        return instance;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The page behind a link: joinus leads into the app with the artwork key, the others show the key. */
    private String writePage(String type) throws IOException {
        File page = new File(dir, "pages/" + type + ".html");
        String script = "joinus".equals(type)
                ? "var a=document.getElementById('k');a.href='pgapril://heping'+location.search.replace('key=','artworkkey=')+'&topic=1-214';a.textContent='Join';"
                : "document.getElementById('k').textContent=location.search.substring(5);";
        writeFile(page, ("<html><body><a id=\"k\"></a><script>" + script + "</script></body></html>").getBytes("UTF-8"));
        return "file://" + page.getAbsolutePath();
    }

    private static void writeFile(File file, byte[] bytes) throws IOException {
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private void save() throws IOException {
        writeFile(storeFile, store.toString().getBytes("UTF-8"));
    }

    private JSONObject table(String className) throws JSONException {
        if (!store.has(className)) {
            store.put(className, new JSONObject());
        }
        return store.getJSONObject(className);
    }

    synchronized JSONObject find(String className, Object objectId) throws JSONException {
        return objectId == null ? null : table(className).optJSONObject(objectId.toString());
    }

    private String insert(String className, JSONObject record) throws JSONException, IOException {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        // Records get only this objectId. LeanCloud's server also stamps createdAt and updatedAt
        // on each saved object, and these are never set here.
        record.put("objectId", id);
        table(className).put(id, record);
        save();
        return id;
    }

    /** Writes the bytes in four parts; returns the record and fills progress with the percent after each part. */
    synchronized JSONObject saveFile(String name, byte[] data, List<Integer> progress) throws IOException, JSONException {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        File file = new File(dir, "files/" + id + "_" + name);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            int step = Math.max(1, (data.length + 3) / 4);
            for (int off = 0; off < data.length || progress.isEmpty(); off += step) {
                int len = Math.min(step, data.length - off);
                out.write(data, off, Math.max(0, len));
                progress.add(data.length == 0 ? 100 : (int) ((off + Math.max(0, len)) * 100L / data.length));
            }
        } finally {
            out.close();
        }
        // The _File record keeps only name, url and objectId, and its url is a local file path.
        // LeanCloud serves uploaded files from an http address and also records metadata such as
        // size and MIME type.
        JSONObject record = new JSONObject().put("name", name).put("url", "file://" + file.getAbsolutePath());
        table("_File").put(id, record);
        record.put("objectId", id);
        save();
        return record;
    }

    static JSONObject pointer(String className, Object objectId) throws JSONException {
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }

    synchronized Object call(String name, Map<String, ?> params) throws AVException {
        try {
            if ("saveOrGetUser".equals(name)) {
                return saveOrGetUser(params);
            } else if ("saveArtwork".equals(name)) {
                return saveArtwork(params);
            } else if ("getAllSavedArtworks".equals(name)) {
                return getAllSavedArtworks(params.get("ids"));
            } else if ("getActivityToggle".equals(name)) {
                return store.getJSONObject("config").getBoolean("activityToggle");
            } else if ("getHtmlTemplate".equals(name)) {
                JSONObject pages = store.getJSONObject("config").getJSONObject("pages");
                if (!pages.has(String.valueOf(params.get("type")))) {
                    throw new AVException("Unknown template type: " + params.get("type"));
                }
                return pages.getString(String.valueOf(params.get("type")));
            }
        } catch (JSONException | IOException e) {
            throw new AVException(e);
        }
        throw new AVException("Cloud function not found: " + name);
    }

    private Map<String, Object> saveOrGetUser(Map<String, ?> params) throws JSONException, IOException, AVException {
        Object installId = params.get("installId");
        if (installId == null) {
            throw new AVException("installId is required");
        }
        JSONObject users = table("ActivityUser");
        String id = null;
        for (Iterator<String> it = users.keys(); it.hasNext() && id == null; ) {
            String key = it.next();
            if (installId.equals(users.getJSONObject(key).optString("installId"))) {
                id = key;
            }
        }
        if (id == null) {
            id = insert("ActivityUser", new JSONObject().put("installId", installId));
        }
        return result("objectId", id);
    }

    private Map<String, Object> saveArtwork(Map<String, ?> params) throws JSONException, IOException, AVException {
        Object userId = params.get("userId");
        Object image = params.get("image");
        if (find("ActivityUser", userId) == null || find("_File", image) == null) {
            throw new AVException("Unknown user or image");
        }
        JSONObject artwork = new JSONObject();
        JSONArray files = new JSONArray();
        JSONArray users = new JSONArray();
        String activityId;
        Object parentId = params.get("artworkId");
        if (parentId != null) {
            JSONObject parent = find("Artwork", parentId);
            if (parent == null) {
                throw new AVException("Artwork not found: " + parentId);
            }
            files = new JSONArray(parent.getJSONArray("files").toString());
            users = new JSONArray(parent.getJSONArray("users").toString());
            activityId = parent.getJSONObject("activity").getString("objectId");
            artwork.put("parent", pointer("Artwork", parentId));
        } else {
            activityId = insert("Activity", new JSONObject().put("completed", false));
        }
        files.put(params.get("file"));
        users.put(pointer("ActivityUser", userId));
        AVGeoPoint point = (AVGeoPoint) params.get("geopoint");
        artwork.put("files", files).put("users", users)
                .put("activity", pointer("Activity", activityId))
                .put("image", new JSONObject().put("__type", "File").put("objectId", image))
                .put("position", params.get("position"))
                .put("templateId", params.get("templateId"))
                .put("like", params.get("like"))
                .put("completed", params.get("completed"))
                .put("city", params.get("city"))
                .put("topic", params.get("topic"));
        if (point != null) {
            artwork.put("geopoint", new JSONObject().put("__type", "GeoPoint")
                    .put("latitude", point.getLatitude()).put("longitude", point.getLongitude()));
        }
        if (Boolean.TRUE.equals(params.get("completed"))) {
            find("Activity", activityId).put("completed", true);
        }
        return result("objectId", insert("Artwork", artwork));
    }

    private List<Map<String, Object>> getAllSavedArtworks(Object ids) throws JSONException {
        Collection<?> keys = ids instanceof Object[] ? Arrays.asList((Object[]) ids)
                : ids instanceof Collection ? (Collection<?>) ids : new ArrayList<Object>();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        JSONObject artworks = table("Artwork");
        for (Object key : keys) {
            JSONObject artwork = find("Artwork", key);
            if (artwork == null) {
                continue;
            }
            String activityId = artwork.getJSONObject("activity").getString("objectId");
            int count = 0;
            Set<String> users = new HashSet<String>();
            for (Iterator<String> it = artworks.keys(); it.hasNext(); ) {
                JSONObject other = artworks.getJSONObject(it.next());
                if (activityId.equals(other.getJSONObject("activity").getString("objectId"))) {
                    count++;
                    JSONArray ptrs = other.getJSONArray("users");
                    for (int i = 0; i < ptrs.length(); i++) {
                        users.add(ptrs.getJSONObject(i).getString("objectId"));
                    }
                }
            }
            Map<String, Object> stats = result("objectId", key.toString());
            stats.put("userCount", Integer.valueOf(users.size()));
            stats.put("artworkCount", Integer.valueOf(count));
            stats.put("completed", Boolean.valueOf(find("Activity", activityId).optBoolean("completed")));
            list.add(stats);
        }
        return list;
    }

    private static Map<String, Object> result(String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }
}
