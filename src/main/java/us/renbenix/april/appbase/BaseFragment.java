/*
 * Base for support-library fragments that may take a back press before the activity handles it.
 */
package us.renbenix.april.appbase;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * @return true when the fragment consumed the back press
     */
    public boolean onBackPressed() {
        return false;
    }
}
