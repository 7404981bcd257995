// Stand-in for the maker's ad SDK manager: no ads are fetched or shown.
package us.renbenix.adapril;

import android.content.Context;

import us.renbenix.advsdk.PgAdvConstants;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context, PgAdvConstants.Mode mode, String market) {
    }
}
