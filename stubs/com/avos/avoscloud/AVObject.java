// Stand-in for the LeanCloud (AVOS) Android SDK: a record of the local cloud store, read by key.
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AVObject {
    private final String className;
    private final String objectId;
    private JSONObject data = new JSONObject();

    private AVObject(String className, String objectId) {
        this.className = className;
        this.objectId = objectId;
    }

    public static AVObject createWithoutData(String className, String objectId) {
        return new AVObject(className, objectId);
    }

    public String getObjectId() {
        return objectId;
    }

    /** Reads the record from the store; an unknown id gives null and an error. */
    public void fetchInBackground(final GetCallback<AVObject> callback) {
        JSONObject record = null;
        AVException error = null;
        try {
            // Read on the calling thread, whereas the LeanCloud SDK fetches from its server in the
            // background.
            record = LocalCloud.get().find(className, objectId);
        } catch (Exception e) {
            error = new AVException(e);
        }
        if (record != null) {
            data = record;
        } else if (error == null) {
            error = new AVException("Object not found: " + className + "/" + objectId);
        }
        final AVObject result = record != null ? this : null;
        final AVException e = error;
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, e);
            }
        });
    }

    public String getString(String key) {
        return data.isNull(key) ? null : data.optString(key);
    }

    public int getInt(String key) {
        return data.optInt(key);
    }

    public JSONArray getJSONArray(String key) {
        return data.optJSONArray(key);
    }

    public AVObject getAVObject(String key) {
        return toObject(data.optJSONObject(key));
    }

    public AVFile getAVFile(String key) {
        JSONObject ref = data.optJSONObject(key);
        try {
            JSONObject record = ref == null ? null : LocalCloud.get().find("_File", ref.optString("objectId"));
            return record == null ? null : new AVFile(record);
        } catch (Exception e) {
            return null;
        }
    }

    public AVGeoPoint getAVGeoPoint(String key) {
        JSONObject point = data.optJSONObject(key);
        return point == null ? null : new AVGeoPoint(point.optDouble("latitude"), point.optDouble("longitude"));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> type) {
        JSONArray array = data.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            list.add(item instanceof JSONObject ? toObject((JSONObject) item) : item);
        }
        return (List<T>) list;
    }

    private static AVObject toObject(JSONObject pointer) {
        return pointer == null ? null
                : new AVObject(pointer.optString("className"), pointer.optString("objectId"));
    }
}
