package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;

/**
 * Writes filter commands into the product database; the caller holds the transaction.
 */
public class PGFilterCmdInstaller implements IPGDataInstaller<List<String>> {
    private final Context mContext;

    public PGFilterCmdInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean update(List<String> data) {
        return true;
    }

    @Override
    public boolean install(List<String> cmds) {
        for (String cmd : cmds) {
            ContentValues cv = new ContentValues();
            cv.put("cmd", cmd);
            if (PGProductDbHolder.instance().getWritableDatabase(mContext).insert("filter_cmd_table", null, cv) < 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean unInstall(List<String> data) {
        return true;
    }

    @Override
    public boolean unInstallAll(String data) {
        PGProductDbHolder.instance().getWritableDatabase(mContext).delete("filter_cmd_table", null, null);
        return true;
    }
}
