/*
 * Reuses PGFilterCmdInstaller's logic unchanged, pointed at filter_texture_table and its texture
 * column.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.Context;

/**
 * Writes filter texture names into the product database; the caller holds the transaction.
 */
public class PGFilterTextureInstaller extends PGFilterCmdInstaller {

    public PGFilterTextureInstaller(Context context) {
        super(context, "filter_texture_table", "texture");
    }
}
