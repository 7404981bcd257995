/*
 * Builds a row of buttons: one reports the current poster index to a listener, one edits the
 * poster's text, and there is one numbered button per installed poster. A chosen poster becomes a
 * jigsaw filled with the selected photos and is shown in the shared JigsawLayout. currentIndex
 * ties the parts together: showPoster sets it and highlights the matching tagged button, the first
 * button passes it on, and show picks the first poster when a custom poster has none yet. editText
 * works on whatever jigsaw the table is showing.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.JigsawMenu;
import us.renbenix.april.module.jigsaw.StyleConfig;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataFactory;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.april.module.jigsaw.view.TextMenuLinearLayout;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterData;

/**
 * The poster panel: the installed posters to choose from, a button to the full poster list and
 * one to edit the poster's text. A chosen poster is built with the selected photos and shown.
 */
public class PosterMenu extends JigsawMenu {

    public interface PosterSelectListener {
        void onSelect(int index);
    }

    public static class PosterConfig {
    }

    private final boolean isCustomPoster;
    private final JigsawLayout jigsawLayout;
    private final StyleConfig styleConfig;
    private final View filterHintView;
    private final TextMenuLinearLayout textMenu;
    private final PosterSelectListener selectListener;
    private ViewGroup posterList;
    /**
     * -1 means no poster is chosen, and that is what the first button passes on until a poster has
     * been shown.
     */
    private int currentIndex = -1;

    public PosterMenu(Context context, boolean isCustomPoster, ViewGroup menuContainer, JigsawLayout jigsawLayout,
                      FragmentManager fragmentManager, StyleConfig styleConfig, Handler handler, View filterHintView,
                      FragmentActivity activity, TextMenuLinearLayout textMenu, PosterConfig posterConfig,
                      PosterSelectListener selectListener) {
        super(context, menuContainer);
        this.isCustomPoster = isCustomPoster;
        this.jigsawLayout = jigsawLayout;
        this.styleConfig = styleConfig;
        this.filterHintView = filterHintView;
        this.textMenu = textMenu;
        this.selectListener = selectListener;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.edit_menu_row, menuContainer, false);
        addButton(inflater, view, context.getString(R.string.edit_poster_more), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index of the poster on screen, or -1 when none has been chosen yet.
                selectListener.onSelect(currentIndex);
            }
        });
        addButton(inflater, view, context.getString(R.string.edit_poster_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText();
            }
        });
        // Kept so showPoster can update the highlights; until createView has run it is null, and
        // showPoster then skips highlighting.
        posterList = view;
        List<PGPosterData> posters = PGPosterAPI.getInstance().getPosterList();
        for (int i = 0; i < posters.size(); i++) {
            final int index = i;
            final PGPosterData poster = posters.get(i);
            // Labels count from 1, so the poster at index 0 gets the label 1. The tag holds the
            // index so showPoster can match buttons to it; the two action buttons carry no tag and
            // are never highlighted.
            addButton(inflater, view, String.valueOf(i + 1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPoster(poster, index);
                }
            }).setTag(index);
        }
        return view;
    }

    private View addButton(LayoutInflater inflater, ViewGroup parent, String text, View.OnClickListener listener) {
        TextView button = (TextView) inflater.inflate(R.layout.edit_menu_button, parent, false);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    /**
     * A custom poster starts with the first installed poster.
     */
    @Override
    public void show() {
        super.show();
        // Runs only while nothing is chosen, so reopening the panel keeps the user's poster. A
        // non-custom poster or an empty poster list leaves the layout as it is.
        if (currentIndex < 0 && isCustomPoster) {
            List<PGPosterData> posters = PGPosterAPI.getInstance().getPosterList();
            if (!posters.isEmpty()) {
                showPoster(posters.get(0), 0);
            }
        }
    }

    /**
     * Builds the poster with the selected photos and shows it; null keeps the shown jigsaw and
     * selects no poster.
     */
    public void showPoster(PGPosterData posterData, int index) {
        // Set before the null check, so a null poster also clears every highlight.
        currentIndex = posterData == null ? -1 : index;
        if (posterList != null) {
            for (int i = 0; i < posterList.getChildCount(); i++) {
                View child = posterList.getChildAt(i);
                // Untagged children compare false, and the tag is unboxed to an int, so an index
                // of 3 selects only the button tagged 3.
                child.setSelected(child.getTag() != null && (Integer) child.getTag() == currentIndex);
            }
        }
        if (posterData == null) {
            return;
        }
        JigsawData data = JigsawDataBuilder.createPosterJigsaw(posterData, PGPosterAPI.getInstance().getResItem(posterData.itemGuid));
        List<Uri> uris = ImageSelector.getInstance().getSelectedUris();
        // Every selected photo is offered to the poster, and the count passed is the number of
        // URIs.
        JigsawDataBuilder.fillPhotos(data, uris, false, true, uris.size());
        // The same fitted pixel size is used both to prepare the data and to create the item view
        // maker, so the cell rects and the views they produce agree.
        int[] size = jigsawLayout.fitSize(data.getWidth(), data.getHeight());
        JigsawDataFactory.prepareLayout(context, data, size[0], size[1], true);
        JigsawItemViewMaker maker = JigsawItemViewMaker.create(context, size[0], size[1]);
        maker.setStyle(styleConfig);
        jigsawLayout.showJigsaw(data, maker);
        // Attached after showJigsaw, so the table now showing the poster drives the hint: it
        // appears while a photo is dragged for a swap and disappears when the drag ends or is
        // cancelled.
        jigsawLayout.getJigsawTouchTableView().setOnPosterFilterListener(new JigsawPhotoTableView.PosterFilterListener() {
            @Override
            public void onShow() {
                filterHintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                filterHintView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the text panel on the poster's first text item.
     */
    private void editText() {
        // Groups are visited in the order the table holds them, so the first text item found is
        // the one edited; a poster without text makes the button do nothing.
        for (final JigsawItemGroup group : jigsawLayout.getJigsawTouchTableView().getJigsawViewGroupList()) {
            if (group.getJigsawItemData() instanceof TextItemData) {
                textMenu.edit((TextItemData) group.getJigsawItemData(), new TextMenuLinearLayout.TextChangeListener() {
                    @Override
                    public void onTextChanged(TextItemData item) {
                        // Each text change refreshes the layout so the new text is shown.
                        jigsawLayout.refreshLayout();
                    }
                });
                return;
            }
        }
    }
}
