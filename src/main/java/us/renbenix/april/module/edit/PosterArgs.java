/*
 * Single mutable field; index is 0 until a caller sets it.
 */
package us.renbenix.april.module.edit;

/**
 * What the poster editor hands to the poster picker: the category tab to open.
 */
public class PosterArgs {
    public int index;
}
