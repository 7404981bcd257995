/*
 * Maps the puzzleTogether SQLite database through xUtils annotations. Template rows hold an id,
 * key and guid, while Layout, Font and Item rows live in their own tables. The array fields are
 * filled through setters after the query. TemplateCache selects Fonts and Layouts whose parentId
 * equals a Template's id, and Items whose parentId equals a Layout's id. Layout and Item values
 * stay as the strings stored, so callers parse sizes, colours, alignments and flags themselves.
 */
package us.renbenix.april.module.puzzletogether.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = Template.TABLE_NAME)
public class Template {

    /**
     * Also names the directory that TemplateCache unpacks template files into, through
     * PathUtils.getDirectory.
     */
    public static final String TABLE_NAME = "puzzleTogether";

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "key")
    private String key;
    @Column(name = "guid")
    private String guid;
    /**
     * Filled by setData with the Layouts whose parentId matches this template's id.
     */
    @Column(name = "data")
    private Layout[] data;
    @Column(name = "fonts")
    private Font[] fonts;

    public Layout[] getData() {
        return data;
    }

    public void setData(Layout[] data) {
        this.data = data;
    }

    public Font[] getFonts() {
        return fonts;
    }

    public void setFonts(Font[] fonts) {
        this.fonts = fonts;
    }

    /**
     * TemplateCache.getPreviewPath and getFilePath use the guid as the subdirectory holding this
     * template's files.
     */
    public String getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /**
     * Its id is the value that Item rows carry in parentId. Width, Height and Background are kept
     * as text.
     */
    @Table(name = "data")
    public static class Layout {
        @Column(name = "id", isId = true)
        private int layoutId;
        @Column(name = "LayoutType")
        private String layoutType;
        @Column(name = "Width")
        private String width;
        @Column(name = "Height")
        private String height;
        @Column(name = "Background")
        private String background;

        /**
         * Set by TemplateCache from the item table through setItems.
         */
        @Column(name = "Items")
        private Item[] items;

        public String getBg() {
            return background;
        }

        public String getType() {
            return layoutType;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public Item[] getItems() {
            return items;
        }

        public void setItems(Item[] items) {
            this.items = items;
        }
    }

    /**
     * Only the guid column is mapped.
     */
    @Table(name = "font")
    public static class Font {
        @Column(name = "guid")
        private String guid;

        public String getGuid() {
            return guid;
        }
    }

    /**
     * All values stay as raw strings. getIconPath, getShape, getHorFlip and getVerFlip return the
     * IcoPath, WithShape, IsHorFlip and IsVerFlip columns.
     */
    @Table(name = "item")
    public static class Item {
        @Column(name = "Frame")
        private String frame;
        @Column(name = "IcoPath")
        private String icoPath;
        @Column(name = "HorAlign")
        private String horAlign;
        @Column(name = "VerAlign")
        private String verAlign;
        @Column(name = "LineSpacing")
        private String lineSpacing;
        @Column(name = "CharSpacing")
        private String charSpacing;
        @Column(name = "ItemType")
        private String itemType;
        @Column(name = "TextColor")
        private String textColor;
        @Column(name = "FontSize")
        private String fontSize;
        @Column(name = "WithShape")
        private String withShape;
        @Column(name = "IsHorFlip")
        private String isHorFlip;
        @Column(name = "IsVerFlip")
        private String isVerFlip;
        @Column(name = "DataType")
        private String dataType;
        @Column(name = "Text")
        private String text;

        public String getCharSpacing() {
            return charSpacing;
        }

        public String getDataType() {
            return dataType;
        }

        public String getFontSize() {
            return fontSize;
        }

        public String getFrame() {
            return frame;
        }

        public String getHorAlign() {
            return horAlign;
        }

        public String getIconPath() {
            return icoPath;
        }

        public String getItemType() {
            return itemType;
        }

        public String getLineSpacing() {
            return lineSpacing;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getVerAlign() {
            return verAlign;
        }

        public String getShape() {
            return withShape;
        }

        public String getHorFlip() {
            return isHorFlip;
        }

        public String getVerFlip() {
            return isVerFlip;
        }
    }
}
