package us.renbenix.april.module.edit.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.MainActivity;
import us.renbenix.april.module.DevicePhotos;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.april.module.poster.page.PosterPage;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditFragmentTest {

    @Test
    public void thePreviewedPosterShowsWithPhotoAndTextAnotherIsPickedAndSaved() {
        List<Uri> photos = DevicePhotos.add(1);
        PGPosterAPI.getInstance().startPullResourceTree();
        List<PGPosterData> posters = PGPosterAPI.getInstance().getPosterList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class).putExtra("process_key", 0);
        ActivityController<PosterActivity> controller = Robolectric.buildActivity(PosterActivity.class, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(controller.get(), MainActivity.class));
        PosterActivity activity = controller.setup().get();
        DevicePhotos.settle(activity.getWindow().getDecorView());
        DevicePhotos.tap(activity.findViewById(R.id.poster_gallery), 0);
        activity.findViewById(R.id.poster_indicator_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DevicePhotos.settle(activity.getWindow().getDecorView());

        PosterEditFragment page = (PosterEditFragment) activity.getNavigator().getCurrentPage();
        JigsawTouchTableView table = ((JigsawLayout) page.getView().findViewById(R.id.edit_jigsaw_layout)).getJigsawTouchTableView();
        assertEquals(posters.get(0).guid, table.getJigsawData().getName());
        List<String> texts = new ArrayList<String>();
        for (JigsawItemGroup group : table.getJigsawViewGroupList()) {
            if (group.getJigsawItemData() instanceof PhotoItemData) {
                assertEquals(photos.get(0), ((PhotoItemData) group.getJigsawItemData()).getUri());
            }
            if (group.getView() instanceof TextView) {
                texts.add(((TextView) group.getView()).getText().toString());
            }
        }
        assertTrue(texts.contains("A day to remember"));

        ViewGroup posterMenu = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.edit_menu_container)).getChildAt(0);
        posterMenu.getChildAt(0).performClick();
        ListView list = activity.getNavigator().getCurrentPage().getView().findViewById(R.id.poster_page_list);
        assertTrue(activity.getNavigator().getCurrentPage() instanceof PosterPage);
        list.performItemClick(null, 1, 1);
        DevicePhotos.settle(activity.getWindow().getDecorView());

        assertEquals(page, activity.getNavigator().getCurrentPage());
        JigsawData shown = table.getJigsawData();
        assertEquals(posters.get(1).guid, shown.getName());

        ((Toolbar) page.getView().findViewById(R.id.edit_toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("result_path"));
        assertEquals(BitmapShareUtils.computeSize(shown)[1], saved.getHeight());
    }
}
