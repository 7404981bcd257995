/*
 * Extracts a zip archive into a folder, reading entries one by one from a ZipInputStream. Folder
 * entries are created through dirChecker, and each file entry is first copied into a temporary
 * file inside the target folder, then renamed to its final path, so a half-written file never
 * appears under its real name. Every entry path passes through insideTarget before anything is
 * written, and any IOException aborts the whole extraction as a RuntimeException.
 */
package us.renbenix.edit.sdk.core.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils {
    private static final String TAG = UnzipUtils.class.getSimpleName();
    /**
     * One 8 KiB buffer is reused for every entry of a single call.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * targetPath must already exist and end with a separator, because entry names are appended to
     * it directly: "/data/out/" + "img/a.png" gives "/data/out/img/a.png", while "/data/out" would
     * give "/data/outimg/a.png", which insideTarget rejects.
     */
    public static void unzip(String zipPath, String targetPath) {
        byte[] buffer = new byte[BUFFER_SIZE];
        File dest = new File(targetPath);
        ZipInputStream zis = null;
        FileInputStream fis = null;
        BufferedOutputStream out = null;
        File outFile = null;
        try
        {
            fis = new FileInputStream(zipPath);
            zis = new ZipInputStream(fis);
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null)
            {
                SdkLog.d(TAG, "Unzipping " + ze.getName());
                if(ze.isDirectory()) {
                    dirChecker(targetPath, ze.getName());
                } else {
                    File file = insideTarget(dest, targetPath + ze.getName());

                    // createTempFile throws if dest does not exist, which ends the extraction.
                    outFile = File.createTempFile("decomp", ".tmp", dest);
                    out = new BufferedOutputStream(new FileOutputStream(outFile));

                    // write the current file to disk
                    FileUtils.copyStream(zis, out, buffer, BUFFER_SIZE);

                    zis.closeEntry();
                    out.close();

                    // An archive may list a file without an entry for its folder
                    file.getParentFile().mkdirs();
                    boolean success = outFile.renameTo(file);
                    if(!success){
                        SdkLog.e(TAG, "Rename file failed!");
                        throw new IOException("Rename file failed: " + ze.getName());
                    }
                    // Clearing these marks the entry as done, so the finally block only deletes a
                    // temp file that never reached its final path.
                    outFile = null;
                    out = null;
                }
            }
            zis.close();
        } catch (IOException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new RuntimeException(e);
        } finally {
            if (outFile != null) {
                try {
                    outFile.delete();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (zis != null) {
                try {
                    zis.closeEntry();
                } catch (Exception e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static void dirChecker(String targetPath, String dirName) throws IOException
    {
        File f = insideTarget(new File(targetPath), targetPath + dirName);
        if (!f.isDirectory())
        {
            boolean state = f.mkdirs();
            if(!state) {
                SdkLog.e(TAG, "Create dir failed!");
            }
        }
    }

    // An entry name such as "../x" would point outside the target folder
    private static File insideTarget(File dest, String path) throws IOException {
        File f = new File(path);
        // Canonical paths resolve ".." and links, and the appended separator keeps a sibling
        // folder such as "/data/outside" from matching "/data/out".
        if (!f.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
            throw new IOException("Entry outside target folder: " + path);
        }
        return f;
    }

}
