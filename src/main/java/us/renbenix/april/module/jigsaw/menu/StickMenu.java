/*
 * Lists the images in the sticker asset folder as buttons and, on a tap, appends a sticker item to
 * the jigsaw on screen. Each image is copied out of the assets into app storage whenever the panel
 * view is built. The path of that copy is used both to decode the button image and as the
 * sticker's key.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

import us.renbenix.april.init.AssetFileCopier;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.JigsawMenu;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.common.log.Logger;

/**
 * The sticker panel: one button per sticker image shipped in the assets' sticker folder. A tap
 * adds the sticker to the poster on screen; its key is the image file, copied out of the assets.
 */
public class StickMenu extends JigsawMenu {
    private static final String FOLDER = "sticker";
    private final JigsawLayout jigsawLayout;

    public StickMenu(FragmentActivity activity, ViewGroup menuContainer, JigsawLayout jigsawLayout) {
        super(activity, menuContainer);
        this.jigsawLayout = jigsawLayout;
    }

    @Override
    protected View createView() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.edit_menu_row, menuContainer, false);
        int size = context.getResources().getDimensionPixelSize(R.dimen.edit_menu_item_size);
        String[] names;
        try {
            // If the listing fails, the panel is built empty rather than failing.
            names = context.getAssets().list(FOLDER);
        } catch (IOException e) {
            Logger.error(e);
            names = new String[0];
        }
        for (String name : names) {
            // The copy lives in a folder of the same name under the app's files directory, so the
            // path stays usable as the sticker's key after the panel is gone.
            final File file = new File(context.getFilesDir(), FOLDER + File.separator + name);
            try {
                AssetFileCopier.copyAsset(context, FOLDER + File.separator + name, file);
            } catch (IOException e) {
                Logger.error(e);
                // A sticker whose copy fails gets no button.
                continue;
            }
            ImageView button = new ImageView(context);
            button.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSticker(file.getPath());
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Each side gets a margin of one eighth of the item size, so 64 px items get 8 px.
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            view.addView(button, params);
        }
        return view;
    }

    private void addSticker(String key) {
        JigsawTouchTableView tableView = jigsawLayout.getJigsawTouchTableView();
        JigsawData data = tableView.getJigsawData();
        // There is nothing to add to while no jigsaw is shown.
        if (data == null) {
            return;
        }
        // Appended last, so the sticker is drawn above the existing items. It is sized from the
        // table's jigsaw size, which is available even before the table has been laid out.
        data.getJigsawItemDataList().add(JigsawDataBuilder.createPosterSticker(key, tableView.getTableViewWidth(), tableView.getTableViewHeight(), 0));
        jigsawLayout.refreshLayout();
    }
}
