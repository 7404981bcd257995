// Stand-in for the LeanCloud (AVOS) Android SDK: a file kept by the local cloud store.
package com.avos.avoscloud;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AVFile {
    private final String name;
    private byte[] data;
    private String objectId;
    private String url;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    AVFile(JSONObject record) {
        this.name = record.optString("name");
        this.objectId = record.optString("objectId");
        this.url = record.optString("url");
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUrl() {
        return url;
    }

    /** Stores the bytes, then reports the progress of the write and the result on the main thread. */
    public void saveInBackground(final SaveCallback saveCallback, final ProgressCallback progressCallback) {
        final List<Integer> progress = new ArrayList<Integer>();
        AVException error = null;
        try {
            // Runs on the calling thread. The LeanCloud SDK uploads in the background and reports
            // progress during the upload; here all the percents arrive together afterwards.
            JSONObject record = LocalCloud.get().saveFile(name, data, progress);
            objectId = record.getString("objectId");
            url = record.getString("url");
        } catch (Exception e) {
            error = new AVException(e);
        }
        final AVException result = error;
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                if (progressCallback != null) {
                    for (Integer percent : progress) {
                        progressCallback.done(percent);
                    }
                }
                if (saveCallback != null) {
                    saveCallback.done(result);
                }
            }
        });
    }
}
