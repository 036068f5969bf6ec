/*
 * A thread pool whose PriorityBlockingQueue orders waiting jobs with JobComparator rather than by
 * arrival. Its newTaskFor overrides wrap each task in a JobFutureTask, which afterExecute unwraps
 * to release a finished Job's id.
 */
package ca.obnelio.maf.sync;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

public class SyncEngineJobExecutor extends SyncEngineThreadPoolExecutor {

    public SyncEngineJobExecutor(SyncEngine currentSyncEngine, String name) {
        //Create a thread pool with 1 thread and not time out
        super(currentSyncEngine,1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(11, new JobComparator()), name);
    }

    /**
     * The queue is unbounded, so the pool does not start threads beyond corePoolSize.
     */
    public SyncEngineJobExecutor(SyncEngine currentSyncEngine,int corePoolSize, int maximumPoolSize, String name) {
        super(currentSyncEngine,corePoolSize, maximumPoolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(11, new JobComparator()), name);
    }

    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return  new JobFutureTask<T>(runnable);
    }

    protected <T> RunnableFuture<T>newTaskFor(Callable<T> callable) {
        return  new JobFutureTask<T>(callable);
    }

}
