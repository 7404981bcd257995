/*
 * Holds one watermark text: its placement, size, colour, frame offsets, spacing, direction, font
 * and alignment strings. Unlike the other item types it does not extend the jigsaw item base, so
 * it carries none of that base's members, and it implements Cloneable itself. Two static helpers
 * turn stored shorter-side fractions into pixels for a given canvas. Clone copies every field in
 * one step.
 */
package us.renbenix.april.module.jigsaw.data.item;

import android.graphics.Color;

/**
 * A watermark text placed by its centre (canvas fractions); sizes and offsets are fractions of the
 * canvas' shorter side. Direction 0 is horizontal, 1 vertical.
 */
public class WatermarkTextItemData implements Cloneable {
    private String text;
    private float zoom = 1f;
    private float translateX;
    private float translateY;
    /**
     * A new watermark text is 0.07 of the shorter side, for example 75.6 px on a 1080 x 1920
     * canvas.
     */
    private float textSize = 0.07f;
    private int textColor = Color.WHITE;
    private float frameOffsetX;
    private float frameOffsetY;
    /**
     * Starts at 0, the horizontal direction.
     */
    private int direction;
    private int columnSpace;
    private int lineSpace;
    private boolean autoHide;
    private String fontGuid;
    private float width;
    private float height;
    private String fontAlign;
    private String scaleType;

    /** The pixel text size for a canvas of canvasW x canvasH. */
    public static float getFontSize(float textSize, float canvasW, float canvasH) {
        // Multiplies by the shorter side, so the size stays in proportion whichever way the canvas
        // is turned. 0.05 on 1080 x 1920 and on 1920 x 1080 both give 54 px.
        return textSize * Math.min(canvasW, canvasH);
    }

    /** The pixel frame offset for a canvas of w x h. */
    public static float getFrameOffset(float offset, int w, int h) {
        // Same rule with int dimensions: the smaller one is taken before the float multiply. 0.02
        // on 1080 x 1920 gives 21.6 px.
        return offset * Math.min(w, h);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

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

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getFrameOffsetX() {
        return frameOffsetX;
    }

    public void setFrameOffsetX(float frameOffsetX) {
        this.frameOffsetX = frameOffsetX;
    }

    public float getFrameOffsetY() {
        return frameOffsetY;
    }

    public void setFrameOffsetY(float frameOffsetY) {
        this.frameOffsetY = frameOffsetY;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getColumnSpace() {
        return columnSpace;
    }

    public void setColumnSpace(int columnSpace) {
        this.columnSpace = columnSpace;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public String getFontGuid() {
        return fontGuid;
    }

    public void setFontGuid(String fontGuid) {
        this.fontGuid = fontGuid;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** "LEFT", "CENTER", "RIGHT" or "FILL". */
    public void setFontAlign(String fontAlign) {
        this.fontAlign = fontAlign;
    }

    /** "LEFT", "CENTER" or "RIGHT". */
    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public WatermarkTextItemData clone() {
        try {
            // A field-by-field copy is enough here, because every field is a primitive or an
            // immutable String, so the clone shares nothing that can change.
            return (WatermarkTextItemData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable. It is rethrown unchecked so
            // that clone need not declare the exception.
            throw new AssertionError(e);
        }
    }
}
