/*
 * Copies a packaged asset into a file, first creating the file's parent folders. Small helpers
 * make a directory when needed and close streams, printing rather than throwing any close error.
 */
package us.renbenix.april.init;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import us.renbenix.common.log.Logger;

public class AssetFileCopier {
    public static void copyAsset(Context context, String assetName, File file) throws IOException {
        copyAsset(context.getAssets(), assetName, file);
    }

    public static void copyAsset(AssetManager manager, String assetName, File file) throws IOException {
        Logger.i("copy from asserts: " + assetName + " to: " + file.getAbsolutePath());
        File folder = file.getParentFile();
        // A file with no parent path skips folder creation and is written relative to the working
        // directory.
        if (folder != null && !ensureDirectory(folder)) {
            throw new IOException("Create Folder(" + folder.getAbsolutePath() + ") Failed!");
        }
        InputStream in = null;
        OutputStream out = null;
        // Failures while creating the folder, opening or copying reach the caller as an
        // IOException, and a partly written file is deleted.
        try {
            in = new BufferedInputStream(manager.open(assetName, AssetManager.ACCESS_BUFFER));
            out = new BufferedOutputStream(new FileOutputStream(file));

            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } catch (Exception e) {
            file.delete();
            // Java's precise rethrow lets catching Exception here still satisfy the
            // IOException-only throws clause.
            throw e;
        } finally {
            closeQuietly(in);
            // Closing the buffered output flushes again; a failure at that point is only printed,
            // not reported to the caller.
            closeQuietly(out);
        }
    }

    /**
     * Returns true for an existing directory. It returns false for null, or when mkdirs fails,
     * including when a regular file already occupies that path.
     */
    public static boolean ensureDirectory(File directory) {
        if (directory == null) {
            return false;
        } else if (directory.isDirectory()) {
            return true;
        } else {
            // mkdirs also creates every missing parent directory.
            return directory.mkdirs();
        }
    }

    public static void closeQuietly(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeQuietly(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
