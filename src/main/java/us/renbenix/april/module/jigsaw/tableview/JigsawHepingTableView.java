package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;

import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;

/**
 * The puzzle-together table: the user's own photo is the one in focus.
 */
public class JigsawHepingTableView extends JigsawTouchTableView {

    public JigsawHepingTableView(Context context) {
        super(context);
    }

    /**
     * Focuses the first photo cell.
     */
    public void setCurrentFocused() {
        for (JigsawItemGroup group : getJigsawViewGroupList()) {
            if (group.getJigsawItemData() instanceof PhotoItemData) {
                setCurrentJigsawViewGroup(group);
                return;
            }
        }
    }
}
