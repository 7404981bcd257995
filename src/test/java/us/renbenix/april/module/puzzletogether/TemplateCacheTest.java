package us.renbenix.april.module.puzzletogether;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import us.renbenix.april.module.puzzletogether.model.Template;
import us.renbenix.april.module.share.ShareFlow;

import static org.junit.Assert.assertEquals;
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
        assertTrue(new File(TemplateCache.getPreviewPath(second.getKey())).isFile());
        assertTrue(new File(TemplateCache.getFilePath(second.getKey(), layout.getItems()[0].getShape())).isFile());
    }
}
