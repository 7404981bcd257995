/*
 * Key-to-guid pair listed in a poster product's fonts; plain data only.
 */
package us.renbenix.resource.poster.model;

import java.io.Serializable;

/**
 * Maps a poster's font key to a font guid (PGFontAPI).
 */
public class PGPosterFont implements Serializable {
    public String key;
    public String guid;
}
