/*
 * Two plain values with no data or behaviour of their own.
 */
package us.renbenix.april.module.preview.model;

/**
 * The poster screen shows the gallery (SELECT) or the pager over the picked photos (PREVIEW).
 */
public enum PreviewMode {
    SELECT, PREVIEW
}
