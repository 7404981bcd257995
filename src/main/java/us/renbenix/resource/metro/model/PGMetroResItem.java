/*
 * Plain data for one metro tile product, with public fields and no logic of its own.
 */
package us.renbenix.resource.metro.model;

import java.util.List;

/**
 * A metro tile product: background colour (hex without '#') and its elements.
 */
public class PGMetroResItem {
    public String guid;
    public String background;
    public List<PGMetroItem> items;
}
