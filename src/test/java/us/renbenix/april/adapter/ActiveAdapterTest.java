/*
 * Checks that ActiveAdapter, given an ActiveCategory whose inner PGProductCategory points at a
 * local PNG, builds an ImageView that ends up showing that picture. The image arrives
 * asynchronously, so the test polls with ShareFlow.waitFor before it reads a pixel.
 */
package us.renbenix.april.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import us.renbenix.april.home.ActiveCategory;
import us.renbenix.april.module.share.ShareFlow;
import us.renbenix.resource.lib.model.PGProductCategory;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActiveAdapterTest {

    @Test
    public void anActiveCategoryShowsItsInnerCategorysImage() throws Exception {
        // A solid red 40x30 bitmap, so any pixel inside it identifies the loaded image.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(ShareFlow.app().getCacheDir(), "category.png");
        FileOutputStream out = new FileOutputStream(file);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ActiveCategory active = new ActiveCategory();
        active.productCategory = new PGProductCategory();
        // The path is set only on the inner productCategory, so the view can turn red only if the
        // adapter reads through to it.
        active.productCategory.image = file.getPath();

        // ActiveCategory goes into a list of PGProductCategory, so it is passed as a subtype.
        ActiveAdapter adapter = new ActiveAdapter(ShareFlow.app(), Collections.<PGProductCategory>singletonList(active));
        final ImageView view = (ImageView) adapter.getView(0, null, new FrameLayout(ShareFlow.app()));
        ShareFlow.waitFor("the category's image", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                return view.getDrawable() != null;
            }
        });
        // (20,15) is the centre of the 40x30 source; the cast expects the loaded drawable to be a
        // BitmapDrawable.
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(20, 15));
    }
}
