/*
 * Maps each PGFilterParam to one row of filter_param_table, which PGProductDbHolder creates, and
 * inserts it. Because _id auto-increments, installing the same params twice leaves duplicate rows.
 * update and unInstall are no-ops that report success, and unInstallAll clears the table whatever
 * its argument.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;

/**
 * Writes filter parameters into the product database; the caller holds the transaction.
 */
public class PGFilterParamInstaller implements IPGDataInstaller<List<PGFilterParam>> {
    private final Context mContext;

    public PGFilterParamInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean update(List<PGFilterParam> data) {
        return true;
    }

    @Override
    public boolean install(List<PGFilterParam> params) {
        for (PGFilterParam param : params) {
            ContentValues cv = new ContentValues();
            // Column names must match PGProductDbHolder's CREATE TABLE exactly, since an unknown
            // column makes insert return -1. Three fields are renamed on the way: key becomes
            // paramKey, filter_key becomes filterKey and gpu_cmd becomes gpuCmd.
            cv.put("paramKey", param.key);
            cv.put("filterKey", param.filter_key);
            cv.put("cmdType", param.cmdType);
            cv.put("type", param.type);
            cv.put("max", param.max);
            cv.put("min", param.min);
            cv.put("step", param.step);
            cv.put("value", param.value);
            cv.put("defaultValue", param.defaultValue);
            cv.put("gpuCmd", param.gpu_cmd);
            // The first failed insert ends the loop with false, and earlier rows stay unless the
            // caller's transaction rolls back.
            if (PGProductDbHolder.instance().getWritableDatabase(mContext).insert("filter_param_table", null, cv) < 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean unInstall(List<PGFilterParam> data) {
        return true;
    }

    @Override
    public boolean unInstallAll(String data) {
        PGProductDbHolder.instance().getWritableDatabase(mContext).delete("filter_param_table", null, null);
        return true;
    }
}
