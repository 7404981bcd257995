/*
 * Holds only the guid and the bare file name; PGFontAPI joins the name onto the install folder.
 */
package us.renbenix.resource.font.model;

/**
 * A font product: its guid and the font file name.
 */
public class PGFontResItem {
    public String guid;
    public String file;
}
