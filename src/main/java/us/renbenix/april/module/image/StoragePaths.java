/*
 * Derives camera-folder paths under DCIM, adjusting the layout for a few device brands and models
 * read from Build at class load. It also looks up gallery bucket names in MediaStore. The path
 * helpers feed hashPath, which lowercases a folder path and hashes it. buildImagePath names new
 * photos by timestamp inside a chosen folder.
 */
package us.renbenix.april.module.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import us.renbenix.edit.sdk.core.utils.TimeUtils;

public class StoragePaths {

    public static final String model = Build.MODEL;
    private static final String brand = Build.BRAND;
    /**
     * These flags are fixed when the class loads. Brand and model strings are matched exactly and
     * case-sensitively, except for the startsWith test on the model.
     */
    public static final boolean isMeizu = brand.equals("Meizu");
    public static final boolean isMeizuM032 = isMeizu && model.equals("M032");

    public static final boolean isHuaweiU9508 = model.equals("HUAWEI U9508");
    public static final boolean isLt26i = "LT26i".equals(model);
    public static final boolean isHtc = model.startsWith("HTC");

    private static boolean useMediaFolder = isHtc;

    public static final boolean isMeizuM9 = isMeizu && model.equals("M9");
    /**
     * Flat layout means photos go straight into DCIM, and it takes precedence over the
     * media-folder choice in getCameraDirOf.
     */
    private static boolean useFlatDcimLayout = isMeizuM9 || isMeizuM032;

    /**
     * 创建相机默认保存文件夹
     */
    public static String createDcimDir(String storagePath) {
        // Only the DCIM folder itself is created, so the camera subfolder returned may not exist
        // yet.
        storagePath = storagePath + File.separator + "DCIM" + File.separator;
        File f = new File(storagePath);
        if (!f.exists()) {
            f.mkdirs();
        }

        return getCameraDirOf(storagePath);
    }

    private static String getCameraDirOf(String dcimPath) {
        if (useFlatDcimLayout) {
            return dcimPath;
        }
        if (useMediaFolder) {
            return dcimPath + "100MEDIA" + File.separator;
        }
        return dcimPath + "Camera" + File.separator;
    }

    public static String getCameraPath() {
        if (useFlatDcimLayout) {
            return getDcimPath();
        }
        return getDcimPath() + "Camera" + File.separator;
    }

    /**
     * DCIM文件夹全路径
     */
    @SuppressWarnings("deprecation")
    public static String getDcimPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
    }

    /**
     * 对路径hash
     */
    public static int hashPath(String dir) {
        // Lowercasing makes paths that differ only in case hash alike.
        return dir.toLowerCase().hashCode();
    }

    public static int getDefaultCameraDirHash() {
        // parentDir drops the trailing separator, so /x/DCIM/Camera/ is hashed as /x/DCIM/Camera.
        return hashPath(parentDir(getCameraPath()));
    }

    public static int getContextCameraDirHash(Context context) {
        String picSavePath = us.renbenix.april.module.image.StorageUtils.getStoragePath(context);
        if (picSavePath == null) {
            return -1;
        }
        // Creates the DCIM folder as a side effect before hashing.
        return hashPath(parentDir(createDcimDir(picSavePath)));
    }

    private static String parentDir(String filePath) {
        return filePath.substring(0, filePath.lastIndexOf(File.separator));
    }

    public static String getBucketName(Context context, int bucketId) {
        ContentResolver cr = context.getContentResolver();

        String projection[] = {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        String selection = "bucket_id = ?";
        String[] selectionArgs = {String.valueOf(bucketId)};

        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);

        try {
            // No matching row, or a null cursor, gives an empty string. The cursor is closed in
            // finally on every path.
            if (cursor == null || !cursor.moveToFirst()) {
                return "";
            }
            return cursor.getString(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public static String buildImagePath(long current, String saveDirectory) {
        String time = TimeUtils.getStringDate(current, "yyyy-MM-dd-HH-mm-ss-SSS");

        String ext = ".jpg";
        if (!saveDirectory.endsWith(File.separator))
            saveDirectory = saveDirectory + File.separator;
        // Names take the form april_ plus the time as yyyy-MM-dd-HH-mm-ss-SSS plus .jpg, so two
        // calls in the same millisecond give the same path.
        return saveDirectory + "april_" + time + ext.replaceAll(" ", "-");
    }

}
