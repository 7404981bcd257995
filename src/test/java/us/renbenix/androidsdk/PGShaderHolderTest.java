/*
 * Robolectric check that PGShaderHolder.getShaderFile returns the full bytes of the asset
 * load_background.jpg and caches them.
 */
package us.renbenix.androidsdk;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PGShaderHolderTest {

    @Test
    public void getShaderFileReadsTheWholeAssetOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InputStream in = context.getAssets().open("load_background.jpg");
        // The expected bytes are read straight from the asset, sized by available().
        byte[] expected = new byte[in.available()];
        in.read(expected);
        in.close();

        byte[] bytes = PGShaderHolder.getShaderFile(context);

        assertArrayEquals(expected, bytes);
        // assertSame, not equals: the second call must hand back the very same array, which only a
        // cached result gives.
        assertSame(bytes, PGShaderHolder.getShaderFile(context));
    }
}
