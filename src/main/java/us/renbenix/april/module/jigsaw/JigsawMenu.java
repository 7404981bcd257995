/*
 * Base for the edit screen's bottom panels. A subclass supplies its view through createView, which
 * show calls until it first returns a non-null view; that view is then reused on every later show.
 */
package us.renbenix.april.module.jigsaw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A bottom panel of the edit screen. It shows its own view in the menu container while it is the
 * current menu.
 */
public abstract class JigsawMenu {
    protected final Context context;
    protected final ViewGroup menuContainer;
    private View menuView;

    public JigsawMenu(Context context, ViewGroup menuContainer) {
        this.context = context;
        this.menuContainer = menuContainer;
    }

    protected abstract View createView();

    public void show() {
        if (menuContainer == null) {
            return;
        }
        if (menuView == null) {
            menuView = createView();
        }
        // Clearing the container first removes any other menu's view, so only one panel is shown
        // at a time.
        menuContainer.removeAllViews();
        if (menuView != null) {
            menuContainer.addView(menuView);
        }
    }

    public void hide() {
        if (menuContainer != null && menuView != null) {
            menuContainer.removeView(menuView);
        }
    }
}
