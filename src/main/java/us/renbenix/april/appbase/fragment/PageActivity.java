/*
 * Hosts BaseFragment pages in a single FrameLayout: initLayout builds the container and navigator
 * and pushes the first page, and the lifecycle callbacks forward start, resume, pause, stop and
 * cleanup to the navigator.
 */
package us.renbenix.april.appbase.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.BaseActivity;

/**
 * An activity that shows BaseFragment pages through its PageNavigator and hands back presses to
 * the shown page.
 */
public abstract class PageActivity extends BaseActivity {

    private PageNavigator navigator;

    protected abstract BaseFragment createFirstPage();

    /** Arguments of the first page; none by default. */
    protected ArgumentBundle createFirstArguments() {
        return null;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        // A generated id makes the container's id unique within the view hierarchy.
        container.setId(View.generateViewId());
        setContentView(container);
        // navigator stays null until this line, and the lifecycle forwards below dereference it
        // without a check.
        navigator = new PageNavigator(this, container);
        navigator.push(createFirstPage(), createFirstArguments());
    }

    public PageNavigator getNavigator() {
        return navigator;
    }

    @Override
    protected void onStart() {
        super.onStart();
        navigator.onHostStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigator.onHostResume();
    }

    @Override
    protected void onPause() {
        // Pages pause before the framework pause runs, the reverse of start and resume, where
        // super runs first.
        navigator.onHostPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        navigator.onHostStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The navigator always consumes the press, so super is not called; the last page going
        // back finishes the activity.
        navigator.onBackPressed();
    }

    @Override
    protected void onCleanup() {
        navigator.onHostDestroy();
    }
}
