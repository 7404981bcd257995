/*
 * Extends a photo cell with two strings: a font path and the text whose glyphs shape the photo.
 * Both stay null until set and are stored as given.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * A poster photo cell shaped by a text: the photo shows through the glyphs drawn in the font.
 */
public class PosterTextPhotoItemData extends PhotoItemData {
    private String font;
    private String text;

    /** The font file path. */
    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
