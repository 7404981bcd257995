/*
 * Extends poster mode for a puzzle-together template. loadArguments picks the Template from an
 * artwork bean by key, from a template argument, or else the first cached template, and starts
 * resolving a location from one selected photo. onEnterAnimation builds fixed-layout JigsawData
 * from that template and the selected photos, then removes those URIs from the ImageSelector. When
 * a location arrives, rebuildJigsaw recreates data from the live table view, adds location texts
 * and redraws. The toolbar's save item renders, watermarks and stores the jigsaw behind a download
 * dialog, and the back icon exits the edit. buildEditState snapshots the thumbnail, bean, template
 * id and location.
 */
package us.renbenix.april.module.edit.editmode;

import android.animation.Animator;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.util.EventTracker;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.cache2.LocationPair;
import us.renbenix.april.module.common.cache2.LocationWeatherManager;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.EditState;
import us.renbenix.april.module.edit.PhotoLocationResolver;
import us.renbenix.april.module.edit.view.EditView;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.image.MediaSaver;
import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.JigsawMenu;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataFactory;
import us.renbenix.april.module.jigsaw.menu.TemplateMenu;
import us.renbenix.april.module.jigsaw.tableview.JigsawHepingTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;
import us.renbenix.april.module.poster.DownloadFragment;
import us.renbenix.april.module.puzzletogether.ArtworkCloud;
import us.renbenix.april.module.puzzletogether.TemplateCache;
import us.renbenix.april.module.puzzletogether.model.Template;
import us.renbenix.april.module.share.util.ShareTools;
import us.renbenix.common.log.Logger;
import us.renbenix.location.data.PGLocation;

public class PuzzleTogetherEdit extends PosterEdit {
    /**
     * Chosen in loadArguments, falling back to the first cached template. computeLayoutSize and
     * rebuildJigsaw read it.
     */
    private Template puzzleTemplate;
    private String templateId;
    /**
     * Non-null only when the "heping_bean" argument is an ArtworkInfo. Its position sets
     * templateIndex, picks the photo used for location lookup, and decides heping mode when it
     * equals 1.
     */
    private ArtworkCloud.ArtworkInfo hepingBean;
    private View bottomMenuLayout;
    private View bottomMenuTitle;
    private View editBgClick;
    private JigsawData jigsawData;
    /**
     * Filled by the location callback. If it is still null, buildEditState falls back to the
     * cached location and keeps that value.
     */
    private PGLocation location;
    /**
     * Stays 0 unless a heping bean supplies a position. It is used by setTemplate and as the
     * fallback group index in buildEditState.
     */
    private int templateIndex = 0;

    /**
     * Passed to setFocusQuitListener. Leaving focus needs no action in this mode.
     */
    private JigsawTouchTableView.FocusQuitListener quitFocusListener = new JigsawTouchTableView.FocusQuitListener() {
        @Override
        public void onQuit(Uri focusedPhotoKey) {
            // do nothing
        }
    };

