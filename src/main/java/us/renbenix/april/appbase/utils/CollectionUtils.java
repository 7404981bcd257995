/*
 * Checks for emptiness and treats a null collection as empty, with no separate null test needed.
 */
package us.renbenix.april.appbase.utils;

import java.util.Collection;

public class CollectionUtils {

    /**
     * @return true for null or empty
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
