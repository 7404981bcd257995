/*
 * Posts a delayed runnable on the main looper in onCreate and removes it in onDestroy. The
 * listener therefore hears onFinished at most once, SPLASH_TIME ms after creation, unless the
 * fragment is destroyed first. The listener is read only when the runnable fires, so it may be set
 * at any time before that. onBackPressed returning true consumes Back for the whole time the
 * splash is shown.
 */
package us.renbenix.april.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.R;
import us.renbenix.april.appbase.BaseFragment;

/**
 * The start screen. It tells its listener when it has been shown long enough.
 */
public class SplashFragment extends BaseFragment {

    public interface OnFinishListener {
        void onFinished();
    }

    /**
     * In milliseconds, so the splash lasts 1.5 seconds.
     */
    static final long SPLASH_TIME = 1500;

    /**
     * Bound to the main looper, so onFinished always runs on the UI thread whatever thread created
     * the fragment.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnFinishListener onFinishListener;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // With no listener the timer still fires but does nothing, and it is not posted again.
            if (onFinishListener != null) {
                onFinishListener.onFinished();
            }
        }
    };

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted from the fragment's creation, once; pauses do not restart it.
        handler.postDelayed(finishRunnable, SPLASH_TIME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onDestroy() {
        // Removing the runnable stops a late finish from reaching the listener after destruction;
        // a re-created fragment posts its own runnable and starts a fresh 1500 ms count.
        handler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }

    /**
     * Back is ignored while the splash shows.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
