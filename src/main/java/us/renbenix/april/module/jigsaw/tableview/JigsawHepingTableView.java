/*
 * A touch table that knows which cell holds the user's photo and can give it focus.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;

/**
 * The puzzle-together table: the user's own photo is the one in focus.
 */
public class JigsawHepingTableView extends JigsawTouchTableView {
    private final int templateIndex;

    public JigsawHepingTableView(Context context, int templateIndex) {
        super(context);
        this.templateIndex = templateIndex;
    }

    /**
     * Focuses the user's own cell, the one at the template index.
     */
    public void setCurrentFocused() {
        // templateIndex has to be a valid index into the groups on show; otherwise the list lookup
        // throws.
        setCurrentJigsawViewGroup(getJigsawViewGroupList().get(templateIndex));
    }
}
