/*
 * Sends puzzle artwork to the AVOS Cloud backend and reads artwork, user, stats and toggle data
 * back. An upload is a chain of three asynchronous steps. First the main file is saved, then the
 * puzzle image, then the saveArtwork cloud function records both. Each step starts only from the
 * previous step's success callback, and a failure at any step ends the chain with onFailure. Every
 * cloud-function request starts from a copy of commonParams, so those entries go with each call.
 * fetchArtwork turns a stored Artwork back into an ArtworkInfo whose fields match the join
 * parameters of the long uploadArtwork overload.
 */
package us.renbenix.april.module.puzzletogether;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.ProgressCallback;
import com.avos.avoscloud.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.ActiveChecker;
import us.renbenix.common.log.Logger;

public class ArtworkCloud {

    /**
     * Receives overall progress from 0 to 100 across the three upload steps, then onComplete with
     * the new artwork's objectId and both file URLs, or onFailure.
     */
    public interface UploadCallback {
        void onProgress(int progress);

        void onComplete(String artworkId, String thumbUrl, String url);

        void onFailure();
    }

    /**
     * onSuccess gets the objectId returned by the saveOrGetUser cloud function.
     */
    public interface UserCallback {
        void onSuccess(String objectId);

        void onFailure();
    }

    /**
     * Built by fetchArtwork from a stored Artwork. Apart from url, its fields line up with the
     * join-related parameters of the long uploadArtwork overload, so they can be passed back when
     * adding to the same artwork.
     */
    public static class ArtworkInfo {
        /**
         * URL of the Artwork's image file, not of the main file.
         */
        public final String url;

        /**
         * A slot is null where the stored files array held an element that could not be read as a
         * string.
         */
        public final String[] fileUrls;

        public final int position;

        public final String templateId;

        /**
         * Pointer objects of the form {__type: Pointer, className: ActivityUser, objectId}, in the
         * shape the users parameter of saveArtwork is sent in.
         */
        public final JSONObject[] users;

        public final AVObject activity;

        public final AVGeoPoint geopoint;

        public final String city;

        /**
         * The id that was requested, copied through rather than read from the fetched object.
         */
        public final String artworkId;

        ArtworkInfo(String url, String[] fileUrls, int position, String templateId, JSONObject[] users,
                    AVObject activity, AVGeoPoint geopoint, String city, String artworkId) {
            this.url = url;
            this.fileUrls = fileUrls;
            this.position = position;
            this.templateId = templateId;
            this.users = users;
            this.activity = activity;
            this.geopoint = geopoint;
            this.city = city;
            this.artworkId = artworkId;
        }
    }

    public interface ArtworkInfoCallback {
        void onSuccess(ArtworkInfo info);

        void onFailure();
    }

    /**
     * Per-artwork figures from getAllSavedArtworks, delivered in a map keyed by the artwork's
     * objectId.
     */
    public static class ArtworkStats {
        public final int userCount;
        public final int artworkCount;
        public final boolean completed;

        public ArtworkStats(int userCount, int artworkCount, boolean completed) {
            this.userCount = userCount;
            this.artworkCount = artworkCount;
            this.completed = completed;
        }
    }

    public interface ArtworkStatsCallback {
        void onSuccess(Map<String, ArtworkStats> stats);

        void onFailure();
    }

    /**
     * Base entries copied into every cloud-function request. It is public and mutable, so a change
     * here affects every later request built through copyCommonParams.
     */
    public static HashMap<String, Object> commonParams = new HashMap<String, Object>();

    static {
        commonParams.put("topic", "1-214");
        commonParams.put("version", "");
        commonParams.put("os", "android");
    }

