/*
 * copyStream reads up to bufSize bytes per call and writes exactly the count read, so short reads
 * are handled, and it stops only when read returns -1.
 */
package us.renbenix.edit.sdk.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies until the end of the input, bufSize bytes of buf at a time. Neither stream is closed.
     */
    public static void copyStream(InputStream in, OutputStream out, byte[] buf, int bufSize) throws IOException {
        int count;
        // bufSize must be between 1 and buf.length: a larger value makes read throw
        // IndexOutOfBoundsException, and 0 makes read return 0 so the loop never ends.
        while ((count = in.read(buf, 0, bufSize)) != -1) {
            out.write(buf, 0, count);
        }
        out.flush();
    }
}
