/*
 * Holds one icon for a jigsaw item, either as an int resource id or as a path string. Both setters
 * are named setIcon and differ only in their argument type.
 */
package us.renbenix.april.module.jigsaw.data.item;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * An icon: a drawable resource id, or an image file path.
 */
public class IconItemData extends JigsawData.JigsawItemData {
    private int iconRes;
    private String iconPath;

    public int getIconRes() {
        return iconRes;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getIcon() {
        return iconPath;
    }

    public void setIcon(String iconPath) {
        this.iconPath = iconPath;
    }
}
