/*
 * Keeps a stack of pages whose views share one container, with only the top view visible. push and
 * replace first build the new page through create, then change the stack; show, reveal, hide,
 * remove and destroy fire the page hooks in a fixed order. The started and resumed flags mirror
 * the host, so a page shown later gets onStart and onResume only if the host is already in that
 * state. A page that calls replace from inside its own onCreateView is discarded and the
 * replacement is built in its place.
 */
package us.renbenix.april.appbase.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of one host activity in its container: one page at a time, a stack for back.
 * push adds a page over the shown one; replace swaps the shown page.
 */
public class PageNavigator {

    private final FragmentActivity activity;
    private final ViewGroup container;
    /**
     * The last element is the shown page; pages below keep their views in the container, set GONE.
     */
    private final List<BaseFragment> stack = new ArrayList<>();
    /**
     * The page whose onCreateView is running; non-null only during that call.
     */
    private BaseFragment creating;
    /**
     * Set when replace is called during creation; create then builds this page instead of the one
     * being made.
     */
    private BaseFragment pendingPage;
    private ArgumentBundle pendingArguments;
    private boolean started;
    private boolean resumed;

    public PageNavigator(FragmentActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public BaseFragment getCurrentPage() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public void push(BaseFragment page, ArgumentBundle arguments) {
        page = create(page, arguments);
        // Read after create, because create may destroy and swap the page but never changes the
        // stack.
        BaseFragment covered = getCurrentPage();
        if (covered != null) {
            hide(covered);
            covered.onNavigateNext();
            covered.onLeave();
            // The covered view stays in the container, hidden, so going back shows it again
            // without rebuilding it.
            covered.view.setVisibility(View.GONE);
        }
        show(page);
    }

    /** The shown page is removed and the new one takes its place on the stack. */
    public void replace(BaseFragment page, ArgumentBundle arguments) {
        if (creating != null) {
            // The page being made replaces itself: the new one is shown in its place.
            pendingPage = page;
            pendingArguments = arguments;
            return;
        }
        page = create(page, arguments);
        BaseFragment current = getCurrentPage();
        if (current != null) {
            // remove pauses and destroys the old page before the new view is added; with an empty
            // stack the new page simply becomes the first.
            remove(current);
        }
        show(page);
    }

    /** Pops the shown page; the last page going back finishes the host. */
    public void goBack() {
        // With one page or none, back finishes the host instead of popping, so going back never
        // empties the stack.
        if (stack.size() <= 1) {
            finish();
            return;
        }
        remove(getCurrentPage());
        BaseFragment page = getCurrentPage();
        // This view was set GONE when the page was covered; it is made visible before the page's
        // hooks fire.
        page.view.setVisibility(View.VISIBLE);
        page.onNavigateBack();
        page.onReturn();
        reveal(page);
    }

    /** The shown page gets the back press first; otherwise it goes back. */
    public boolean onBackPressed() {
        BaseFragment page = getCurrentPage();
        if (page != null && page.onBackPressed()) {
            return true;
        }
        goBack();
        // Always true: the page consumed the press, or the navigator popped a page or finished the
        // host.
        return true;
    }

    public void finish() {
        activity.finish();
    }

    /** Ends the host with the saved picture (RESULT_OK, its path under "result_path"). */
    public void finishWithResult(String resultPath) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result_path", resultPath));
        finish();
    }

    public void onHostStart() {
        started = true;
        BaseFragment page = getCurrentPage();
        if (page != null) {
            page.onStart();
        }
    }

    public void onHostResume() {
        resumed = true;
        BaseFragment page = getCurrentPage();
        if (page != null) {
            page.onResume();
        }
    }

    public void onHostPause() {
        resumed = false;
        BaseFragment page = getCurrentPage();
        if (page != null) {
            page.onPause();
        }
    }

    public void onHostStop() {
        // Stop fires no page hook; it only keeps later reveals from calling onStart.
        started = false;
    }

    /** Destroys every page, top first. */
    public void onHostDestroy() {
        while (!stack.isEmpty()) {
            BaseFragment page = stack.remove(stack.size() - 1);
            destroy(page);
        }
    }

    /**
     * Makes the page's view before the shown page changes, so a page that fails leaves it as it
     * was. Returns the page to show: another one when the page replaced itself while being made.
     */
    private BaseFragment create(BaseFragment page, ArgumentBundle arguments) {
        // Loops because a replacement may itself call replace while it is being made; each round
        // destroys the page just built.
        while (true) {
            page.navigator = this;
            page.arguments = arguments;
            creating = page;
            try {
                page.view = page.onCreateView(LayoutInflater.from(activity), container, arguments);
            } finally {
                // finally clears creating even when onCreateView throws, so a later replace is not
                // taken for a self-replace; the exception then leaves the stack unchanged.
                creating = null;
            }
            if (pendingPage == null) {
                return page;
            }
            // The page that replaced itself is destroyed without entering the stack or getting any
            // show hook.
            destroy(page);
            page = pendingPage;
            arguments = pendingArguments;
            pendingPage = null;
            pendingArguments = null;
        }
    }

    private void show(BaseFragment page) {
        // The new view is added after the others, so it draws on top.
        container.addView(page.view);
        stack.add(page);
        page.onNavigateIn();
        page.onEnter();
        page.onPageEnter();
        reveal(page);
    }

    private void reveal(BaseFragment page) {
        page.onVisible();
        // Example: a page pushed while the host is started but paused gets onVisible and onStart
        // now, and onResume later from onHostResume.
        if (started) {
            page.onStart();
        }
        if (resumed) {
            page.onResume();
        }
    }

    private void hide(BaseFragment page) {
        if (resumed) {
            // onPause fires only when the host is resumed, matching when reveal fired onResume.
            page.onPause();
        }
        page.onInvisible();
    }

    private void remove(BaseFragment page) {
        hide(page);
        page.onNavigateOut();
        page.onExit();
        page.onPageExit();
        stack.remove(page);
        destroy(page);
    }

    private void destroy(BaseFragment page) {
        container.removeView(page.view);
        page.onDestroyView();
        page.onDestroy();
        // Set last, after the hooks; isActive reads it, so this page never counts as active again.
        page.destroyed = true;
    }
}
