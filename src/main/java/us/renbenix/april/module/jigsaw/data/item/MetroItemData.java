/*
 * Describes a metro tile cell: a background colour, a guid string, one icon and a list of texts.
 * Its getters and setters store references as given. Its clone copies the base item, then gives
 * the copy its own icon and text objects.
 */
package us.renbenix.april.module.jigsaw.data.item;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * A metro tile: a coloured cell with an icon and texts.
 */
public class MetroItemData extends JigsawData.JigsawItemData {
    private int bgColor;
    private String guid;
    private IconItemData iconItemData;
    private List<TextItemData> textDataList;

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public IconItemData getIconItemData() {
        return iconItemData;
    }

    public void setIconItemData(IconItemData iconItemData) {
        this.iconItemData = iconItemData;
    }

    public List<TextItemData> getTextDataList() {
        return textDataList;
    }

    public void setTextDataList(List<TextItemData> textDataList) {
        this.textDataList = textDataList;
    }

    @Override
    public MetroItemData clone() {
        MetroItemData copy = (MetroItemData) super.clone();
        // Each child is cloned, so editing the copy's icon or texts leaves the original's
        // untouched. A null icon stays null, and a null text list is not replaced.
        copy.iconItemData = iconItemData == null ? null : (IconItemData) iconItemData.clone();
        if (textDataList != null) {
            copy.textDataList = new ArrayList<TextItemData>();
            for (TextItemData text : textDataList) {
                copy.textDataList.add((TextItemData) text.clone());
            }
        }
        return copy;
    }
}
