package ca.obnelio.maf.sync;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The ScheduledSyncEngineThreadPoolExecutor calls the
 * SyncEngine's proceed() method after being terminated.
 */
public class ScheduledSyncEngineThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    private SyncEngine currentSyncEngine;

    public ScheduledSyncEngineThreadPoolExecutor(SyncEngine currentSyncEngine) {
        // A single core thread means scheduled tasks run one at a time.
        super(1, new SyncEngineThreadFactory(1));
        this.currentSyncEngine = currentSyncEngine;
    }

    /**
     * When this method is called, call the SyncEngine's proceed()
     * method.
     */
    @Override
    protected void terminated() {
        super.terminated();
        System.out.println("**********************  I just got terminated!!!!");
        // terminated() runs only after shutdown, once every task has finished, so proceed()
        // follows the last task.
        currentSyncEngine.proceed();
    }

}
