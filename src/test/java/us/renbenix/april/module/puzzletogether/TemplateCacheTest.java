/*
 * Checks what TemplateCache holds after app start: the number of templates, the second one's
 * layout and items, and that its preview and shape files exist on disk. The second test repeats
 * freshProcess thirty times. Each round it polls getTemplates without pumping the main looper, and
 * any list it sees must already have fonts and items set, so loading never publishes a half-built
 * template.
 */
package us.renbenix.april.module.puzzletogether;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import us.renbenix.april.module.puzzletogether.model.Template;
import us.renbenix.april.module.share.ShareFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TemplateCacheTest {

    @Test
    public void appStartInstallsTheTemplatesWithTheirOwnLayoutsItemsAndFiles() throws Exception {
        ShareFlow.freshProcess();
        List<Template> templates = ShareFlow.templates();

        assertEquals(2, templates.size());
        Template second = templates.get(1);
        assertEquals("april-cjH53", second.getKey());
        assertEquals(1, second.getData().length);
        Template.Layout layout = second.getData()[0];
        assertEquals("fixed", layout.getType());
        assertEquals("800", layout.getWidth());
        assertEquals(5, layout.getItems().length);
        assertEquals("410,20,370,520", layout.getItems()[1].getFrame());
        assertEquals(0, second.getFonts().length);
        // Both the preview and the first item's shape must exist as plain files at the paths
        // TemplateCache derives from the key.
        assertTrue(new File(TemplateCache.getPreviewPath(second.getKey())).isFile());
        assertTrue(new File(TemplateCache.getFilePath(second.getKey(), layout.getItems()[0].getShape())).isFile());
    }

    @Test
    public void aLoadingListShowsNoTemplateBeforeItsFontsLayoutsAndItems() throws Exception {
        for (int round = 0; round < 30; round++) {
            ShareFlow.freshProcess();
            long end = System.currentTimeMillis() + 20000;
            List<Template> templates;
            // This busy loop never idles the main looper, so it only ends if the list is published
            // without main-thread work; each round fails after 20 seconds.
            while ((templates = TemplateCache.getInstance().getTemplates()) == null) {
                assertTrue(System.currentTimeMillis() < end);
            }
            for (Template template : templates) {
                assertNotNull(template.getFonts());
                // Only the first layout's items are checked for each template.
                assertNotNull(template.getData()[0].getItems());
            }
        }
    }
}
