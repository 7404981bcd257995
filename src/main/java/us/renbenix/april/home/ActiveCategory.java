package us.renbenix.april.home;

import us.renbenix.resource.lib.model.PGProductCategory;

/**
 * A category shown for the puzzle-together event; it wraps the category whose image it shows.
 */
public class ActiveCategory extends PGProductCategory {

    /**
     * Public and unset by default, so it stays null until a caller assigns it.
     */
    public PGProductCategory productCategory;
}
