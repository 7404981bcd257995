/*
 * Adds an x and y translation to a scaled icon. Both start at 0, so a new sticker is not moved;
 * 0.25 on a 1000 px wide canvas would mean 250 px.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * A sticker (its key in the icon), moved by a translation given as canvas fractions.
 */
public class PosterStickerItemData extends PosterIconItemData {
    private float translateX;
    private float translateY;

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }
}
