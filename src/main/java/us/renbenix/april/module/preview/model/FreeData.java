/*
 * Wraps the layout list so that a null list reads as empty. The free presenter builds a new one on
 * each rebuild, and the row view reads the count and items from it.
 */
package us.renbenix.april.module.preview.model;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * The free layouts previewed for the picked photos. With no photos there is no layout and the
 * indicator shows its title.
 */
public class FreeData {

    private final List<JigsawData> layouts;

    /**
     * A null list becomes an empty one, so getCount gives 0 and hasTitle gives true instead of
     * failing.
     */
    public FreeData(List<JigsawData> layouts) {
        this.layouts = layouts == null ? new ArrayList<JigsawData>() : layouts;
    }

    public int getCount() {
        return layouts.size();
    }

    public JigsawData get(int position) {
        return layouts.get(position);
    }

    public List<JigsawData> getLayouts() {
        return layouts;
    }

    public boolean hasTitle() {
        return layouts.isEmpty();
    }
}
