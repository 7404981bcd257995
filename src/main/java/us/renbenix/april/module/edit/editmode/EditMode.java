/*
 * Base edit mode for the collage editor. The page hands it its inflated root view; it binds the
 * screen's views, wires the toolbar and bottom panels, and opens a menu whenever a panel is
 * picked. Subclasses supply the per-panel menus and the animations through the protected factory
 * and hook methods, which return null or do nothing here. Menu state lives in currentMenu and
 * currentPanel, and only openPanel changes them. Saving and leaving both go through the host
 * EditView.
 */
package us.renbenix.april.module.edit.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.cache2.LocationWeatherManager;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.EditState;
import us.renbenix.april.module.edit.view.EditView;
import us.renbenix.april.module.edit.view.OverlayView;
import us.renbenix.april.module.edit.view.TipView;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.image.MediaSaver;
import us.renbenix.april.module.jigsaw.JigsawMenu;
import us.renbenix.april.module.jigsaw.StyleConfig;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataFactory;
import us.renbenix.april.module.jigsaw.menu.LayoutMenu;
import us.renbenix.april.module.jigsaw.menu.PosterMenu;
import us.renbenix.april.module.jigsaw.menu.TemplateMenu;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.april.module.poster.PosterResult;
import us.renbenix.april.module.preview.FreePreviewData;
import us.renbenix.april.module.share.util.ShareTools;

/**
 * The base of the edit modes: it owns the views of the edit screen and switches the bottom menus.
 * enter runs bindViews, loadArguments, hideViews, initToolState, onEnterAnimation and, when
 * that ends, opens the default menu and calls onShow; leaving runs exitEdit.
 */
public class EditMode {
    /**
     * The page this mode runs in. Its activity becomes context, and it supplies the arguments and
     * receives the saved path and the leave call.
     */
    protected EditView host;
    protected Context context;
    /**
     * Bound to the main looper, so the delayed leave in exitEdit runs on the UI thread whatever
     * thread posts it.
     */
    protected Handler handler;
    protected View rootView;
    protected Toolbar toolbar;
    protected JigsawLayout jigsawLayout;
    protected ImageView switchImageView;
    protected OverlayView overlayView;
    protected View filterHintView;
    protected TipView layoutTipView;
    protected TipView resizeTipView;
    protected View resizableMenuView;
    protected View resizeMenuView;
    protected View posterMenuView;
    protected View filterMenuView;
    protected View stickMenuView;
    protected View paletteMenuView;
    protected View defaultMenuView;
    protected View fontMenuView;
    protected View textMenuView;
    protected View posterContainer;
    protected View replaceContainer;
    protected ViewGroup menuContainer;
    protected ViewGroup menuHolder;
    protected LayoutMenu.LayoutListener menuListener;
    protected StyleConfig styleConfig = new StyleConfig();
    protected PosterMenu.PosterConfig posterConfig = new PosterMenu.PosterConfig();
    /**
     * The menu now showing; openPanel hides it before showing a different one.
     */
    protected JigsawMenu currentMenu;
    /**
     * The panel drawn as selected; getAnchorView falls back to the default panel while this is
     * null.
     */
    private View currentPanel;

