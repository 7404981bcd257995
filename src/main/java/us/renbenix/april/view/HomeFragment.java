/*
 * Inflates the home layout, registers itself as the click listener of four entry views, and in
 * onClick dispatches on the view id to an ActivityNavigator opener. Subclasses such as
 * ActiveFragment inherit this unchanged.
 */
package us.renbenix.april.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.R;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.init.ActivityNavigator;

/**
 * The home screen: one entry per editor.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // All four ids must exist in fragment_home; findViewById returns null for a missing one,
        // and the setOnClickListener call then throws NullPointerException.
        root.findViewById(R.id.home_entry_layout).setOnClickListener(this);
        root.findViewById(R.id.home_entry_poster).setOnClickListener(this);
        root.findViewById(R.id.home_entry_splice).setOnClickListener(this);
        root.findViewById(R.id.home_entry_heping).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through every branch, so any other view that gets this listener
        // does nothing when tapped.
        int id = v.getId();
        if (id == R.id.home_entry_layout) {
            ActivityNavigator.openLayoutActivity(getActivity());
        } else if (id == R.id.home_entry_poster) {
            ActivityNavigator.openPosterActivity(getActivity(), 0);
        } else if (id == R.id.home_entry_splice) {
            ActivityNavigator.openSpliceActivity(getActivity());
        } else if (id == R.id.home_entry_heping) {
            ActivityNavigator.openHepingActivity(getActivity());
        }
    }
}
