/*
 * Checks the poster flow with four device photos. PosterActivity is opened with process_key 2 and
 * takes the poster at index 2 of PGPosterAPI's list. The test picks as many photos as that
 * poster's tag allows, and the preview pager must then show one page per photo. Pressing next must
 * open PosterEditFragment, carrying in its bundle the same poster object taken from the list.
 */
package us.renbenix.april.module;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.module.edit.view.PosterEditFragment;
import us.renbenix.april.module.preview.PreviewPosterBean;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterActivityTest {

    @Test
    public void photosUpToThePosterLimitArePreviewedAndNextOpensThePosterEditor() {
        DevicePhotos.add(4);
        // The resource tree is pulled before the activity starts so the poster list and its tags
        // can be read here and by the activity.
        PGPosterAPI.getInstance().startPullResourceTree();
        PGPosterData poster = PGPosterAPI.getInstance().getPosterList().get(2);
        // maxCount is the number of photos the chosen poster takes; both the tap loop and the
        // pager's page count are checked against it.
        int limit = PGPosterAPI.getInstance().getPosterTag(poster.pid).maxCount;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class).putExtra("process_key", 2);
        PosterActivity activity = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        DevicePhotos.settle(activity.getWindow().getDecorView());

        for (int i = 0; i < limit; i++) {
            DevicePhotos.tap(activity.findViewById(R.id.poster_gallery), i);
        }

        ViewPager pager = activity.findViewById(R.id.poster_pager_view);
        assertEquals(limit, pager.getAdapter().getCount());

        activity.findViewById(R.id.poster_indicator_next).performClick();

        BaseFragment page = activity.getNavigator().getCurrentPage();
        assertTrue(page instanceof PosterEditFragment);
        PreviewPosterBean bean = (PreviewPosterBean) page.getArgumentBundle().get("key_poster_preview_to_edit");
        // assertSame: the editor must get the same PGPosterData instance read from the list above,
        // not an equal copy.
        assertSame(poster, bean.posterData);
    }
}
