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

    public void setKey(String key) {
        this.key = key;
    }

    public Font[] getFonts() {
        return fonts;
    }

    public void setFonts(Font[] fonts) {
        this.fonts = fonts;
    }

    public Data[] getData() {
        return data;
    }

    public void setData(Data[] data) {
        this.data = data;
    }

    public static class Font {
        private String guid;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }
    }

    public static class Data {
        private String width;
        private String height;
        private Item[] items;

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public Item[] getItems() {
            return items;
        }

        public void setItems(Item[] items) {
            this.items = items;
        }
    }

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

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public String getFrame() {
            return frame;
        }

        public void setFrame(String frame) {
            this.frame = frame;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCharSpacing() {
            return charSpacing;
        }

        public void setCharSpacing(String charSpacing) {
            this.charSpacing = charSpacing;
        }

        public String getLineSpacing() {
            return lineSpacing;
        }

        public void setLineSpacing(String lineSpacing) {
            this.lineSpacing = lineSpacing;
        }

        public String getHorAlign() {
            return horAlign;
        }

        public void setHorAlign(String horAlign) {
            this.horAlign = horAlign;
        }

        public String getVerAlign() {
            return verAlign;
        }

        public void setVerAlign(String verAlign) {
            this.verAlign = verAlign;
        }

        public String getIcoPath() {
            return icoPath;
        }

        public void setIcoPath(String icoPath) {
            this.icoPath = icoPath;
        }
    }
}