    private PhotoLocationResolver locationPhotoLoader;
    /**
     * Rendering and watermarking happen on the calling thread. Only the file write and media
     * registration run in the AsyncTask.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DownloadFragment fragment = new DownloadFragment();
            fragment.show(host.getActivity().getSupportFragmentManager(), "download");
            // The output size comes from the table view's jigsaw data, and the same bitmap cache
            // is passed for both cache arguments.
            int[] sizes = BitmapShareUtils.computeSize(jigsawLayout.getJigsawTouchTableView().getJigsawData());
            Map<Uri, Bitmap> cache = ImageSelector.getInstance().getBitmapCache();
            Bitmap bitmap = JigsawDataFactory.createJigsawBitmap(jigsawLayout.getJigsawTouchTableView(), sizes[0], sizes[1], cache, cache, true);
            Bitmap watermarkBitmap = BitmapShareUtils.addWatermark(bitmap, sizes[0], sizes[1], styleConfig, host.getActivity().getApplicationContext());
            new AsyncTask<Object, Object, DownloadFragment>() {
                @Override
                protected DownloadFragment doInBackground(Object... params) {
                    String path;
                    // The file name style depends on whether IntentManager holds navigation info.
                    if (IntentManager.getInstance().hasNavigationInfo()) {
                        path = ShareTools.createTimestampFileName();
                    } else {
                        path = ShareTools.createAprilFileName();
                    }
                    ContentResolver resolver = host.getActivity().getContentResolver();
                    PGLocation location = LocationWeatherManager.getInstance().getCachedLocation();
                    // execute(fragment, watermarkBitmap) makes params[0] the dialog and params[1]
                    // the bitmap. The bitmap is written with 95 as quality and then registered
                    // with the current time and cached location.
                    BitmapShareUtils.saveBitmap((Bitmap) params[1], 95, path);
                    MediaSaver.saveImage(resolver, path, System.currentTimeMillis(), location, 0, new File(path));
                    return (DownloadFragment) params[0];
                }

                @Override
                protected void onPostExecute(DownloadFragment fragment) {
                    // dismissAllowingStateLoss lets the dialog close even if onPostExecute runs
                    // after the activity state has been saved.
                    fragment.dismissAllowingStateLoss();
                }
            }.execute(fragment, watermarkBitmap);
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The qualified super call uses the inherited exitEdit.
            PuzzleTogetherEdit.super.exitEdit();
        }
    };

    public PuzzleTogetherEdit(EditView editView) {
        super(editView);
        // host is usable here because the super constructor has already run. The resolver uses the
        // application context.
        locationPhotoLoader = new PhotoLocationResolver(host.getActivity().getApplicationContext());
    }

    @Override
    public void bindViews(View rootView, ArgumentBundle extras) {
        super.bindViews(rootView, extras);
        bottomMenuLayout = ViewUtils.findView(rootView, R.id.bottom_menu_layout);
        bottomMenuTitle = ViewUtils.findView(rootView, R.id.bottom_menu_title);
        editBgClick = ViewUtils.findView(rootView, R.id.edit_bg_click);
        // Both toolbar icons are tinted through selector colors. The save item forwards to
        // saveClickListener with the toolbar as the clicked view and returns true to consume the
        // click.
        toolbar.setNavigationIcon(ViewUtils.getInstance().getTintedDrawable(R.drawable.common_back_btn, R.color.heping_toolbar_selector));
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_save);
        menuItem.setIcon(ViewUtils.getInstance().getTintedDrawable(R.drawable.edit_save_btn, R.color.heping_toolbar_selector_3));
        toolbar.setNavigationOnClickListener(backClickListener);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveClickListener.onClick(toolbar);
                return true;
            }
        });
        toolbar.setTitleTextColor(Color.WHITE);
    }

    @Override
    protected void hideViews(ArgumentBundle extras) {
        // This list does not start from super.hideViews. It hides nine menus and containers,
        // including the stick, font and text menus that poster mode keeps.
        resizableMenuView.setVisibility(View.GONE);
        resizeMenuView.setVisibility(View.GONE);
        defaultMenuView.setVisibility(View.GONE);
        posterContainer.setVisibility(View.GONE);
        filterMenuView.setVisibility(View.GONE);
        paletteMenuView.setVisibility(View.GONE);
        stickMenuView.setVisibility(View.GONE);
        fontMenuView.setVisibility(View.GONE);
        textMenuView.setVisibility(View.GONE);
    }

    @Override
    protected JigsawMenu createMenu(boolean compact) {
        // The parent's menu is cast to TemplateMenu and forced compact whatever the argument is,
        // then stored as currentMenu.
        TemplateMenu menu = (TemplateMenu) super.createMenu(compact);
        menu.setCompact(true);
        currentMenu = menu;
        return menu;
    }

    @Override
    public EditState buildEditState() {
        EditState state = new EditState();
        // Without a focused group, the group at templateIndex is captured instead. For example,
        // position 1 from a heping bean snapshots the second group.
        JigsawItemGroup group = jigsawLayout.getJigsawTouchTableView().getCurrentJigsawViewGroup();
        if (group == null) {
            group = jigsawLayout.getJigsawTouchTableView().getJigsawViewGroupList().get(templateIndex);
        }
        // The thumbnail is captured at the view's current on-screen width and height.
        state.setThumbnail(BitmapShareUtils.captureView(group.getView(), group.getView().getWidth(), group.getView().getHeight()));
        state.setPuzzleData(hepingBean);
        // The template key goes in the template id field. locationText goes in the location text
        // field; it stays null until a location has been resolved and rebuildJigsaw has run.
        state.setTemplateId(templateId);
        if (location == null)
            location = LocationWeatherManager.getInstance().getCachedLocation();
        state.setLocation(location);
        state.setLocationText(locationText);
        return state;
    }

    @Override
    public void onEnterAnimation(Animator.AnimatorListener listener) {
        replaceContainer.setVisibility(View.VISIBLE);
        replaceContainer.findViewById(R.id.replace).setVisibility(View.GONE);
        jigsawLayout.setVisibility(View.VISIBLE);
        listener.onAnimationEnd(null);
        // computeLayoutSize yields width, height, x and y, in that order.
        int[] sizes = computeLayoutSize();
        int width = sizes[0];
        int height = sizes[1];
        int x = sizes[2];
        int y = sizes[3];
        String city = null;
        int position = 0;
        // Without a bean the city stays null and the position 0.
        if (hepingBean != null) {
            city = hepingBean.city;
            position = hepingBean.position;
        }
        jigsawData = JigsawDataBuilder.createPuzzleJigsaw(puzzleTemplate, width, height, x, y, city, position);
        // The layout type is forced to fixed regardless of the template.
        jigsawData.setLayoutType(JigsawData.JigsawLayoutType.fixed);
        List<Uri> uriList = ImageSelector.getInstance().getSelectedUris();
        // Every selected URI is placed into the jigsaw, and each one is then removed from the
        // selector, so later reads of the selection no longer include them.
        JigsawDataBuilder.fillPhotos(jigsawData, uriList, false, true, uriList.size());
        for (Uri uri : uriList)
            ImageSelector.getInstance().removeUri(uri);
        JigsawDataFactory.prepareLayout(context, jigsawData, width, height, false);
        JigsawDataFactory.applyLayoutSize(jigsawData, width, height);
        // A template is set only when the layout has none yet.
        if (!jigsawLayout.hasTemplate())
            jigsawLayout.setTemplate(templateIndex);
        jigsawLayout.getJigsawTouchTableView().setOnPosterFilterListener(new JigsawPhotoTableView.PosterFilterListener() {
            @Override
            public void onShow() {
                filterHintView.setVisibility(View.VISIBLE);
                Logger.debug("onPosterFilterStart: visible");
            }

            @Override
            public void onHide() {
                filterHintView.setVisibility(View.GONE);
                Logger.debug("onPosterFilterStart: gone");
            }
        });
        JigsawItemViewMaker itemViewMaker = JigsawItemViewMaker.create(context, width, height);
        itemViewMaker.setStyle(styleConfig);
        jigsawLayout.showJigsaw(jigsawData, itemViewMaker);
        // After 100 ms, focus is reset, and the current item is focused for the heping table view.
        // The quit listener is installed and the toolbar title cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jigsawLayout.resetFocus();
                if (jigsawLayout.getJigsawTouchTableView() instanceof JigsawHepingTableView) {
                    ((JigsawHepingTableView) jigsawLayout.getJigsawTouchTableView()).setCurrentFocused();
                }
                jigsawLayout.setFocusQuitListener(quitFocusListener);
                toolbar.setTitle("");
            }
        }, 100);

        //事件统计
        EventTracker.trackEvent(
                "templateSelected",
                "templateType",
                "heping",
                "templateName",
                jigsawData.getName(),
                "language",
                Locale.getDefault().getLanguage()
        );
    }

    @Override
    public boolean canSwitchTemplate(boolean isClockwise) {
        return false;
    }

    @Override
    public void loadArguments(ArgumentBundle extras) {
        // This override does not call super, so poster preview arguments are not handled here. An
        // ArtworkInfo bean takes priority over a Template argument.
        if (extras != null) {
            Object hepingBeanObj = extras.get("heping_bean");
            if (hepingBeanObj != null && hepingBeanObj instanceof ArtworkCloud.ArtworkInfo) {
                hepingBean = (ArtworkCloud.ArtworkInfo) hepingBeanObj;
                templateIndex = hepingBean.position;
                String hepingTemplateId = hepingBean.templateId;
                List<Template> templates = TemplateCache.getInstance().getTemplates();
                // The first template whose key equals the bean's template id is used. If none
                // matches, the cached fallback below applies.
                for (Template template : templates) {
                    if (template.getKey().equals(hepingTemplateId)) {
                        puzzleTemplate = template;
                        break;
                    }
                }
            } else {
                hepingBean = null;
                hepingBeanObj = extras.get("puzzle_together_bean");
                if (hepingBeanObj != null && hepingBeanObj instanceof Template) {
                    puzzleTemplate = (Template) hepingBeanObj;
                }
            }
        }
        if (puzzleTemplate == null) {
            puzzleTemplate = TemplateCache.getInstance().getTemplates().get(0);
        }
        templateId = puzzleTemplate.getKey();
        // The location lookup runs only when this position indexes a selected photo. For example,
        // position 1 with a single selected photo skips it.
        int position = hepingBean == null ? 0 : hepingBean.position;

        if (position < ImageSelector.getInstance().getSelectedUris().size()) {
            locationPhotoLoader.setCallback(new PhotoLocationResolver.LocationCallback() {
                @Override
                public void onLocated(LocationPair pair) {
                    // In heping mode, the second location is used and its distance is passed as
                    // text with location type 1. Otherwise the first location is used with
                    // location type 0 and no text.
                    if (isHepingMode()) {
                        location = pair.getSecond();
                        rebuildJigsaw(1, String.valueOf(pair.getDistance()));
                    } else {
                        location = pair.getFirst();
                        rebuildJigsaw(0, null);
                    }
                }

                @Override
                public void onFailed() {}
            });
            // In heping mode the lookup uses the bean's coordinates plus the photo and runs only
            // if a geopoint exists. Otherwise the photo's URI alone is resolved.
            if (isHepingMode()) {
                if (hepingBean != null && hepingBean.geopoint != null) {
                    locationPhotoLoader.resolveFromCoordinates(hepingBean.geopoint.getLatitude(), hepingBean.geopoint.getLongitude(),
                            ImageSelector.getInstance().getSelectedUris().get(position));
                }
            } else {
                locationPhotoLoader.resolveFromUri(ImageSelector.getInstance().getSelectedUris().get(position));
            }
        }
    }

    private boolean isHepingMode() {
        // Heping mode needs a bean whose position is exactly 1.
        return hepingBean != null && hepingBean.position == 1;
    }

    /**
     * Parses the first template data entry's width and height strings as floats, so non-numeric
     * text throws NumberFormatException.
     */
    private int[] computeLayoutSize() {
        return BitmapShareUtils.calcSize(
                Float.parseFloat(puzzleTemplate.getData()[0].getWidth()),
                Float.parseFloat(puzzleTemplate.getData()[0].getHeight()));
    }

