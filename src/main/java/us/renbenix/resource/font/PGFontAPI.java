/*
 * getInstallPath builds the product font folder plus the guid through PGProductResMgr. getResItem
 * lists that folder and takes the first file it finds as the font. getTypeface loads that file
 * once and caches the Typeface by guid in a map that only the synchronized getTypeface touches.
 */
package us.renbenix.resource.font;

import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.PGProductResMgr;

/**
 * Installed fonts: each is one file in &lt;product&gt;/font/&lt;guid&gt;/.
 */
public class PGFontAPI {
    private static final PGFontAPI INSTANCE = new PGFontAPI();
    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static PGFontAPI getInstance() {
        return INSTANCE;
    }

    /** The folder a font is installed in, ending with a separator. */
    public String getInstallPath(String guid) {
        return PGProductResMgr.instance().getInstallPath("font") + guid + File.separator;
    }

    /** The installed font, or null when the guid is null or not installed. */
    public PGFontResItem getResItem(String guid) {
        if (guid == null) {
            return null;
        }
        // list() returns null when the folder is missing or is not a directory, and an empty array
        // when it holds no files; both mean the font is not installed.
        String[] files = new File(getInstallPath(guid)).list();
        if (files == null || files.length == 0) {
            return null;
        }
        PGFontResItem item = new PGFontResItem();
        item.guid = guid;
        // File.list gives no fixed order, so with several files in the folder the one chosen here
        // is not fixed.
        item.file = files[0];
        return item;
    }

    /** The installed font's typeface; the default typeface when it is not installed. */
    public synchronized Typeface getTypeface(String guid) {
        Typeface typeface = typefaces.get(guid);
        // Fonts that are missing are never cached, so later calls check the disk again and pick up
        // a font installed since; a loaded typeface stays cached even if its files are removed.
        if (typeface == null) {
            PGFontResItem item = getResItem(guid);
            if (item == null) {
                return Typeface.DEFAULT;
            }
            typeface = Typeface.createFromFile(getInstallPath(guid) + item.file);
            typefaces.put(guid, typeface);
        }
        return typeface;
    }
}
