/*
 * Gives a list's size without a null check at the call site, counting null as 0.
 */
package us.renbenix.april.appbase.util;

import java.util.List;

public class ListUtils {

    /**
     * @return the list's size, 0 for null
     */
    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
