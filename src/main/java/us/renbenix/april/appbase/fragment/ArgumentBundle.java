/*
 * Maps string keys to arbitrary objects for handing between pages inside one process.
 */
package us.renbenix.april.appbase.fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory arguments handed from one page to the next. Values stay the objects that were put,
 * so views and bitmaps travel as they are.
 */
public class ArgumentBundle {

    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        // A second put with the same key replaces the earlier value; HashMap also accepts null
        // keys and values.
        values.put(key, value);
    }

    public Object get(String key) {
        // Returns null both for a missing key and for a key stored with null; containsKey tells
        // the two apart.
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }
}
