/*
 * Runs the layout edit mode. loadArguments wraps the free-preview data in an EditTools helper, and
 * that helper then moves the collage between a static switch image and the live jigsaw layout.
 * editTools is created only in loadArguments, so both menu factories and initToolState depend on
 * it having run first. hideViews trims the menu bar by layout type, photo count and template size.
 * getDefaultView then picks the first of the resizable, resize or default menus that is still
 * visible. The enter and exit animations scale the switch image between the template rectangle and
 * the jigsaw rectangle while the real layout is hidden.
 */
package us.renbenix.april.module.edit.editmode;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import java.util.Locale;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.util.AnimationUtil;
import us.renbenix.april.appbase.util.EventTracker;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.GeoPhotoLoader;
import us.renbenix.april.module.edit.settings.EditSettingsChecker;
import us.renbenix.april.module.edit.tools.EditTools;
import us.renbenix.april.module.edit.view.EditView;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.JigsawMenu;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.gesture.swap.SwapListener;
import us.renbenix.april.module.jigsaw.menu.LayoutMenu;
import us.renbenix.april.module.jigsaw.menu.ResizableMenu;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.FreePreviewData;

public class LayoutEdit extends EditMode {
    /**
     * Set only in loadArguments. The menu factories, initToolState, onShow, showTargetDelayed and
     * both animations all reach the edit view, preview view, bitmap and rectangles through it.
     */
    protected EditTools editTools;
    /**
     * Captured in initToolState together with templateHeight. onEnterAnimation uses both to size
     * the switch image's layout params.
     */
    protected int templateWidth;
    protected int templateHeight;

    public LayoutEdit(EditView editView) {
        super(editView);
    }

    @Override
    public void bindViews(View rootView, ArgumentBundle extras) {
        super.bindViews(rootView, extras);
        // The two tips are checked on their own, so either tip, both or neither may appear when
        // the views are bound.
        if (!EditSettingsChecker.isLayoutTipShown(context)) {
            layoutTipView.show();
            layoutTipView.setTipMode(4);
        }
        if (!EditSettingsChecker.isResizeTipShown(context)) {
            resizeTipView.show();
            resizeTipView.setTipMode(0);
        }
        // Built from the application context. onShow calls loadLatestGeoPhoto on it each time the
        // mode is shown, and createLayoutMenu hands the same instance to LayoutMenu.
        geoPhotoLoader = new GeoPhotoLoader(context.getApplicationContext());
    }

    private GeoPhotoLoader geoPhotoLoader;

    @Override
    public void loadArguments(ArgumentBundle extras) {
        // The cast expects a FreePreviewData under this key. hideViews reads the same key again to
        // decide which menus to hide.
        FreePreviewData data = (FreePreviewData) extras.get("key_free_preview_to_edit");
        editTools = new EditTools(data);
        editTools.init(context);
    }

    @Override
    protected void hideViews(ArgumentBundle extras) {
        super.hideViews(extras);
        FreePreviewData data = (FreePreviewData) extras.get("key_free_preview_to_edit");
        JigsawData currentJigsawData = data.getJigsawData();
        int count = JigsawDataBuilder.countPhotoItems(currentJigsawData);
        // For resizable layouts, the resizable menu is hidden when there are exactly 9 photo
        // items. It is also hidden when the data has neither a relative template name nor a metro
        // item. For example, 4 photos with a relative template name keep the menu, while 9 photos
        // hide it in every case.
        if (currentJigsawData.getLayoutType() == JigsawData.JigsawLayoutType.resizable) {
            if (count != 9) {
                if (currentJigsawData.getRelativeTemplateName() == null && JigsawDataBuilder.findMetroItem(currentJigsawData) == null) {
                    resizableMenuView.setVisibility(View.GONE);
                }
            } else {
                resizableMenuView.setVisibility(View.GONE);
            }
            // The resize menu survives only when neither the width nor the height counts as a
            // special template. Any other layout type hides both resizing menus.
            if (!LayoutDataMaker.LayoutType.isSpecialTemplate(currentJigsawData.getWidth()) &&
                    !LayoutDataMaker.LayoutType.isSpecialTemplate(currentJigsawData.getHeight())) {
                // do nothing
            } else {
                resizeMenuView.setVisibility(View.GONE);
            }
        } else {
            resizableMenuView.setVisibility(View.GONE);
            resizeMenuView.setVisibility(View.GONE);
        }
        // The poster, filter, stick and palette menus are hidden whatever the layout type.
        posterMenuView.setVisibility(View.GONE);
        filterMenuView.setVisibility(View.GONE);
        stickMenuView.setVisibility(View.GONE);
        paletteMenuView.setVisibility(View.GONE);
    }

    @Override
    protected JigsawMenu createResizableMenu() {
        return new ResizableMenu(context, menuContainer, jigsawLayout, editTools.getEditView(), host.getNavigator(), editTools.getPreviewView());
    }

    @Override
    protected JigsawMenu createLayoutMenu() {
        return new LayoutMenu(context, menuContainer, menuHolder, getMenuItems(), jigsawLayout, editTools.getPreviewView(), geoPhotoLoader, menuListener);
    }

