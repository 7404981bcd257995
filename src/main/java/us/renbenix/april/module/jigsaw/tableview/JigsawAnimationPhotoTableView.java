/*
 * Treats every layout change the same way, whether a photo was removed, a photo was added or the
 * layout was swapped: the target jigsaw is shown at once and the whole table fades in from
 * transparent.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;

import java.util.Map;

import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * A table view that moves to another layout of the same photos, fading the new layout in.
 */
public class JigsawAnimationPhotoTableView extends JigsawPhotoTableView {
    private static final long FADE_DURATION = 200;

    public JigsawAnimationPhotoTableView(Context context) {
        super(context);
    }

    public void removeJigsaw(Map<Integer, JigsawData.JigsawItemData> keptItems, int sourceItemId, JigsawItemViewMaker maker, JigsawData toData) {
        switchJigsaw(maker, toData);
    }

    public void addJigsaw(Map<Integer, JigsawData.JigsawItemData> keptItems, int position, JigsawItemViewMaker maker, JigsawData toData) {
        switchJigsaw(maker, toData);
    }

    public void changeJigsaw(Map<Integer, JigsawData.JigsawItemData> keptItems, JigsawItemViewMaker maker, JigsawData toData) {
        switchJigsaw(maker, toData);
    }

    /**
     * Alpha drops to zero after the new views are in place and before the animation starts, so the
     * first frame is blank; the fade then runs for FADE_DURATION milliseconds.
     */
    private void switchJigsaw(JigsawItemViewMaker maker, JigsawData toData) {
        showJigsaw(toData, maker);
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_DURATION).start();
    }
}
