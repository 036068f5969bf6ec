/*
 * Stand-in for the framework's background executor (not the framework's code): a cached pool of
 * daemon threads.
 */
package oracle.adfmf.framework.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MafExecutorService {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "MafExecutorService");
        t.setDaemon(true);
        return t;
    });

    private MafExecutorService() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
