/*
 * Inflates the guide layout and forwards the start button's tap to a GuideCallback set from
 * outside. The fragment keeps no state besides that callback and does not remove itself.
 */
package us.renbenix.april.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.R;
import us.renbenix.april.appbase.BaseFragment;

/**
 * The guide shown once per app version; its start button ends it.
 */
public class GuideFragment extends BaseFragment {

    public interface GuideCallback {
        void onGuideFinished();
    }

    /**
     * Set only through setGuideCallback and not saved by the fragment, so a re-created instance
     * has null here until the owner sets it again.
     */
    private GuideCallback guideCallback;

    public void setGuideCallback(GuideCallback callback) {
        guideCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guide, container, false);
        root.findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any callback is set is simply dropped.
                if (guideCallback != null) {
                    guideCallback.onGuideFinished();
                }
            }
        });
        return root;
    }
}
