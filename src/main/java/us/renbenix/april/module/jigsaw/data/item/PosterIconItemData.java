/*
 * Adds a float scale, starting at 1, to an icon's resource id or path.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * An image file of a poster, template or watermark, drawn at a scale inside its rect.
 */
public class PosterIconItemData extends IconItemData {
    private float scale = 1f;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
