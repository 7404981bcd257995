/*
 * Sets up a 200x100 touch table holding two photos side by side and records swap and focus-quit
 * callbacks in events. It then drives the table with single-pointer touches at y=50. Dragging from
 * the left photo onto the right one swaps their uris and leaves nothing focused. A tap focuses a
 * photo, a second tap on it quits focus and reports its uri, and with touch disabled taps focus
 * nothing.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.gesture.swap.SwapListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class JigsawTouchTableViewTest {
    private final Uri left = Uri.parse("content://photos/left");
    private final Uri right = Uri.parse("content://photos/right");
    /**
     * Callbacks are logged in the order they arrive and compared as the list's string form.
     */
    private final List<String> events = new ArrayList<String>();
    private JigsawTouchTableView table;
    private JigsawData data;

    @Before
    public void setUp() {
        data = new JigsawData();
        List<JigsawData.JigsawItemData> items = new ArrayList<JigsawData.JigsawItemData>();
        items.add(photo(left, new RectF(0, 0, 0.5f, 1)));
        items.add(photo(right, new RectF(0.5f, 0, 1, 1)));
        data.setJigsawItemDataList(items);
        // A 2:1 data size matching the 200x100 pixel area, so each half-width rect maps to a
        // 100x100 cell.
        data.setWidth(2);
        data.setHeight(1);
        table = new JigsawTouchTableView(RuntimeEnvironment.getApplication());
        table.showJigsaw(data, JigsawItemViewMaker.create(RuntimeEnvironment.getApplication(), 200, 100));
        // Measuring and laying out with exact sizes gives the groups real bounds, which coordinate
        // hit testing needs.
        table.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 200, 100);
        table.setOnSwapListener(new SwapListener() {
            @Override
            public void onSwapStart() {
                events.add("start");
            }

            @Override
            public void onSwapEnd() {
                events.add("end");
            }
        });
        table.setFocusQuitListener(new JigsawTouchTableView.FocusQuitListener() {
            @Override
            public void onQuit(Uri focusedPhotoKey) {
                events.add("quit " + focusedPhotoKey);
            }
        });
    }

    @Test
    public void draggingAPhotoOntoAnotherSwapsTheirPhotos() {
        // x=50 is the centre of the left photo and x=150 the centre of the right one. Pressing on
        // one and lifting over the other counts as a drag.
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_MOVE, 150);
        touch(MotionEvent.ACTION_UP, 150);

        // The swap exchanges the uris held in the item data list.
        assertEquals(right, ((PhotoItemData) data.getJigsawItemDataList().get(0)).getUri());
        assertEquals(left, ((PhotoItemData) data.getJigsawItemDataList().get(1)).getUri());
        assertEquals("[start, end]", events.toString());
        // After a swap no group stays current.
        assertNull(table.getCurrentJigsawViewGroup());
    }

    @Test
    public void aTapFocusesAPhotoAndASecondTapQuitsTheFocus() {
        touch(MotionEvent.ACTION_DOWN, 150);
        touch(MotionEvent.ACTION_UP, 150);
        // A tap at x=150 makes the right group, index 1, the current one.
        assertSame(table.getJigsawViewGroupList().get(1), table.getCurrentJigsawViewGroup());

        touch(MotionEvent.ACTION_DOWN, 150);
        touch(MotionEvent.ACTION_UP, 150);
        assertNull(table.getCurrentJigsawViewGroup());
        // The quit callback receives the right photo's uri, and taps produce no swap events.
        assertEquals("[quit " + right + "]", events.toString());

        // With touch disabled, a tap on the left photo must focus nothing.
        table.setTouchEnabled(false);
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_UP, 50);
        assertNull(table.getCurrentJigsawViewGroup());
    }

    private static PhotoItemData photo(Uri uri, RectF rect) {
        PhotoItemData item = new PhotoItemData();
        item.setUri(uri);
        item.setRectF(rect);
        return item;
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Uses the same down time and event time with a fixed y of 50, then recycles the event to
        // hand it back to the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 50, 0);
        table.dispatchTouchEvent(event);
        event.recycle();
    }
}
