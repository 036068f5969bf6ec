package ca.obnelio.maf.sync;

import ca.obnelio.maf.util.CmicTrace;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Tracks running tasks and submitted Jobs per pool. When the pool terminates, it signals the
 * engine so shutdown can move to the next pool.
 */
public class SyncEngineThreadPoolExecutor extends ThreadPoolExecutor {

    private SyncEngine currentSyncEngine;

    /**
     * Creates a new {@code ThreadPoolExecutor} with the given initial
     * parameters and default rejected execution handler.
     *
     * @param corePoolSize    the number of threads to keep in the pool, even
     *                        if they are idle, unless {@code allowCoreThreadTimeOut} is set
     * @param maximumPoolSize the maximum number of threads to allow in the
     *                        pool
     * @param keepAliveTime   when the number of threads is greater than
     *                        the core, this is the maximum time that excess idle threads
     *                        will wait for new tasks before terminating.
     * @param timeUnit        the time unit for the {@code keepAliveTime} argument
     * @param blockingQueue   the queue to use for holding tasks before they are
     *                        executed.  This queue will hold only the {@code Runnable}
     *                        tasks submitted by the {@code execute} method.
     * @throws IllegalArgumentException if one of the following holds:<br>
     *                                  {@code corePoolSize < 0}<br>
     *                                  {@code keepAliveTime < 0}<br>
     *                                  {@code maximumPoolSize <= 0}<br>
     *                                  {@code maximumPoolSize < corePoolSize}
     * @throws NullPointerException     if {@code blockingQueue} is null
     */
    protected SyncEngineThreadPoolExecutor(SyncEngine currentSyncEngine, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> blockingQueue, String name) {

        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, blockingQueue, new SyncEngineThreadFactory(maximumPoolSize, name));
        this.currentSyncEngine = currentSyncEngine;
    }

    /**
     * Maps each Future returned by submit to its original Callable, so printRemainingRunnables can
     * name the task.
     */
    private Hashtable<Future, Callable> tasksMap = new Hashtable<>();
    private Set<String> jobs = Collections.synchronizedSet(new HashSet<>());

    public String getCurrentThreadIds() {
        SyncEngineThreadFactory tf = (SyncEngineThreadFactory) this.getThreadFactory();
        return tf.getCurrentThreadIDs();
    }

    public boolean hasThreadId(long id) {
        SyncEngineThreadFactory tf = (SyncEngineThreadFactory) this.getThreadFactory();
        return tf.hasThreadID(id);
    }

    /**
     * A Job whose id is already queued or running in this pool is rejected, and the id is freed in
     * afterExecute. A null id is never rejected. Only submit(Callable) is checked.
     */
    @Override
    public <T> Future<T> submit(Callable<T> task) {
            if (task instanceof Job) {
                Job job = (Job) task;
                String jobId = job.getJobId();
                if (jobId != null && !jobs.add(jobId)) {
                    CmicTrace.log(Level.SEVERE, this.getClass(), "submit", jobId + " is already running!!");
                    throw new RejectedExecutionException(jobId + " is already running!!");
                }
                jobs.add(jobId);
            }

        Future<T> f = super.submit(task);
        tasksMap.put(f, task);
        if (f.isDone()) {
            tasksMap.remove(f);
        }
        return f;
    }

    private Vector<Runnable> tasks = new Vector<>();

    /**
     * Records the running task so printRemainingRunnables can list what still holds up
     * termination.
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {

        super.beforeExecute(t, r);
        tasks.add(r);
    }

    /**
     * Runs on the worker thread after the task, also when it threw. Freeing the Job id lets the
     * same job be submitted again.
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {

        super.afterExecute(r, t);
        tasks.remove(r);
        tasksMap.remove(r);
        if(r instanceof JobFutureTask && ((JobFutureTask) r).getTask() instanceof Job ) {
            Job job = (Job) ((JobFutureTask) r).getTask();
            jobs.remove(job.getJobId());
        }
    }

    /**
     * Lists running tasks numbered from 1, with the submitted Callable's class when known and
     * empty parentheses otherwise.
     */
    public void printRemainingRunnables() {
        Runnable[] remaining = tasks.toArray(new Runnable[0]);
        for (int i = 0; i < remaining.length; i++) {
            Runnable r = remaining[i];
            Callable myTask = null;
            if( r instanceof FutureTask) {
                Future f = (FutureTask)r;
                myTask =  tasksMap.get(f);
            }
            String toPrint = "";
            if(myTask != null) {
                toPrint = myTask.getClass().getName();
            }
            System.out.println(i + 1 + ") Remaining Runnable: " + r.getClass().getName() + " (" + toPrint + ")");
        }

    }

    /**
     * Runs once, after shutdown and after all tasks have finished. Calling proceed releases
     * SyncEngine.shouldProceed.
     */
    protected void terminated() {
        super.terminated();
        System.out.println("**********************  I just got terminated!!!!");
        currentSyncEngine.proceed();
    }

}
