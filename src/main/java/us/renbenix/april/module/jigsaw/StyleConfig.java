package us.renbenix.april.module.jigsaw;

/**
 * How item views are drawn and whether the saved picture carries the app watermark.
 */
public class StyleConfig {
    public int focusColor = 0xff2196f3;
    public boolean watermark;
    public String watermarkText;
}
