// Stand-in for xUtils 3 (obfuscated build): the static facade (task controller, database managers).
package org.xutils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b {
    private static final TaskController TASKS = new TaskController();
    private static final Map<String, a> DATABASES = new HashMap<String, a>();

    /** The task controller. */
    public static TaskController c() {
        return TASKS;
    }

    /** The database manager for the config, one per database file. */
    public static synchronized a a(a.a_2 config) {
        String path = x.app().getDatabasePath(config.name).getPath();
        a db = DATABASES.get(path);
        if (db == null) {
            db = new a(config);
            DATABASES.put(path, db);
        }
        return db;
    }

    public static class TaskController {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        /** Runs the task off the UI thread. */
        public void a(Runnable task) {
            executor.execute(task);
        }
    }
}
