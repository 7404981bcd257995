/*
 * Gson-filled product record; getResItem finds it by guid and getPosterTag by pid, copying
 * maxCount into the tag.
 */
package us.renbenix.resource.poster.model;

import java.util.List;

/**
 * A poster product: its files (installed under PGProductResMgr.getPdtInstallPath), its fonts and
 * its layouts.
 */
public class PGPosterResItem {
    public String guid;
    public String pid;
    public int maxCount;
    public List<String> files;
    public List<PGPosterFont> fonts;
    public List<PGPosterData> posters;
}
