/*
 * Runs the poster edit mode. Its enter and exit steps show or hide the jigsaw layout at once and
 * report the transition as finished without animating. createPosterMenu tells PosterMenu whether
 * the poster is custom, meaning the arguments carry no poster preview bean. When such a bean is
 * present, loadArguments opens the poster view after a short delay and shows that poster.
 * applyPoster later pushes a chosen result into the menu. The lifecycle hooks call super first and
 * then forward to FragmentNavigator for the jigsaw layout.
 */
package us.renbenix.april.module.edit.editmode;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.util.FragmentNavigator;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.PosterArgs;
import us.renbenix.april.module.edit.view.EditView;
import us.renbenix.april.module.jigsaw.JigsawMenu;
import us.renbenix.april.module.jigsaw.menu.PosterMenu;
import us.renbenix.april.module.jigsaw.menu.StickMenu;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.TextMenuLinearLayout;
import us.renbenix.april.module.poster.PosterResult;
import us.renbenix.april.module.poster.page.PosterPage;
import us.renbenix.april.module.preview.PreviewPosterBean;
import us.renbenix.resource.poster.PGPosterAPI;

public class PosterEdit extends EditMode {

    public PosterEdit(EditView editView) {
        super(editView);
    }

    @Override
    public void onEnterAnimation(Animator.AnimatorListener listener) {
        // onAnimationEnd is called right away with a null animator, before the overlay is
        // attached, so listeners here must accept null.
        overlayView.setVisibility(View.VISIBLE);
        jigsawLayout.setVisibility(View.VISIBLE);
        listener.onAnimationEnd(null);
        overlayView.attach(getAnchorView());
    }

    @Override
    protected void hideViews(ArgumentBundle extras) {
        super.hideViews(extras);
        // The resizing, default, filter and palette menus and the poster container are hidden. The
        // stick and text menus stay available.
        resizableMenuView.setVisibility(View.GONE);
        resizeMenuView.setVisibility(View.GONE);
        defaultMenuView.setVisibility(View.GONE);
        posterContainer.setVisibility(View.GONE);
        filterMenuView.setVisibility(View.GONE);
        paletteMenuView.setVisibility(View.GONE);
    }

    @Override
    protected JigsawMenu createPosterMenu() {
        ArgumentBundle args = host.getArguments();
        // The poster counts as custom when there are no arguments, when the key is absent, or when
        // the key maps to null.
        boolean isCustomPoster = args == null || !args.containsKey("key_poster_preview_to_edit") ||
                args.get("key_poster_preview_to_edit") == null;
        return new PosterMenu(context, isCustomPoster, menuContainer, jigsawLayout,
                host.getActivity().getSupportFragmentManager(), styleConfig, handler,
                filterHintView, host.getActivity(), (TextMenuLinearLayout) textMenuView, posterConfig,
                new PosterMenu.PosterSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        PosterArgs posterArgs = new PosterArgs();
                        // The menu index is shifted by one, so onSelect(0) pushes a PosterPage
                        // with index 1.
                        posterArgs.index = index + 1;
                        ArgumentBundle arguments = new ArgumentBundle();
                        arguments.put("key_edit_to_poster", posterArgs);
                        host.getNavigator().push(new PosterPage(), arguments);
                    }
                });
    }

    @Override
    protected JigsawMenu createStickMenu() {
        return new StickMenu(host.getActivity(), menuContainer, jigsawLayout);
    }

    @Override
    protected View getDefaultView() {
        return posterMenuView;
    }

    @Override
    public void loadArguments(ArgumentBundle extras) {
        super.loadArguments(extras);
        // Nothing is scheduled unless the bean, its poster data and the matching resource item all
        // exist. An unknown item guid returns early.
        if (extras != null && extras.containsKey("key_poster_preview_to_edit")) {
            final PreviewPosterBean bean = (PreviewPosterBean) extras.get("key_poster_preview_to_edit");
            if (bean != null && bean.posterData != null) {
                if (PGPosterAPI.getInstance().getResItem(bean.posterData.itemGuid) == null) {
                    return;
                }
                // The category index is worked out once, before the delayed task runs.
                final int positionIndex = PGPosterAPI.getInstance().getProductCategoryIndex(bean.posterData, 0);

                // After 300 ms the poster view is loaded if the current menu is not a PosterMenu.
                // The check is repeated afterwards, so showPoster runs only if a PosterMenu is
                // current at that point.
                posterContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentMenu == null || !(currentMenu instanceof PosterMenu)) {
                            loadPosterView(rootView.findViewById(R.id.poster));
                        }
                        if (currentMenu != null && currentMenu instanceof PosterMenu) {
                            ((PosterMenu) currentMenu).showPoster(bean.posterData, positionIndex);
                        }
                    }
                }, 300);
            }
        }
    }

    @Override
    public void applyPoster(PosterResult posterResult) {
        // Results are ignored unless a PosterMenu is current. A null result calls showPoster with
        // null data and index -1.
        if (currentMenu instanceof PosterMenu) {
            PosterMenu posterMenu = (PosterMenu) currentMenu;
            if (posterResult == null) {
                posterMenu.showPoster(null, -1);
            } else {
                int defaultCategoryPos = PGPosterAPI.getInstance().getProductCategoryIndex(posterResult.posterData, 0);
                posterMenu.showPoster(posterResult.posterData, defaultCategoryPos);
            }
        }
    }


    @Override
    public void onExitAnimation(Animator.AnimatorListener listener) {
        // The table view may be null, so touch is disabled only when it exists. The layout is
        // hidden and the listener is told the exit has already ended.
        JigsawTouchTableView tableView = jigsawLayout.getJigsawTouchTableView();
        if (tableView != null) {
            tableView.setTouchEnabled(false);
        }
        jigsawLayout.setVisibility(View.GONE);
        listener.onAnimationEnd(null);
    }

    @Override
    public void onShowAnimation(Animation.AnimationListener listener) {
        super.onShowAnimation(listener);
        FragmentNavigator.showView(context, jigsawLayout);
    }

    @Override
    public void onHideAnimation(Animation.AnimationListener listener) {
        super.onHideAnimation(listener);
        FragmentNavigator.hideView(context, jigsawLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentNavigator.start(context, jigsawLayout);
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentNavigator.stop(context, jigsawLayout);
    }
}
