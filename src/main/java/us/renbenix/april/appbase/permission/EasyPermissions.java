/*
 * Checks runtime permissions against the package manager without asking the user.
 */
package us.renbenix.april.appbase.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class EasyPermissions {

    /**
     * @return true when every permission is granted
     */
    public static boolean hasPermissions(Context context, String[] perms) {
        // Stops at the first permission that is not granted; an empty array counts as all granted.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
