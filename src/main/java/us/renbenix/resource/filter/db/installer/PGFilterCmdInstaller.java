/*
 * Implements IPGDataInstaller by inserting one row per string into a table and column fixed at
 * construction: filter_cmd_table and cmd by default, or another pair passed by a subclass. update
 * and unInstall do nothing and report success. unInstallAll empties the whole table whatever its
 * argument. Every call fetches the shared writable database from PGProductDbHolder.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;

/**
 * Writes filter commands (or, through a subclass, other filter strings) into their table of the
 * product database; the caller holds the transaction.
 */
public class PGFilterCmdInstaller implements IPGDataInstaller<List<String>> {
    private final Context mContext;
    private final String mTable;
    private final String mColumn;

    public PGFilterCmdInstaller(Context context) {
        this(context, "filter_cmd_table", "cmd");
    }

    protected PGFilterCmdInstaller(Context context, String table, String column) {
        mContext = context;
        mTable = table;
        mColumn = column;
    }

    @Override
    public boolean update(List<String> data) {
        return true;
    }

    @Override
    public boolean install(List<String> values) {
        // An empty list writes nothing and returns true. Installing the same list twice adds
        // duplicate rows, because _id auto-increments.
        for (String value : values) {
            ContentValues cv = new ContentValues();
            cv.put(mColumn, value);
            // SQLiteDatabase.insert reports an error by returning -1 rather than throwing. The
            // loop stops at the first failure, and rows already inserted stay unless the caller's
            // transaction rolls back.
            if (PGProductDbHolder.instance().getWritableDatabase(mContext).insert(mTable, null, cv) < 0) {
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
        // A null where clause deletes every row; the data argument is ignored.
        PGProductDbHolder.instance().getWritableDatabase(mContext).delete(mTable, null, null);
        return true;
    }
}
