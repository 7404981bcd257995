/*
 * Reads an asset fully into memory by copying its stream into a ByteArrayOutputStream through
 * FileUtils.copyStream with a 4 KB buffer, then decodes the bytes as UTF-8.
 */
package us.renbenix.edit.sdk.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * The whole asset as UTF-8 text.
     */
    public static String getAssetsFileContent(Context context, String assetName) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            FileUtils.copyStream(in, out, buf, buf.length);
            return out.toString("UTF-8");
        } finally {
            // Closes the asset stream even when the copy or decode throws; if open itself fails,
            // its IOException is thrown before the try.
            in.close();
        }
    }
}
