/*
 * Checks JigsawDataBuilder's steps from a template to a filled collage. Building a puzzle jigsaw
 * keeps icon-type icons but drops weather icons, and photos then take uris in order with the
 * template's flip honoured. Every shipped template must emit the photo's city as its one place
 * text. When there are fewer uris than photos, fillPhotos wraps around and clears the old filter.
 */
package us.renbenix.april.module.jigsaw;

import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.puzzletogether.model.Template;
import us.renbenix.april.module.share.ShareFlow;
import us.renbenix.location.data.PGLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JigsawDataBuilderTest {

    /**
     * A 600x800 template holding a weather icon, a plain icon and two photos. The second photo has
     * isHorFlip set to '1'.
     */
    private static final String TEMPLATE = "{key:'tpl', fonts:[], data:[{layoutType:'fixed', width:'600', height:'800', background:'ffffff', items:["
            + "{itemType:'icon', dataType:'weather', frame:'0,0,60,60', icoPath:'w.png'},"
            + "{itemType:'icon', dataType:'icon', frame:'60,0,60,60', icoPath:'i.png'},"
            + "{itemType:'photo', frame:'0,100,300,300', withShape:'m.png', isHorFlip:'0', isVerFlip:'0'},"
            + "{itemType:'photo', frame:'300,100,300,300', withShape:'m.png', isHorFlip:'1', isVerFlip:'0'}]}]}";

    @Test
    public void puzzleJigsawKeepsOnlyIconDataIconsAndFillsPhotosInPhotoOrder() {
        Template template = new Gson().fromJson(TEMPLATE, Template.class);
        // The resulting list must have three items: the plain icon first, then the two photos. The
        // weather icon is left out.
        JigsawData data = JigsawDataBuilder.createPuzzleJigsaw(template, 600, 800, 600, 800, null, 0);

        List<JigsawData.JigsawItemData> items = data.getJigsawItemDataList();
        assertEquals(3, items.size());
        assertTrue(items.get(0) instanceof IconItemData);
        // The icon path is checked only at its end, because the stored value may carry a prefix.
        assertTrue(((IconItemData) items.get(0)).getIcon().endsWith("i.png"));

        Uri first = Uri.parse("content://photos/1");
        Uri second = Uri.parse("content://photos/2");
        // The uris go into the photo items in list order. The second photo then reports mirrored,
        // matching its template flip.
        JigsawDataBuilder.fillPhotos(data, Arrays.asList(first, second), false, true, 2);

        assertEquals(first, ((PhotoItemData) items.get(1)).getUri());
        assertEquals(second, ((PhotoItemData) items.get(2)).getUri());
        assertTrue(((PhotoItemData) items.get(2)).isMirror());
    }

    @Test
    public void shippedTemplatesPlaceTextShowsThePhotosCity() throws Exception {
        ShareFlow.freshProcess();
        PGLocation location = new PGLocation("location");
        location.setCity("哈尔滨市");
        // Each shipped template in turn must produce exactly one place text through the callback,
        // and that text must equal the city.
        for (Template template : ShareFlow.templates()) {
            final List<String> texts = new ArrayList<String>();
            JigsawDataBuilder.addLocationTexts(template, location, new JigsawData(), 0, null, new JigsawDataBuilder.TextCallback() {
                @Override
                public void onText(String text) {
                    texts.add(text);
                }
            });
            assertEquals(Arrays.asList("哈尔滨市"), texts);
        }
    }

    @Test
    public void fillPhotosRepeatsUrisWhenPhotosOutnumberThem() {
        JigsawData data = new JigsawData();
        List<JigsawData.JigsawItemData> items = new ArrayList<JigsawData.JigsawItemData>();
        // Three photos, each holding an old uri and the filter "f", so replacement and clearing
        // can both be seen.
        for (int i = 0; i < 3; i++) {
            PhotoItemData photo = new PhotoItemData();
            photo.setUri(Uri.parse("content://old/" + i));
            photo.setFilter("f");
            items.add(photo);
        }
        data.setJigsawItemDataList(items);
        Uri first = Uri.parse("content://photos/1");
        Uri second = Uri.parse("content://photos/2");

        // With two uris for three photos, the third photo wraps back to the first uri and its
        // filter is reset to null.
        JigsawDataBuilder.fillPhotos(data, Arrays.asList(first, second), true, false, 2);

        assertEquals(first, ((PhotoItemData) items.get(2)).getUri());
        assertEquals(null, ((PhotoItemData) items.get(2)).getFilter());
    }
}