    @Override
    protected void initToolState() {
        // The template size is stored before delegating to super, so the values are ready when
        // onEnterAnimation sizes the switch image.
        templateWidth = editTools.getTemplateWidth();
        templateHeight = editTools.getTemplateHeight();
        super.initToolState();
    }

    @Override
    public void onShow() {
        jigsawLayout.setVisibility(View.VISIBLE);
        jigsawLayout.resetFocus();
        // The switch image is reset to unit scale and zero offset and then hidden, so only the
        // live layout shows.
        switchImageView.setScaleX(1);
        switchImageView.setScaleY(1);
        switchImageView.setTranslationX(0);
        switchImageView.setTranslationY(0);
        switchImageView.setVisibility(View.GONE);
        // The filter hint is visible only between the start and end of a swap gesture.
        jigsawLayout.setOnSwapListener(new SwapListener() {
            @Override
            public void onSwapStart() {
                filterHintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwapEnd() {
                filterHintView.setVisibility(View.GONE);
            }
        });

        editTools.attachLayout(jigsawLayout);
        geoPhotoLoader.loadLatestGeoPhoto();
    }

    @Override
    public void onExitAnimation(Animator.AnimatorListener listener) {
        // The table view's rectangle is read while the layout is still visible. Only after that is
        // the layout swapped for the switch image.
        long duration = ViewUtils.getInstance().getInteger(R.integer.switch_animator_time);
        JigsawTouchTableView tableView = jigsawLayout.getJigsawTouchTableView();
        Rect templateRect = editTools.getTemplateRect();
        Rect jigsawRect = ViewUtils.getViewRect(tableView);
        jigsawLayout.setVisibility(View.GONE);
        switchImageView.setVisibility(View.VISIBLE);
        // The scale animation back to the template rectangle runs only when the table view holds
        // jigsaw data.
        if (jigsawLayout.getJigsawTouchTableView().getJigsawData() != null) {
            AnimationUtil.scaleFrom(switchImageView, jigsawRect, templateRect, duration, new OvershootInterpolator(0.5f), listener);
        }
        // Touch is turned off before detachLayout receives both the switch image and the layout.
        jigsawLayout.getJigsawTouchTableView().setTouchEnabled(false);
        editTools.detachLayout(switchImageView, jigsawLayout);
    }

    @Override
    public void showTargetDelayed() {
        // The switch image is refreshed from editTools 50 ms later on the mode's handler, not at
        // once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editTools.updateSwitchView(switchImageView);
            }
        }, 50);
    }

    @Override
    public void onEnterAnimation(Animator.AnimatorListener listener) {
        Bitmap bitmap = editTools.getBitmap();
        // With a null bitmap the switch image keeps whatever it showed before, but it is still
        // sized to the template and shown.
        if (bitmap != null) {
            switchImageView.setImageBitmap(bitmap);
        }
        switchImageView.setLayoutParams(BitmapShareUtils.createLayoutParams(templateWidth, templateHeight));
        switchImageView.setVisibility(View.VISIBLE);
        long duration = ViewUtils.getInstance().getInteger(R.integer.switch_animator_time);
        Rect templateRect = editTools.getTemplateRect();
        Rect jigsawRect = editTools.getLayoutRect();
        // INVISIBLE hides the preview but keeps its space. The layout is then hidden and refreshed
        // before the switch image scales from the template rectangle to the layout rectangle.
        editTools.getPreviewView().setVisibility(View.INVISIBLE);
        editTools.hideLayout(jigsawLayout);
        refreshJigsaw();
        AnimationUtil.scaleTo(switchImageView, templateRect, jigsawRect, duration, new OvershootInterpolator(0.5f), listener);

        // The template name is read from the table view's jigsaw data after refreshJigsaw, so the
        // tracked event names the layout now shown.
        EventTracker.trackEvent(
                "templateSelected",
                "templateType",
                "layout",
                "templateName",
                jigsawLayout.getJigsawTouchTableView().getJigsawData().getName(),
                "language",
                Locale.getDefault().getLanguage());
    }

    /**
     * The overlay is shown and attached to the anchor only when the layout reports it needs one.
     * It is not hidden here when it is not needed.
     */
    protected void refreshJigsaw() {
        jigsawLayout.refreshLayout();
        if (jigsawLayout.needsOverlay()) {
            overlayView.setVisibility(View.VISIBLE);
            overlayView.attach(getAnchorView());
        }
    }

    @Override
    protected View getDefaultView() {
        // For resizable layouts the resizable menu wins, then the resize menu, then the default
        // menu. Any other layout type always gets the default menu.
        if (jigsawLayout.getJigsawTouchTableView().getJigsawData().getLayoutType() == JigsawData.JigsawLayoutType.resizable) {
            return resizableMenuView.getVisibility() == View.VISIBLE ? resizableMenuView :
                    resizeMenuView.getVisibility() == View.VISIBLE ? resizeMenuView : defaultMenuView;
        } else {
            return defaultMenuView;
        }
    }
}
