package us.renbenix.april.module.puzzletogether.model;

import org.xutils.db.a.a;
import org.xutils.db.a.b;

@b(a = Template.TABLE_NAME)
public class Template {

    /**
     * Also used by TemplateCache as the directory name for each template's files.
     */
    public static final String TABLE_NAME = "puzzleTogether";

    /**
     * Also used as parentId in the font and layout rows that TemplateCache attaches to this
     * template.
     */
    @a(a = "id", c = true)
    private int id;
    @a(a = "key")
    private String key;
    @a(a = "guid")
    private String guid;
    /**
     * Filled in by TemplateCache through setData rather than read with the row itself. Null until
     * that happens.
     */
    @a(a = "data")
    private Layout[] data;
    /**
     * Filled in by TemplateCache through setFonts, and null until then.
     */
    @a(a = "fonts")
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

    public String getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    @b(a = "data")
    public static class Layout {
        /**
         * Also used as parentId in the item rows that TemplateCache attaches to this layout.
         */
        @a(a = "id", c = true)
        private int layoutId;
        @a(a = "LayoutType")
        private String layoutType;
        /**
         * Width, height and every Item attribute are stored as strings. Any parsing into numbers
         * or flags is left to the reader.
         */
        @a(a = "Width")
        private String width;
        @a(a = "Height")
        private String height;
        @a(a = "Background")
        private String background;

        /**
         * Filled in by TemplateCache through setItems, and null until then.
         */
        @a(a = "Items")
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

    @b(a = "font")
    public static class Font {
        @a(a = "guid")
        private String guid;

        public String getGuid() {
            return guid;
        }
    }

    @b(a = "item")
    public static class Item {
        @a(a = "Frame")
        private String frame;
        @a(a = "IcoPath")
        private String icoPath;
        @a(a = "HorAlign")
        private String horAlign;
        @a(a = "VerAlign")
        private String verAlign;
        @a(a = "LineSpacing")
        private String lineSpacing;
        @a(a = "CharSpacing")
        private String charSpacing;
        @a(a = "ItemType")
        private String itemType;
        @a(a = "TextColor")
        private String textColor;
        @a(a = "FontSize")
        private String fontSize;
        @a(a = "WithShape")
        private String withShape;
        /**
         * The flip flags are strings too, so their truth value depends on how the reader parses
         * them.
         */
        @a(a = "IsHorFlip")
        private String isHorFlip;
        @a(a = "IsVerFlip")
        private String isVerFlip;
        @a(a = "DataType")
        private String dataType;
        @a(a = "Text")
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
