/*
 * Checks that picking and dropping photos in PosterActivity keeps ImageSelector, the
 * selected-photo strip and the next button's counter in step. With process_key 1 the limit is two
 * photos, as the refused third tap and its toast show. Tapping a picked photo again drops it and
 * frees a slot. Dropping every photo leaves an empty strip, shows the empty hint and disables
 * next.
 */
package us.renbenix.april.module.common.cache;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import us.renbenix.april.module.DevicePhotos;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.R;
import us.renbenix.resource.poster.PGPosterAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorTest {

    @Test
    public void pickingAndDroppingPhotosUpdatesStripCounterAndLimit() {
        DevicePhotos.add(3);
        PGPosterAPI.getInstance().startPullResourceTree();
        // process_key 1 opens the poster flow with a limit of two, as the toast text and the
        // selector size below confirm.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class).putExtra("process_key", 1);
        PosterActivity activity = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        DevicePhotos.settle(activity.getWindow().getDecorView());
        View gallery = activity.findViewById(R.id.poster_gallery);
        RecyclerView strip = activity.findViewById(R.id.poster_preview_recycler);
        TextView next = activity.findViewById(R.id.poster_indicator_next);

        DevicePhotos.tap(gallery, 0);
        DevicePhotos.tap(gallery, 1);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.preview_next_count, 2), next.getText().toString());

        // A third pick beyond the limit changes nothing in the selection but shows the limit toast
        // with 2.
        DevicePhotos.tap(gallery, 2);
        assertEquals(2, ImageSelector.getInstance().size());
        assertEquals(activity.getString(R.string.gallery_limit_toast, 2), ShadowToast.getTextOfLatestToast());

        // Tapping photo 0 again toggles it off: strip and counter both drop to one.
        DevicePhotos.tap(gallery, 0);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.preview_next_count, 1), next.getText().toString());
        // With a slot free, photo 2 is now accepted, bringing the selection back to two.
        DevicePhotos.tap(gallery, 2);
        assertEquals(2, ImageSelector.getInstance().size());

        // Photos 1 and 2 are toggled off, leaving nothing picked.
        DevicePhotos.tap(gallery, 1);
        DevicePhotos.tap(gallery, 2);
        assertEquals(0, strip.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.poster_preview_toast).isShown());
        assertFalse(next.isEnabled());
    }
}
