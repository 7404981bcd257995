/*
 * Defines a page driven by PageNavigator rather than by the framework. The navigator fills in the
 * package-private navigator, arguments and view fields, then calls the hooks as the page is
 * pushed, covered, uncovered, popped and destroyed. Every hook is empty by default, so a page
 * overrides only the ones it needs. The accessor pairs return the same fields, and the activity
 * and context getters all return the navigator's host activity, or null before the page is
 * attached.
 */
package us.renbenix.april.appbase.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that the host activity's PageNavigator shows in its container, one at a time. It is not
 * an android Fragment: the navigator creates its view and calls its hooks.
 */
public abstract class BaseFragment {

    /**
     * Set by PageNavigator just before onCreateView; null until then.
     */
    PageNavigator navigator;
    ArgumentBundle arguments;
    /**
     * Holds what onCreateView returned; null until that call completes.
     */
    View view;
    /**
     * Set once the navigator destroys the page and never cleared, so a destroyed page stays
     * inactive.
     */
    boolean destroyed;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle arguments);

    /** Pushed in on top of the stack. */
    public void onNavigateIn() {
    }

    /** Popped off the stack. */
    public void onNavigateOut() {
    }

    /** Another page was pushed over this one. */
    public void onNavigateNext() {
    }

    /** The page above was popped; this one shows again. */
    public void onNavigateBack() {
    }

    /**
     * Called right after onNavigateIn, with onPageEnter right after this; all three fire together
     * when the page is shown.
     */
    public void onEnter() {
    }

    public void onExit() {
    }

    /**
     * Called after onNavigateNext, just before the page's view is set GONE under the new page.
     */
    public void onLeave() {
    }

    /**
     * Called after onNavigateBack, once the view is visible again and before the start and resume
     * hooks.
     */
    public void onReturn() {
    }

    public void onPageEnter() {
    }

    public void onPageExit() {
    }

    /**
     * Called each time the page becomes the shown one, ahead of onStart and onResume when the host
     * is started and resumed.
     */
    public void onVisible() {
    }

    public void onInvisible() {
    }

    /**
     * Fires on host start while the page is shown, and on reveal if the host is already started;
     * no stop hook follows.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Called after the view has been taken out of the container; onDestroy follows, then destroyed
     * is set.
     */
    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    /** Returns true when the page consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public PageNavigator getNavigator() {
        return navigator;
    }

    public FragmentActivity getActivity() {
        return navigator == null ? null : navigator.getActivity();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public Context getHostContext() {
        return getActivity();
    }

    public Context getModuleContext() {
        return getActivity();
    }

    public View getView() {
        return view;
    }

    public View getRootView() {
        return view;
    }

    public View getContentView() {
        return view;
    }

    public ArgumentBundle getArgumentBundle() {
        return arguments;
    }

    public ArgumentBundle getArguments() {
        return arguments;
    }

    /** True while this page is the one shown by a live navigator. */
    public boolean isActive() {
        // Checks destroyed first, so a removed page reports inactive even though its fields still
        // hold values.
        return !destroyed && view != null && navigator != null && navigator.getCurrentPage() == this;
    }

    public void goBack() {
        if (navigator != null) {
            // When this is the last page, the navigator finishes the host activity instead of
            // popping.
            navigator.goBack();
        }
    }

    public void navigateBack() {
        goBack();
    }
}