    /**
     * Written by the TextCallback in rebuildJigsaw. It stays null until that callback runs.
     */
    private String locationText;

    /**
     * New data is taken from the table view's current size and photos, not from the jigsawData
     * field, so edits made since entry are kept before the location texts are added.
     */
    private void rebuildJigsaw(int locationType, String distance) {
        JigsawData data = JigsawDataFactory.createJigsawData(
                jigsawLayout.getJigsawTouchTableView(),
                jigsawLayout.getJigsawTouchTableView().getTableViewWidth(),
                jigsawLayout.getJigsawTouchTableView().getTableViewHeight(),
                ImageSelector.getInstance().getBitmapCache(),
                ImageSelector.getInstance().getBitmapCache()
        );
        JigsawDataBuilder.addLocationTexts(puzzleTemplate, location, data, locationType, distance, new JigsawDataBuilder.TextCallback() {
            @Override
            public void onText(String text) {
                locationText = text;
            }
        });
        // The item view maker is sized from the template, not from the table view used to rebuild
        // the data.
        int[] sizes = computeLayoutSize();
        JigsawItemViewMaker itemViewMaker = JigsawItemViewMaker.create(context, sizes[0], sizes[1]);
        itemViewMaker.setStyle(styleConfig);
        jigsawLayout.showJigsaw(data, itemViewMaker);
    }

    @Override
    protected JigsawMenu createPosterMenu() {
        return null;
    }
}
