/*
 * Builds file paths under the splicing directory from PathUtils, with one folder per watermark
 * key.
 */
package us.renbenix.april.module.splicing;

import java.io.File;

import us.renbenix.april.appbase.util.PathUtils;

/**
 * Where the files of a splice watermark live: one folder per watermark key.
 */
public class SplicingPaths {
    public static final String DIRECTORY = "splicing";

    /**
     * Nothing is checked or escaped: key "a" and name "b.png" give the splicing directory, then
     * "/a/b.png".
     */
    public static String getFilePath(String waterKey, String fileName) {
        return PathUtils.getDirectory(DIRECTORY) + File.separator + waterKey + File.separator + fileName;
    }
}
