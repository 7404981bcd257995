/*
 * Initialises the edit core and pulls the poster resource tree before each test. The test then
 * checks what the pull installed: three posters, a tag looked up by package id, a category index,
 * the mask file on disk and a font resource. It also checks that ids that were never shipped give
 * null.
 */
package us.renbenix.resource.poster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.model.PGPosterResItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PGPosterAPITest {

    @Before
    public void setUp() {
        PGEditCoreAPI.init(RuntimeEnvironment.getApplication());
        PGPosterAPI.getInstance().startPullResourceTree();
    }

    @Test
    public void pullInstallsTheShippedPostersAndTheirTags() {
        PGPosterAPI api = PGPosterAPI.getInstance();
        List<PGPosterData> posters = api.getPosterList();

        assertEquals(3, posters.size());
        assertEquals(3, api.getPosterTag("poster_pkg_03").maxCount);
        assertNull(api.getPosterTag("poster_pkg_09"));
        assertEquals(2, api.getProductCategoryIndex(posters.get(2), 0));
        PGPosterResItem resItem = api.getResItem(posters.get(0).itemGuid);
        // The file name is appended to the install path with no separator in between, so the path
        // is expected to end in one.
        assertTrue(new File(PGProductResMgr.instance().getPdtInstallPath(resItem) + "mask_round.png").isFile());
        assertNotNull(PGFontAPI.getInstance().getResItem("font_sans_mono"));
        assertNull(api.getResItem("poster_09"));
    }
}
