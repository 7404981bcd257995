/*
 * Built fresh by PGPosterAPI.getPosterTag from the matching product.
 */
package us.renbenix.resource.poster.tag;

/**
 * What is known of a poster product without its files: the most photos it takes.
 */
public class PGPosterTag {
    public String pid;
    public int maxCount;
}
