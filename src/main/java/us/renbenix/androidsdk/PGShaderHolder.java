/*
 * Loads the asset load_background.jpg into a byte array once and keeps it in a static field, so
 * later calls return the same array without reading the asset again.
 */
package us.renbenix.androidsdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PGShaderHolder {

    /**
     * Stays null until a read completes; it is public, so other code can also replace it.
     */
    public static byte[] array;

    /**
     * Synchronized so concurrent first calls read the asset only once. If reading fails, null is
     * returned and the next call tries again, because the field is set only after the whole stream
     * is read.
     */
    public static synchronized byte[] getShaderFile(Context context) {
        if (array == null) {
            AssetManager assetManager = context.getAssets();
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(
                        assetManager.open("load_background.jpg", AssetManager.ACCESS_BUFFER));

                ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                byte[] buff = new byte[1024 * 4];
                int i = 0;
                while ((i = in.read(buff)) != -1) {
                    byteArrayOS.write(buff, 0, i);
                }
                byteArrayOS.flush();
                array = byteArrayOS.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return array;
    }
}
