/*
 * Holds only private fields and getters with no setters or constructors, so nothing here fills it;
 * the fields must be set from outside. Every size, colour, spacing and alignment is kept as a
 * String, and callers parse it. A Water holds Font entries that carry guids and Data pages, and
 * each page has its size and an array of Items.
 */
package us.renbenix.april.module.splicing.data;

/**
 * A splice watermark: its key, fonts and pages of text and icon items (frames as fractions).
 */
public class Water {
    private String key;
    private Font[] fonts;
    private Data[] data;

    public String getKey() {
        return key;
    }

    public Font[] getFonts() {
        return fonts;
    }

    public Data[] getData() {
        return data;
    }

    public static class Font {
        private String guid;

        public String getGuid() {
            return guid;
        }
    }

    public static class Data {
        /**
         * Width and height are kept as unparsed text, and each is null when never set.
         */
        private String width;
        private String height;
        private Item[] items;

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public Item[] getItems() {
            return items;
        }
    }

    /**
     * Carries both the text fields and icoPath; nothing here checks which of them are set for a
     * given itemType.
     */
    public static class Item {
        private String itemType;
        private String frame;
        private String textColor;
        private String dataType;
        private String text;
        private String charSpacing;
        private String lineSpacing;
        private String horAlign;
        private String verAlign;
        private String icoPath;

        public String getItemType() {
            return itemType;
        }

        public String getFrame() {
            return frame;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getDataType() {
            return dataType;
        }

        public String getText() {
            return text;
        }

        public String getCharSpacing() {
            return charSpacing;
        }

        public String getLineSpacing() {
            return lineSpacing;
        }

        public String getHorAlign() {
            return horAlign;
        }

        public String getVerAlign() {
            return verAlign;
        }

        public String getIcoPath() {
            return icoPath;
        }
    }
}
