/*
 * Writes one filter resource into the product database: a row in filter_res_table, its make and
 * pre command lists, and optional params and textures, which are handed to the command, param and
 * texture installers. install and unInstallAll each open a writable database from
 * PGProductDbHolder and wrap their work in one transaction. In finally they end that transaction
 * and call close on the holder. The transaction is marked successful only after every step has
 * passed, so an early return or an exception ends it without a commit. update and unInstall do
 * nothing and report success.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;

public class PGFilterResItemInstaller implements IPGDataInstaller<PGFilterResItem> {
    private final Context mContext;

    public PGFilterResItemInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean update(PGFilterResItem data) {
        return true;
    }

    @Override
    public boolean install(PGFilterResItem resItem) {
        // Without a context nothing is written, yet the method still reports true.
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // install filter res table
                if (null == resItem.makeCmd || resItem.makeCmd.size() == 0) {
                    return false;
                }

                if (null == resItem.preCmd || resItem.preCmd.size() == 0) {
                    return false;
                }

                ContentValues filterResCv = new ContentValues();
                filterResCv.put("resKey", resItem.key);
                filterResCv.put("itemGuid", resItem.guid);
                filterResCv.put("itemPkgPid", resItem.pid);
                filterResCv.put("resSubType", resItem.subType);
                filterResCv.put("resType", resItem.type);
                filterResCv.put("rule", resItem.textureRule);

                // With CONFLICT_REPLACE, an existing row that clashes on a unique constraint is
                // replaced instead of failing the insert. insertWithOnConflict returns -1 on
                // error, which the check below catches.
                long rst = db.insertWithOnConflict("filter_res_table", null, filterResCv, SQLiteDatabase.CONFLICT_REPLACE);

                if (rst < 0) {
                    return false;
                }

                // One cmd installer handles makeCmd and then preCmd. The first failure returns
                // false and skips setTransactionSuccessful.
                PGFilterCmdInstaller cmdHandler = new PGFilterCmdInstaller(mContext);
                boolean cmdInstallRst = cmdHandler.install(resItem.makeCmd);

                if (!cmdInstallRst) {
                    return false;
                }

                cmdInstallRst = cmdHandler.install(resItem.preCmd);

                if (!cmdInstallRst) {
                    return false;
                }


                // Params and textures are optional: a null or empty list is skipped and does not
                // fail the install.
                if (resItem.params != null && resItem.params.size() > 0) {
                    PGFilterParamInstaller paramHandler = new PGFilterParamInstaller(mContext);
                    boolean paramInstallRst = paramHandler.install(resItem.params);

                    if (!paramInstallRst) {
                        return false;
                    }
                }

                if (resItem.textures != null && resItem.textures.size() > 0) {
                    PGFilterTextureInstaller textureHandler = new PGFilterTextureInstaller(mContext);
                    boolean textureInstallRst = textureHandler.install(resItem.textures);

                    if (!textureInstallRst) {
                        return false;
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return true;
    }

    @Override
    public boolean unInstall(PGFilterResItem data) {
        return true;
    }


    @Override
    public boolean unInstallAll(String data) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // clear filter res table
                db.delete("filter_res_table", null, null);

                PGFilterCmdInstaller cmdHandler = new PGFilterCmdInstaller(mContext);
                cmdHandler.unInstallAll(null);


                PGFilterParamInstaller paramHandler = new PGFilterParamInstaller(mContext);
                paramHandler.unInstallAll(null);

                PGFilterTextureInstaller textureHandler = new PGFilterTextureInstaller(mContext);
                textureHandler.unInstallAll(null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }

        return true;
    }
}
