/*
 * Holds one text item: its content, colour, size as a rate, font resource, gravity and two flags,
 * with plain getters and setters. Defaults are black text, top-left gravity and a size rate of 0.
 */
package us.renbenix.april.module.jigsaw.data.item;

import android.graphics.Color;
import android.view.Gravity;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.resource.font.model.PGFontResItem;

/**
 * A text in a rect. The size rate is the text size as a fraction of the canvas' shorter side.
 */
public class TextItemData extends JigsawData.JigsawItemData {
    private String content;
    private boolean click;
    private int textColor = Color.BLACK;
    /**
     * Stays 0 until set, which gives a zero pixel size. A rate of 0.04 on a 1080 x 1920 canvas
     * gives 0.04 x 1080 = 43.2 px.
     */
    private float sizeRate;
    private PGFontResItem fontResItem;
    private boolean textJustify;
    /**
     * A Gravity bit mask, so the vertical and horizontal parts are combined with |, as in this
     * default.
     */
    private int gravity = Gravity.TOP | Gravity.LEFT;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** True when the user may edit the text. */
    public void setClick(boolean click) {
        this.click = click;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getSizeRate() {
        return sizeRate;
    }

    public void setSizeRate(float sizeRate) {
        this.sizeRate = sizeRate;
    }

    public PGFontResItem getFontResItem() {
        return fontResItem;
    }

    public void setFontResItem(PGFontResItem fontResItem) {
        this.fontResItem = fontResItem;
    }

    public void setTextJustify(boolean textJustify) {
        this.textJustify = textJustify;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
