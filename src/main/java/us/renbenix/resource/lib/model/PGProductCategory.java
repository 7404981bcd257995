package us.renbenix.resource.lib.model;

/**
 * A category of products shown in a list.
 */
public class PGProductCategory {

    /** The url or file path of the one image the category is shown with. */
    public String image;
}
