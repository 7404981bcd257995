/*
 * Checks SpliceActivity's photo picking. With ten device photos only nine of ten taps are kept in
 * ImageSelector, and next then opens SpliceEditFragment. With no photo on the device the activity
 * goes straight to that editor and has no gallery view at all.
 */
package us.renbenix.april.module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.edit.view.SpliceEditFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpliceActivityTest {

    @Test
    public void upToNinePhotosAndNextOpensTheSpliceEditor() {
        DevicePhotos.add(10);
        SpliceActivity activity = Robolectric.buildActivity(SpliceActivity.class).setup().get();
        DevicePhotos.settle(activity.getWindow().getDecorView());

        // Ten taps on ten different photos: the tenth is refused, so the selection stops at nine.
        for (int i = 0; i < 10; i++) {
            DevicePhotos.tap(activity.findViewById(R.id.poster_gallery), i);
        }
        assertEquals(9, ImageSelector.getInstance().getSelectedUris().size());

        activity.findViewById(R.id.poster_indicator_next).performClick();

        assertTrue(activity.getNavigator().getCurrentPage() instanceof SpliceEditFragment);
    }

    @Test
    public void withNoPhotoOnTheDeviceTheEditorTakesThePreviewsPlace() {
        DevicePhotos.add(0);
        SpliceActivity activity = Robolectric.buildActivity(SpliceActivity.class).setup().get();
        DevicePhotos.settle(activity.getWindow().getDecorView());

        assertTrue(activity.getNavigator().getCurrentPage() instanceof SpliceEditFragment);
        // findViewById returns null here, so the gallery is absent from the view tree, not merely
        // hidden.
        assertNull(activity.findViewById(R.id.poster_gallery));
    }
}
