/*
 * Exercises PageNavigator, which stacks BaseFragment pages as child views of one container inside
 * a FragmentActivity. Each Page writes its lifecycle and navigation hooks into the shared calls
 * list, so a test can assert the exact order in which hooks fire. setUp starts and then resumes
 * the navigator as a host would, so a pushed page is active at once. The tests cover push and
 * goBack, back presses offered to the top page before the host finishes, and a page that replaces
 * itself while its view is being created.
 */
package us.renbenix.april.appbase.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageNavigatorTest {

    /**
     * Shared by every Page, since Page is an inner class, giving one ordering across all pages;
     * tests clear it between phases.
     */
    private final List<String> calls = new ArrayList<String>();
    private FragmentActivity activity;
    private FrameLayout container;
    private PageNavigator navigator;

    /** Records its hooks as "name.hook"; consumes back presses while told to. */
    private class Page extends BaseFragment {
        final String name;
        /**
         * Returned from onBackPressed; the test flips it to show that a consumed press keeps the
         * host open.
         */
        boolean consumeBack;

        Page(String name) {
            this.name = name;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle arguments) {
            // A bare view is enough: the tests only look at its visibility and at the container's
            // child count.
            return new View(inflater.getContext());
        }

        @Override public void onNavigateOut() { calls.add(name + ".out"); }
        @Override public void onNavigateBack() { calls.add(name + ".back"); }
        @Override public void onResume() { calls.add(name + ".resume"); }
        @Override public void onPause() { calls.add(name + ".pause"); }
        @Override public void onDestroy() { calls.add(name + ".destroy"); }

        @Override
        public boolean onBackPressed() {
            calls.add(name + ".backPressed");
            return consumeBack;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        navigator = new PageNavigator(activity, container);
        // Host start and resume are forwarded by hand, start before resume; the tests expect a
        // pushed page to be active straight away.
        navigator.onHostStart();
        navigator.onHostResume();
    }

    @Test
    public void pushCoversThePageAndGoBackUncoversIt() {
        Page first = new Page("a");
        Page second = new Page("b");
        navigator.push(first, null);
        ArgumentBundle arguments = new ArgumentBundle();
        // The second page gets its own bundle, which it must hand back as the same object.
        navigator.push(second, arguments);

        assertSame(arguments, second.getArgumentBundle());
        assertEquals(View.GONE, first.getView().getVisibility());
        assertFalse(first.isActive());
        assertTrue(second.isActive());
        // Cleared so that only the hooks fired by goBack are compared.
        calls.clear();

        navigator.goBack();

        // The top page pauses, is told it is leaving and is destroyed before the uncovered page is
        // told it came back and resumes.
        assertEquals(Arrays.asList("b.pause", "b.out", "b.destroy", "a.back", "a.resume"), calls);
        // The popped page's view is removed, leaving only the first page's view.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, first.getView().getVisibility());
        assertTrue(first.isActive());
    }

    @Test
    public void theShownPageGetsBackFirstAndTheLastPageFinishesTheHost() {
        Page only = new Page("a");
        navigator.push(only, null);
        only.consumeBack = true;

        // The consumed press leaves the host running; the next one, not consumed with a single
        // page on the stack, finishes the activity with RESULT_CANCELED.
        navigator.onBackPressed();
        assertFalse(activity.isFinishing());

        only.consumeBack = false;
        navigator.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPageReplacedWhileItIsMadeGivesWayToTheNewOne() {
        Page first = new Page("a");
        navigator.push(first, null);
        final Page replacement = new Page("t");
        // Calls replace on its own navigator from inside onCreateView, while push is still
        // building this page.
        Page failing = new Page("j") {
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle arguments) {
                getNavigator().replace(replacement, null);
                return super.onCreateView(inflater, container, arguments);
            }
        };

        navigator.push(failing, null);

        // The replacement ends on top, the interrupted page is destroyed, and the container holds
        // only the first page's view and the replacement's.
        assertSame(replacement, navigator.getCurrentPage());
        assertTrue(calls.contains("j.destroy"));
        assertEquals(2, container.getChildCount());
        // The replacement took the interrupted page's place, so one goBack reaches the first page.
        navigator.goBack();
        assertSame(first, navigator.getCurrentPage());
    }
}
