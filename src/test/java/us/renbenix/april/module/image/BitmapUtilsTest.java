/*
 * Encodes a blank 400x200 bitmap to PNG and decodes it back through decodeStreamScaled with a
 * limit of 100. The larger side must come down to exactly 100 and the other side must keep the 2:1
 * ratio at 50.
 */
package us.renbenix.april.module.image;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void decodeStreamScaledSamplesTheLargerSide() {
        byte[] png = BitmapUtils.toPngBytes(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        // The limit applies to the longer side: 400 becomes 100, and 200 scales by the same factor
        // to 50.
        Bitmap bitmap = BitmapUtils.decodeStreamScaled(new ByteArrayInputStream(png), 100);
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
    }
}
