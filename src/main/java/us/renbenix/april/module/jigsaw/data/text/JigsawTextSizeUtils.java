/*
 * Converts font size strings into size rates, the fractions of the canvas' shorter side that the
 * text items use.
 */
package us.renbenix.april.module.jigsaw.data.text;

public class JigsawTextSizeUtils {

    /**
     * Font sizes are per mille of the canvas' shorter side: "40" gives 0.04. A size that does not
     * parse gives 0.
     */
    public static float parseSizeRate(String fontSize) {
        try {
            // parseFloat trims surrounding whitespace. A null string throws NullPointerException,
            // which this catch does not handle.
            return Float.parseFloat(fontSize) / 1000f;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
