package us.renbenix.april.module.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import us.renbenix.april.module.jigsaw.data.JigsawData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapShareUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aVeryTallCollageKeepsItsProportionWithinTheLongestSide() {
        JigsawData data = new JigsawData();
        data.setWidth(1);
        data.setHeight(20);
        assertArrayEquals(new int[]{410, 8192}, BitmapShareUtils.computeSize(data));
        data.setHeight(0.5f);
        assertArrayEquals(new int[]{1080, 540}, BitmapShareUtils.computeSize(data));
    }

    @Test
    public void savingCreatesTheFolderAndWritesAJpeg() {
        File file = new File(folder.getRoot(), "DCIM/APRIL/a.jpg");
        assertTrue(BitmapShareUtils.saveBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), 95, file.getPath()));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(30, options.outWidth);
    }
}