    public EditMode(EditView editView) {
        host = editView;
        context = editView.getActivity();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs the mode on the page's freshly inflated root view.
     */
    public void enter(View rootView, ArgumentBundle extras) {
        // bindViews must run first, because every later step reads the fields it fills.
        bindViews(rootView, extras);
        loadArguments(extras);
        hideViews(extras);
        initToolState();
        // The default panel opens only when the enter animation reports its end. Here that happens
        // at once, but an override that never calls onAnimationEnd leaves the screen with no menu.
        onEnterAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                openPanel(getDefaultView());
                onShow();
            }
        });
    }

    public void bindViews(View rootView, ArgumentBundle extras) {
        this.rootView = rootView;
        // The root must contain every id looked up here that is used below; a missing toolbar or
        // panel view ends in a NullPointerException.
        toolbar = ViewUtils.findView(rootView, R.id.edit_toolbar);
        jigsawLayout = ViewUtils.findView(rootView, R.id.edit_jigsaw_layout);
        switchImageView = ViewUtils.findView(rootView, R.id.edit_switch_image);
        overlayView = ViewUtils.findView(rootView, R.id.edit_overlay);
        filterHintView = ViewUtils.findView(rootView, R.id.edit_filter_hint);
        layoutTipView = ViewUtils.findView(rootView, R.id.edit_layout_tip);
        resizeTipView = ViewUtils.findView(rootView, R.id.edit_resize_tip);
        resizableMenuView = ViewUtils.findView(rootView, R.id.edit_resizable_menu);
        resizeMenuView = ViewUtils.findView(rootView, R.id.edit_resize_menu);
        posterMenuView = ViewUtils.findView(rootView, R.id.poster);
        filterMenuView = ViewUtils.findView(rootView, R.id.edit_filter_menu);
        stickMenuView = ViewUtils.findView(rootView, R.id.edit_stick_menu);
        paletteMenuView = ViewUtils.findView(rootView, R.id.edit_palette_menu);
        defaultMenuView = ViewUtils.findView(rootView, R.id.edit_default_menu);
        fontMenuView = ViewUtils.findView(rootView, R.id.edit_font_menu);
        textMenuView = ViewUtils.findView(rootView, R.id.edit_text_menu);
        posterContainer = ViewUtils.findView(rootView, R.id.edit_poster_container);
        replaceContainer = ViewUtils.findView(rootView, R.id.edit_replace_container);
        menuContainer = ViewUtils.findView(rootView, R.id.edit_menu_container);
        menuHolder = ViewUtils.findView(rootView, R.id.edit_menu_holder);
        toolbar.setNavigationIcon(R.drawable.common_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEdit();
            }
        });
        toolbar.inflateMenu(R.menu.edit_menu);
        // The edit_menu resource must define action_save, since its item is used without a null
        // check.
        toolbar.getMenu().findItem(R.id.action_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                save();
                return true;
            }
        });
        View.OnClickListener panelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPanel(v);
            }
        };
        // Only these five panels react to clicks; the filter, palette, font and text views get no
        // listener here.
        for (View panel : new View[]{resizableMenuView, resizeMenuView, posterMenuView, stickMenuView, defaultMenuView}) {
            panel.setOnClickListener(panelClick);
        }
    }

    public void loadArguments(ArgumentBundle extras) {
    }

    protected void hideViews(ArgumentBundle extras) {
        // The filter hint starts hidden; nothing in this class shows it again.
        filterHintView.setVisibility(View.GONE);
    }

    protected JigsawMenu createMenu(boolean compact) {
        // Each call builds a new TemplateMenu over menuContainer and jigsawLayout; compact is
        // false when openPanel falls back to it.
        TemplateMenu menu = new TemplateMenu(context, menuContainer, jigsawLayout);
        menu.setCompact(compact);
        return menu;
    }

    protected JigsawMenu createResizableMenu() {
        // Returning null makes openPanel fall back to the template menu; the other create methods
        // below behave the same way.
        return null;
    }

    protected JigsawMenu createLayoutMenu() {
        return null;
    }

    protected JigsawMenu createPosterMenu() {
        return null;
    }

    protected JigsawMenu createStickMenu() {
        return null;
    }

    protected void initToolState() {
    }

    /**
     * Opens the menu of a bottom panel; a panel without its own menu gets the template menu.
     */
    protected void openPanel(View panel) {
        // A null panel, such as one returned by a getDefaultView override, does nothing.
        if (panel == null) {
            return;
        }
        JigsawMenu menu = null;
        // Panels are matched by identity against the bound fields. resizeMenuView has no branch,
        // so it always gets the template menu.
        if (panel == resizableMenuView) {
            menu = createResizableMenu();
        } else if (panel == posterMenuView) {
            menu = createPosterMenu();
        } else if (panel == stickMenuView) {
            menu = createStickMenu();
        } else if (panel == defaultMenuView) {
            menu = createLayoutMenu();
        }
        if (menu == null) {
            menu = createMenu(false);
        }
        // With the base factory, each call makes a new menu, so even the same panel picked twice
        // hides its old menu and shows a fresh one.
        if (currentMenu != null && currentMenu != menu) {
            currentMenu.hide();
        }
        // Clearing the old selection first keeps exactly one panel drawn as selected.
        if (currentPanel != null) {
            currentPanel.setSelected(false);
        }
        currentPanel = panel;
        panel.setSelected(true);
        currentMenu = menu;
        menu.show();
    }

    public void onShow() {
        jigsawLayout.setVisibility(View.VISIBLE);
    }

    public void onEnterAnimation(Animator.AnimatorListener listener) {
        // With no animation to play, the base shows the layout and calls the listener at once with
        // a null animator, so listeners must not rely on that argument.
        jigsawLayout.setVisibility(View.VISIBLE);
        listener.onAnimationEnd(null);
    }

    public void onExitAnimation(Animator.AnimatorListener listener) {
    }

    public void showTargetDelayed() {
    }

    public void onShowAnimation(Animation.AnimationListener listener) {
    }

    public void onHideAnimation(Animation.AnimationListener listener) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    protected View getDefaultView() {
        return defaultMenuView;
    }

    View getAnchorView() {
        // Before the first openPanel call, while currentPanel is still null, this returns
        // getDefaultView.
        return currentPanel != null ? currentPanel : getDefaultView();
    }

    /**
     * The layouts the layout menu offers: those the free preview made for the selected photos.
     */
    protected List<JigsawData> getMenuItems() {
        // Reads the FreePreviewData stored under "key_free_preview_to_edit". Missing arguments,
        // another type or a null list all give a new empty list, so callers never get null.
        ArgumentBundle arguments = host.getArguments();
        Object data = arguments == null ? null : arguments.get("key_free_preview_to_edit");
        if (data instanceof FreePreviewData && ((FreePreviewData) data).getJigsawDataList() != null) {
            return ((FreePreviewData) data).getJigsawDataList();
        }
        return new ArrayList<JigsawData>();
    }

    void loadPosterView(View posterPanel) {
        // Opens the poster panel through the same path as a click, so the previous menu is hidden
        // first.
        openPanel(posterPanel);
    }

    public void applyPoster(PosterResult posterResult) {
    }

    /**
     * Plays the exit animation, then leaves the page once it had time to run.
     */
    public void exitEdit() {
        // The base exit animation does nothing and this listener is empty, so leaving is timed
        // only by the delay below.
        onExitAnimation(new AnimatorListenerAdapter() {
        });
        // host.leave runs after switch_animator_time milliseconds whether or not a subclass
        // animation has finished by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                host.leave();
            }
        }, ViewUtils.getInstance().getInteger(R.integer.switch_animator_time));
    }

    public EditState buildEditState() {
        EditState state = new EditState();
        JigsawTouchTableView tableView = jigsawLayout.getJigsawTouchTableView();
        state.setTableView(tableView);
        state.setView(jigsawLayout);
        // The bitmap captures the table view at its current on-screen size, not the output size
        // that save uses.
        state.setBitmap(BitmapShareUtils.captureView(tableView, tableView.getWidth(), tableView.getHeight()));
        state.setLocation(LocationWeatherManager.getInstance().getCachedLocation());
        return state;
    }

    public boolean canSwitchTemplate(boolean isClockwise) {
        return true;
    }

    /**
     * Renders the collage at its output size, writes it as a JPEG into the gallery and hands the
     * path to the page.
     */
    public void save() {
        JigsawTouchTableView tableView = jigsawLayout.getJigsawTouchTableView();
        // The output width and height come from the jigsaw data, not the view, so the saved image
        // can differ in size from what is on screen.
        int[] sizes = BitmapShareUtils.computeSize(tableView.getJigsawData());
        // Each selected photo contributes its big bitmap when it is loaded, else its small one;
        // the same map is passed for both bitmap arguments.
        Map<Uri, Bitmap> cache = ImageSelector.getInstance().getBitmapCache();
        Bitmap bitmap = JigsawDataFactory.createJigsawBitmap(tableView, sizes[0], sizes[1], cache, cache, true);
        bitmap = BitmapShareUtils.addWatermark(bitmap, sizes[0], sizes[1], styleConfig, context);
        // When IntentManager holds navigation info the file gets a timestamp name; otherwise it
        // gets an April name.
        String path = IntentManager.getInstance().hasNavigationInfo() ? ShareTools.createTimestampFileName() : ShareTools.createAprilFileName();
        // Writes the watermarked bitmap at quality 95 before the gallery entry is made; MediaSaver
        // is then handed that file.
        BitmapShareUtils.saveBitmap(bitmap, 95, path);
        MediaSaver.saveImage(context.getContentResolver(), path, System.currentTimeMillis(),
                LocationWeatherManager.getInstance().getCachedLocation(), 0, new File(path));
        // The page is told the path only after saveBitmap and MediaSaver have both been called.
        host.onSaved(path);
    }
}
