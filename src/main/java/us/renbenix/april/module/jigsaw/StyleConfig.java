/*
 * Holds the focus colour, an ARGB int, that JigsawItemViewMaker hands to each item group.
 */
package us.renbenix.april.module.jigsaw;

/**
 * How item views are drawn.
 */
public class StyleConfig {
    public int focusColor = 0xff2196f3;
}
