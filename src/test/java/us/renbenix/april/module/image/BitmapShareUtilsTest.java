/*
 * Checks how computeSize turns a collage's proportions into output pixels. A 1:20 collage is
 * capped at 8192 on its long side, with the width following at 8192/20 = 409.6, which becomes 410.
 * A 2:1 collage instead gets width 1080 and height 540.
 */
package us.renbenix.april.module.image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.renbenix.april.module.jigsaw.data.JigsawData;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class BitmapShareUtilsTest {

    @Test
    public void aVeryTallCollageKeepsItsProportionWithinTheLongestSide() {
        JigsawData data = new JigsawData();
        data.setWidth(1);
        data.setHeight(20);
        assertArrayEquals(new int[]{410, 8192}, BitmapShareUtils.computeSize(data));
        data.setHeight(0.5f);
        assertArrayEquals(new int[]{1080, 540}, BitmapShareUtils.computeSize(data));
    }
}
