// Stand-in for xUtils 3: the task controller.
package org.xutils.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskController {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Runs the task off the UI thread. */
    public void run(Runnable task) {
        executor.execute(task);
    }
}
