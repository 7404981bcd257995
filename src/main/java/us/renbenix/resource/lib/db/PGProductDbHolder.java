/*
 * Lazily creates one SQLiteOpenHelper on the first getWritableDatabase and hands out its database;
 * the synchronized methods keep creation and close from interleaving. onCreate builds the four
 * filter tables only when pg_product.db is first made. onUpgrade is empty, so raising DB_VERSION
 * by itself changes no schema. close drops the helper, so the next call builds a new one.
 */
package us.renbenix.resource.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the product database and its filter tables; close() releases it until the next call.
 */
public class PGProductDbHolder {
    private static final PGProductDbHolder INSTANCE = new PGProductDbHolder();
    private static final String DB_NAME = "pg_product.db";
    private static final int DB_VERSION = 1;

    private SQLiteOpenHelper helper;

    public static PGProductDbHolder instance() {
        return INSTANCE;
    }

    public synchronized SQLiteDatabase getWritableDatabase(Context context) {
        if (helper == null) {
            // Uses the application context, so the long-lived helper holds no activity; the
            // context passed on later calls is ignored while the helper exists.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE filter_res_table (resKey TEXT PRIMARY KEY, itemGuid TEXT, itemPkgPid TEXT, resSubType TEXT, resType TEXT, rule TEXT)");
                    db.execSQL("CREATE TABLE filter_cmd_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, cmd TEXT)");
                    db.execSQL("CREATE TABLE filter_param_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, paramKey TEXT, filterKey TEXT, cmdType TEXT, type TEXT, max INTEGER, min INTEGER, step INTEGER, value TEXT, defaultValue TEXT, gpuCmd TEXT)");
                    db.execSQL("CREATE TABLE filter_texture_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, texture TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // SQLiteOpenHelper caches its open database, so repeated calls return the same database
        // until close.
        return helper.getWritableDatabase();
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            // Clearing the helper lets the next getWritableDatabase build a fresh one; database
            // references handed out earlier are closed along with it.
            helper = null;
        }
    }
}
