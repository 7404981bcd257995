// Stand-in for xUtils 3: the entry point that keeps the application, the task controller and the database managers.
package org.xutils;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.TaskController;

public class x {
    private static Application app;
    private static final TaskController TASKS = new TaskController();
    private static final Map<String, DbManager> DATABASES = new HashMap<String, DbManager>();

    public static Application app() {
        return app;
    }

    /** The task controller. */
    public static TaskController task() {
        return TASKS;
    }

    /** The database manager for the config, one per database file. */
    public static synchronized DbManager getDb(DbManager.DaoConfig config) {
        String path = app().getDatabasePath(config.name).getPath();
        DbManager db = DATABASES.get(path);
        if (db == null) {
            db = new DbManager(config);
            DATABASES.put(path, db);
        }
        return db;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
