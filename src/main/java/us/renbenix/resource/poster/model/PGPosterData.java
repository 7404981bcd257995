/*
 * Gson-filled record of one layout whose numbers are kept as strings; getPosterList returns these
 * and getProductCategoryIndex matches them by guid.
 */
package us.renbenix.resource.poster.model;

import java.io.Serializable;
import java.util.List;

/**
 * One poster layout. width and height are template units the frames are given in; bg is a hex
 * colour without '#'; type is a JigsawLayoutType name; itemGuid is the guid of the product
 * (PGPosterResItem) that holds its files; pid keys its PGPosterTag.
 */
public class PGPosterData implements Serializable {
    public String guid;
    public String itemGuid;
    public String pid;
    public String width;
    public String height;
    public String bg;
    public String type;
    public List<PGPosterItem> items;
}
