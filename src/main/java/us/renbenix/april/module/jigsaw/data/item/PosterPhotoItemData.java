package us.renbenix.april.module.jigsaw.data.item;

/**
 * A poster or template photo cell, shaped by its mask.
 */
public class PosterPhotoItemData extends PhotoItemData {
}
