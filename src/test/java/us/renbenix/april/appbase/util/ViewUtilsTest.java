package us.renbenix.april.appbase.util;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void tintTakesAColourResourceOrAPlainColour() {
        ViewUtils utils = ViewUtils.getInstance();
        utils.init(RuntimeEnvironment.getApplication());
        assertNotNull(utils.getTintedDrawable(android.R.drawable.btn_star, android.R.color.black));
        // PreviewLayout passes Color.WHITE, which is no resource id.
        assertNotNull(utils.getTintedDrawable(android.R.drawable.btn_star, Color.WHITE));
    }
}