    /**
     * Shallow copy, so each request can add its own keys without touching commonParams. The values
     * themselves are shared, not copied.
     */
    public static HashMap<String, Object> copyCommonParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        for (String key : commonParams.keySet()) {
            params.put(key, commonParams.get(key));
        }
        return params;
    }

    public static void uploadArtwork(String filename, Bitmap file, String imageFilename, Bitmap image, int position,
                                     String templateId, String userId, AVGeoPoint point, String city,
                                     final UploadCallback callback) {
        // Plain upload: no file URLs, users, activity or artworkId, and completed is false.
        uploadArtwork(filename, file, imageFilename, image, position, templateId,
                null, null, userId, null, false, point, city, null, callback);
    }

    /**
     * Encodes both bitmaps to JPEG at quality 95 in memory and hands the bytes to the byte[]
     * overload.
     */
    public static void uploadArtwork(String filename, Bitmap file, String imageFilename, Bitmap image, int position,
                                     String templateId, String[] fileUrls, JSONObject[] users, String userId,
                                     AVObject activity, boolean completed, AVGeoPoint geopoint, String city,
                                     String artworkId, final UploadCallback callback) {

        ByteArrayOutputStream fileStream = new ByteArrayOutputStream();
        file.compress(Bitmap.CompressFormat.JPEG, 95, fileStream);
        byte[] fileBytes = fileStream.toByteArray();

        ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 95, imageStream);
        byte[] imageBytes = imageStream.toByteArray();

        // The byte[] overload takes completed before userId, unlike this one, so the two arguments
        // swap places here.
        uploadArtwork(filename, fileBytes, imageFilename, imageBytes, position, templateId, fileUrls, users, completed,
                userId, activity, geopoint, city, artworkId, callback);
    }

    /**
     * Step one of three: saves the main file and, only on success, passes its URL on to
     * uploadPuzzlePiece. Progress example: when the SDK reports 50, the caller sees
     * Math.round(22.5f) = 23, and 100 maps to 45.
     */
    public static void uploadArtwork(String filename, byte[] fileBytes, String imageFilename, byte[] imageBytes,
                                     int position, String templateId, String[] fileUrls, JSONObject[] users,
                                     boolean completed, String userId, AVObject activity, AVGeoPoint geopoint,
                                     String city, String artworkId, final UploadCallback callback) {
        final AVFile file = new AVFile(filename, fileBytes);
        file.saveInBackground(new SaveCallback() {

            @Override
            public void done(AVException e) {
                if (e == null) {
                    uploadPuzzlePiece(file.getUrl(), imageFilename, imageBytes, position, templateId,
                            fileUrls, users, completed, userId, activity, geopoint, city, artworkId, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }, new ProgressCallback() {

            @Override
            public void done(Integer progress) {
                Logger.log("org upload:" + progress);
                // the first upload covers 0-45% of the overall progress
                if (callback != null) {
                    callback.onProgress(Math.round(progress * 0.45f));
                }
            }
        });
    }

    /**
     * Step two: saves the puzzle image. On success it hands the AVFile itself to
     * saveArtworkRecord, which reads both its objectId and its URL. Progress example: an SDK value
     * of 50 gives 45 + Math.round(22.5f) = 68, and 100 gives 90.
     */
    private static void uploadPuzzlePiece(final String url, String filename, byte[] bytes, final int position,
                                          final String templateId, final String[] fileUrls, final JSONObject[] users,
                                          final boolean completed, final String userId, final AVObject activity,
                                          final AVGeoPoint geopoint, final String city, final String artworkId,
                                          final UploadCallback callback) {
        final AVFile image = new AVFile(filename, bytes);
        image.saveInBackground(new SaveCallback() {

            @Override
            public void done(AVException e) {
                if (e == null) {
                    saveArtworkRecord(url, image, position, templateId, fileUrls, users, userId, activity, completed,
                            geopoint, city, artworkId, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }, new ProgressCallback() {

            @Override
            public void done(Integer progress) {
                Logger.log("puzzle upload:" + progress);

                // the second upload covers 45-90% of the overall progress
                if (callback != null) {
                    callback.onProgress(45 + Math.round(progress * 0.45f));
                }
            }
        });
    }

    /**
     * The main file is sent by URL but the puzzle image by objectId. geopoint is sent even when
     * null, while city, artworkId and a joined artwork's files, users and activity are left out
     * when null. like always starts at 0.
     */
    private static void saveArtworkRecord(final String url, final AVFile image, final int position, String templateId,
                                          String[] fileUrls, JSONObject[] users, String userId,
                                          AVObject activity, boolean completed, AVGeoPoint geopoint,
                                          String city, String artworkId, final UploadCallback callback) {

        HashMap<String, Object> params = copyCommonParams();
        params.put("file", url);
        // The objectId is available here because this method only runs after the image save
        // succeeded.
        params.put("image", image.getObjectId());
        params.put("position", position);
        params.put("templateId", templateId);
        params.put("like", 0);
        params.put("completed", completed);
        params.put("geopoint", geopoint);
        if (city != null) {
            params.put("city", city);
        }
        params.put("userId", userId);

        if (artworkId != null) {
            params.put("artworkId", artworkId);
        }
        if (fileUrls != null) {
            params.put("files", fileUrls);
        }
        if (users != null) {
            params.put("users", users);
        }
        if (activity != null) {
            params.put("activity", activity);
        }

        // Step three: progress moves from 90 to 100 only once this cloud function returns without
        // an error.
        AVCloud.callFunctionInBackground("saveArtwork", params, new FunctionCallback<Object>() {

            @Override
            public void done(Object result, AVException e) {
                if (e == null) {
                    if (callback != null) {
                        callback.onProgress(100);
                    }
                    if (callback != null) {
                        try {
                            // A null or non-Map result, or a missing objectId cast, throws and is
                            // reported as onFailure. url in onComplete is the main file's URL, and
                            // thumbUrl is the puzzle image URL.
                            Map<?, ?> resultMap = (Map<?, ?>) result;
                            callback.onComplete((String) resultMap.get("objectId"), image.getUrl(), url);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Identifies the device by its Android ID, with a random UUID used when that lookup returns
     * null. The UUID is not kept, so every call that reaches this branch sends a different
     * installId.
     */
    public static void registerOrGetUser(final UserCallback callback) {
        String android_id = Settings.System.getString(ViewUtils.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (android_id == null) {
            android_id = UUID.randomUUID().toString();
        }
        HashMap<String, Object> params = copyCommonParams();
        params.put("installId", android_id);

        // The result is expected to be a map holding objectId. A null or non-map result, or a
        // non-string objectId, throws inside the try and is reported as onFailure.
        AVCloud.callFunctionInBackground("saveOrGetUser", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, AVException e) {
                if (e == null) {
                    if (callback != null) {
                        try {
                            Map<?, ?> resultMap = (Map<?, ?>) result;
                            callback.onSuccess((String) resultMap.get("objectId"));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Fetches the Artwork by id and rebuilds its join data. Only a null object counts as failure
     * here. Any exception while reading fields, such as a missing files array, users list or image
     * file, ends in onFailure.
     */
    public static void fetchArtwork(String artworkId, final ArtworkInfoCallback callback) {
        AVObject artwork = AVObject.createWithoutData("Artwork", artworkId);
        artwork.fetchInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (avObject == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                } else {
                    AVFile file = avObject.getAVFile("image");
                    try {
                        JSONArray jsonFiles = avObject.getJSONArray("files");
                        String[] fileUrls = new String[jsonFiles.length()];
                        for (int i = 0; i < jsonFiles.length(); i++) {
                            try {
                                // An element that fails to read leaves a null slot, which keeps
                                // the order and length of fileUrls intact.
                                fileUrls[i] = jsonFiles.getString(i);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        List<AVObject> userList = avObject.getList("users", AVObject.class);
                        JSONObject[] users = new JSONObject[userList.size()];
                        for (int i = 0; i < userList.size(); i++) {
                            // Rewrites each user as a pointer JSON object so the array can be sent
                            // back unchanged as the users parameter of a later saveArtwork call.
                            users[i] = new JSONObject();
                            users[i].put("__type", "Pointer");
                            users[i].put("className", "ActivityUser");
                            users[i].put("objectId", userList.get(i).getObjectId());
                        }
                        AVGeoPoint geopoint = avObject.getAVGeoPoint("geopoint");
                        String city = avObject.getString("city");
                        AVObject activity = avObject.getAVObject("activity");
                        ArtworkInfo info = new ArtworkInfo(file.getUrl(), fileUrls, avObject.getInt("position"),
                                avObject.getString("templateId"), users, activity, geopoint, city, artworkId);
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks getAllSavedArtworks for the given ids and maps each returned entry's objectId to its
     * stats.
     */
    @SuppressWarnings("unchecked")
    public static void fetchSavedArtworks(String[] ids, final ArtworkStatsCallback callback) {
        HashMap<String, Object> params = copyCommonParams();
        params.put("ids", ids);
        AVCloud.callFunctionInBackground("getAllSavedArtworks", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, AVException e) {
                if (e == null) {
                    Map<String, ArtworkStats> statusMap = new HashMap<String, ArtworkStats>();

                    try {
                        // Parsing stops at the first entry with a missing or differently typed
                        // field. Entries read before it stay in the map, and onSuccess is still
                        // called. So a null or malformed result yields an empty or partial map,
                        // and a repeated objectId keeps the later entry.
                        for (Map<String, Object> event : (List<Map<String, Object>>) result) {
                            ArtworkStats status = new ArtworkStats((Integer) event.get("userCount"),
                                    (Integer) event.get("artworkCount"), (Boolean) event.get("completed"));
                            statusMap.put((String) event.get("objectId"), status);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    if (callback != null) {
                        callback.onSuccess(statusMap);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * The result is read even when e is set. A null or non-Boolean result throws inside the try,
     * and ActiveChecker is then not updated.
     */
    public static void fetchActivityToggle(final Context context) {
        HashMap<String, Object> params = copyCommonParams();
        AVCloud.callFunctionInBackground("getActivityToggle", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, AVException e) {
                try {
                    boolean status = (Boolean) result;

                    Logger.log("activityToggle:" + status);
                    ActiveChecker.setActivityToggle(context, status);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * The caller's callback receives the raw cloud-function result and error directly; no parsing
     * happens here.
     */
    public static void fetchHtmlTemplate(String type, FunctionCallback callback) {
        HashMap<String, Object> params = copyCommonParams();
        params.put("type", type);
        AVCloud.callFunctionInBackground("getHtmlTemplate", params, callback);
    }
}
