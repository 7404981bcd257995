/*
 * JigsawDataFactory fills and reads this model: prepareLayout assigns ids and border flags, and
 * applyLayoutSize keeps the layout size in step with the photo matrices. drawJigsaw draws the item
 * list in order. Copies made through clone are independent of the original, which the factory
 * relies on when it renders at another size without changing what the table view holds.
 */
package us.renbenix.april.module.jigsaw.data;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;

/**
 * The collage model: canvas size in template units, background, layout type, the items (rects as
 * 0..1 fractions of the canvas) and the watermark texts.
 */
public class JigsawData implements Cloneable {

    public enum JigsawLayoutType {
        /**
         * In a resizable layout, prepareLayout marks which photo sides touch the canvas edge; in a
         * fixed one no side is marked.
         */
        fixed, resizable
    }

    public static class ColorBackground {
        private final int color;

        public ColorBackground(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public static abstract class JigsawItemData implements Cloneable {
        /**
         * 0 means not assigned yet; prepareLayout then gives the item the next id above the
         * current highest.
         */
        private int id;
        /**
         * Fractions from 0 to 1 of the canvas; toPixelRect turns them into pixels for a given
         * canvas size.
         */
        private RectF rectF;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public RectF getRectF() {
            return rectF;
        }

        public void setRectF(RectF rectF) {
            this.rectF = rectF;
        }

        @Override
        public JigsawItemData clone() {
            try {
                JigsawItemData copy = (JigsawItemData) super.clone();
                // Object.clone copies every field as it stands, so the RectF is replaced
                // explicitly; otherwise the clone and the original would share one cell rect.
                copy.rectF = rectF == null ? null : new RectF(rectF);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private int id;
    private String name;
    private String relativeTemplateName;
    /**
     * width and height give the template's proportion, not pixels; BitmapShareUtils derives pixel
     * sizes from their ratio.
     */
    private float width;
    private float height;
    private float edgeRate;
    /**
     * Stays 0 until a size is recorded; createJigsawData then takes the table view's size.
     */
    private int layoutWidth;
    private int layoutHeight;
    private ColorBackground bgColor;
    private JigsawLayoutType layoutType;
    /**
     * The list order is the drawing order, with later items on top.
     */
    private List<JigsawItemData> jigsawItemDataList = new ArrayList<JigsawItemData>();
    private List<WatermarkTextItemData> jigsawWaterMarkItemDataList = new ArrayList<WatermarkTextItemData>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelativeTemplateName() {
        return relativeTemplateName;
    }

    public void setRelativeTemplateName(String relativeTemplateName) {
        this.relativeTemplateName = relativeTemplateName;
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

    /** The gap between cells and around the canvas, as a fraction of the canvas. */
    public float getEdgeRate() {
        return edgeRate;
    }

    public void setEdgeRate(float edgeRate) {
        this.edgeRate = edgeRate;
    }

    /** The pixel size the photo matrices refer to (see JigsawDataFactory.applyLayoutSize). */
    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * Package-private, so only the factory, through applyLayoutSize and createJigsawData, changes
     * the size the matrices refer to.
     */
    void setLayoutSize(int layoutWidth, int layoutHeight) {
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
    }

    public ColorBackground getBgColor() {
        return bgColor;
    }

    public void setBgColor(ColorBackground bgColor) {
        this.bgColor = bgColor;
    }

    public JigsawLayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(JigsawLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public List<JigsawItemData> getJigsawItemDataList() {
        return jigsawItemDataList;
    }

    public void setJigsawItemDataList(List<JigsawItemData> jigsawItemDataList) {
        this.jigsawItemDataList = jigsawItemDataList;
    }

    /**
     * Returns the live list. With no setter, it is always the list made here or in clone, so it is
     * never null.
     */
    public List<WatermarkTextItemData> getJigsawWaterMarkItemDataList() {
        return jigsawWaterMarkItemDataList;
    }

    /** A deep copy: the item and watermark lists and every item in them are copied. */
    @Override
    public JigsawData clone() {
        try {
            JigsawData copy = (JigsawData) super.clone();
            copy.jigsawItemDataList = new ArrayList<JigsawItemData>();
            // The item list can be set to null through its setter; a clone then gets an empty
            // list.
            if (jigsawItemDataList != null) {
                for (JigsawItemData item : jigsawItemDataList) {
                    copy.jigsawItemDataList.add(item.clone());
                }
            }
            copy.jigsawWaterMarkItemDataList = new ArrayList<WatermarkTextItemData>();
            for (WatermarkTextItemData item : jigsawWaterMarkItemDataList) {
                copy.jigsawWaterMarkItemDataList.add(item.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
