/*
 * Runs background sync and routes work to separate thread pools. A scheduled pool calls run()
 * after a fixed delay. Each run, if the engine is enabled and a connection is available, loads the
 * jobs queue and runs its jobs one at a time on jobExecutor, then starts media download and
 * drawings work. The submit methods pick a pool for each operation and use the thread ids recorded
 * by each pool's factory to spot callers that are already on a pool thread. shutdown() closes the
 * pools one by one, and each waits until proceed() sets proceedSignal;
 * SyncEngineThreadPoolExecutor.terminated() calls proceed().
 */
package ca.obnelio.maf.sync;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.maf.net.ws.WebService;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.maf.util.Past;

import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class SyncEngine implements Runnable {


    public static final String SYNC_JOBS_TABLE_NAME =  "SYNC_JOBS";
    /**
     * Built once when the class loads, from Job.JOB_COLUMNS; for two columns whose creation SQL is
     * a and b, the value is "( a, b )".
     */
    public static final String SYNC_JOB_COLUMNS_DEFINITION = createSyncJobColumnDefinition();

    private JobsQueue theJobsQueue;

    private ScheduledSyncEngineThreadPoolExecutor scheduledExecutor;
    private SyncEngineJobExecutor jobExecutor;
    private SyncEngineJobExecutor dbJobExecutor;
    private SyncEngineJobExecutor wsJobExecutor;
    private SyncEngineJobExecutor lcJobExecutor;
    private SyncEngineJobExecutor mdJobExecutor;
    private SyncEngineJobExecutor urgentMdJobExecutor;
    private SyncEngineThreadPoolExecutor applicationTaskExecutor;

    /**
     * Connections are keyed by their toString() value, so removeConnection must get the same
     * object, or one with an equal string.
     */
    private Hashtable<String, HttpURLConnection> activeConnections;

    private ScheduledFuture theSyncThreadScheduledFuture;

    /**
     * Checked at the start of run(), and in executeDataSync() and submitMainOperation().
     */
    private Boolean enableSyncEngine = true;


    public SyncEngine(long delay, TimeUnit unit) {
        theJobsQueue = new JobsQueue();

        scheduledExecutor = new ScheduledSyncEngineThreadPoolExecutor(this);
        // The same delay is used as the first wait and as the gap between runs; with 5 and
        // SECONDS, the first run starts after 5 seconds and each next run starts 5 seconds after
        // the last one ends.
        theSyncThreadScheduledFuture = scheduledExecutor.scheduleWithFixedDelay(this, delay,delay, unit);

        jobExecutor = new SyncEngineJobExecutor(this, 5, 5,"jobExecutor");
        // Starting a core thread at once means the factory already holds a thread id before the
        // first submission, so hasThreadId checks can match it.
        jobExecutor.prestartCoreThread();

        // This pool has a single thread, so database operations run one at a time, in
        // JobComparator order.
        dbJobExecutor = new SyncEngineJobExecutor(this, "dbJobExecutor");
        dbJobExecutor.prestartCoreThread();

        wsJobExecutor = new SyncEngineJobExecutor(this, 5, 10, "wsJobExecutor");
        wsJobExecutor.prestartCoreThread();

        lcJobExecutor = new SyncEngineJobExecutor(this, 5, 10, "lcJobExecutor");
        lcJobExecutor.prestartCoreThread();

        mdJobExecutor = new SyncEngineJobExecutor(this,5, 10, "mdJobExecutor");
        mdJobExecutor.prestartCoreThread();

        urgentMdJobExecutor = new SyncEngineJobExecutor(this,2, 2, "urgentMdJobExecutor");
        urgentMdJobExecutor.prestartCoreThread();

        // Unlike the job pools, this pool uses a FIFO LinkedBlockingQueue, so application tasks
        // run in the order they arrive.
        applicationTaskExecutor = new SyncEngineThreadPoolExecutor(this, 5,10,0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), "applicationTaskExecutor");

        activeConnections = new Hashtable<>();

    }

    @Override
    public void run() {
        if(!getEnableSyncEngine()) {
            System.out.println("Sync Engine is disabled!");
            return;
        }

        try{
            // Check internet connection
            if(!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                // With no connection the whole run is skipped, including the media steps; the next
                // scheduled run tries again.
                return;
            }

            FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
            String featureId = fcm.getCurrentFeatureContextId();
            System.out.println("Sync Engine is enabled on the feature of " + featureId);
            FeatureContext originalFeatureContext = AdfmfJavaUtilities.getFeatureContext();


            // Set the current feature context where the sync is happening
            FeatureContext theCurrentFeatureContext = fcm.getFeatureContext(featureId);
            // Make sure the classloader work, since we are
            // starting from a thread.
            ClassLoader cl = getClass().getClassLoader();
            // The context is swapped only when the current feature has a context; otherwise the
            // thread keeps the original one.
            if (theCurrentFeatureContext != null) {
                originalFeatureContext.threadDetach(this.getClass().getClassLoader());
                cl = theCurrentFeatureContext.threadAttach();
            }

            CmicTrace.log(Level.INFO, this.getClass(), "run", "The sync Engine is running in feature: " + AdfmfJavaUtilities.getFeatureId());

            Future f = theJobsQueue.loadJobs();

            if(f!=null){
                // Waiting for the load to finish means next() sees the jobs it loaded; loadJobs
                // may return null, and then there is nothing to wait for.
                f.get();
            }

            Job aJob = theJobsQueue.next();

            // Jobs run strictly one after another, because each future is awaited before next() is
            // called; a job that throws is logged and the loop goes on to the next job.
            while(aJob !=null) {

                CmicTrace.log(Level.INFO, this.getClass(), "run", "Running Job " + aJob.getNumber() + " in the context of the " + AdfmfJavaUtilities.getFeatureId() + " feature.");

                try {
                    // The scheduled thread is not a jobExecutor thread, so submitJob really
                    // submits the job here rather than returning a Past.
                    f = submitJob(aJob);

                    if(f != null) {
                        f.get();
                    }

                }
                catch (Exception e) {
                    CmicTrace.log(Level.SEVERE, this.getClass(), "run", "Error running Job " + aJob.getNumber() + " in the context of the " + AdfmfJavaUtilities.getFeatureId() + " feature.");
                    CmicTrace.log(Level.INFO, this.getClass(), "run", e);
                }

                aJob = theJobsQueue.next();

            }

            ApplicationManager.getCurrentApplicationManager().processMediaDownloadJobs();

            FeatureContext dfc = fcm.getFeatureContext("ca.obnelio.pm.field.drawings");
            // Drawings media jobs run only when the drawings feature context exists and has been
            // initialized.
            if(dfc != null && dfc.isInitialized())
                ApplicationManager.getCurrentApplicationManager().getDrawingsMediaJobsFactory().getDrawingsMediaJobs().runTask();
            }
        catch (Exception e) {
            // Catching everything here keeps an exception from leaving run(); with a fixed-delay
            // schedule, a run that throws would stop all later runs.
            CmicTrace.log(Level.SEVERE,this.getClass(), "run", e);
        }


    }

    public void addConnection(HttpURLConnection c) {
        activeConnections.put(c.toString(), c);
    }

    public void removeConnection(HttpURLConnection c) {
        activeConnections.remove(c.toString());
    }

    private boolean shuttingDown = false;
    /**
     * Cleared by shutDownExecutor before each pool is shut down, and set by proceed(), which lets
     * shouldProceed stop waiting.
     */
    private boolean proceedSignal;

    public boolean isShuttingDown() {
        return shuttingDown;
    }

    public void shutdown() {


        shuttingDown = true;

        // Cancelling with true interrupts a sync pass that is running and stops any further
        // scheduled passes.
        theSyncThreadScheduledFuture.cancel(true);

        // The pools are shut one at a time in this order, and each call blocks until proceedSignal
        // is set again, so a pool that never terminates holds up every pool after it.
        shutDownExecutor(mdJobExecutor,"mdJobExecutor");
        shutDownExecutor(wsJobExecutor, "wsJobExecutor");
        shutDownExecutor(scheduledExecutor,"scheduledExecutor");
        shutDownExecutor(applicationTaskExecutor, "applicationTaskExecutor");
        shutDownExecutor(jobExecutor, "jobExecutor");
        shutDownExecutor(dbJobExecutor,  "dbJobExecutor");
        shutDownExecutor(lcJobExecutor,"lcJobExecutor");
        shutDownExecutor(urgentMdJobExecutor,"urgentMdJobExecutor");

        return;

    }

    public void proceed() {
        proceedSignal = true;
    }

    /**
     * Each tracked connection is disconnected and then dropped from the table.
     */
    private void shutdownConnections() {
        Enumeration<HttpURLConnection> connections = activeConnections.elements();

        while(connections.hasMoreElements()) {
            HttpURLConnection c= connections.nextElement();
            c.disconnect();
            removeConnection(c);
        }


    }

    public void enableSyncEngine() {
        enableSyncEngine = true;
    }

    public void disableSyncEngine() {
        enableSyncEngine = false;
    }

    public Boolean getEnableSyncEngine() {
        return enableSyncEngine;
    }

    /**
     * Steps, in order: clear the signal, cancel every queued task, stop new submissions, then
     * block in shouldProceed until the pool reports it has terminated.
     */
    public void shutDownExecutor(ThreadPoolExecutor ex, String step) {

        // This waits until all threads from this pool have been
        // completed ... which might never happen, specially for
        // The wsJobExecutor.
        proceedSignal = false;

            // We cancel all tasks in the queue ...

        BlockingQueue<Runnable> tasks = ex.getQueue();

            tasks.forEach( r -> {
                ((FutureTask) r).cancel(true);
            });

        ex.shutdown();
            shouldProceed(ex, step);

            System.out.println("******* active count after: " + ex.getActiveCount());
    }

    public void shouldProceed(ThreadPoolExecutor ex,String step) {

        // Every 30 ms this prints the tasks still running and disconnects all tracked HTTP
        // connections, so that threads blocked on network I/O can return and the pool can
        // terminate.
        while(!proceedSignal) {
            try {
                System.out.println("Waiting for " + step + " with " + ex.getActiveCount() + " active threads.");
                if(ex instanceof SyncEngineThreadPoolExecutor) {
                    SyncEngineThreadPoolExecutor theEx = (SyncEngineThreadPoolExecutor)ex;
                    theEx.printRemainingRunnables();
                }

                //disconnect the connections
                shutdownConnections();


                Thread.sleep(30);
            } catch (InterruptedException ie) {
                // An interrupt does not end the wait; it is printed and the loop goes on until
                // proceedSignal is set.
                ie.printStackTrace(System.out);
            }
        }
    }

    public void printInfo() {

        System.out.println();
        System.out.println("******** The scheduler executor ********");
        System.out.println(scheduledExecutor.toString());

        System.out.println("******** The scheduler executor ********");
        System.out.println();

        System.out.println("******** The job executor ********");
        System.out.println(jobExecutor.toString());
        System.out.println("******** The job executor ********");
        System.out.println();
    }

    public void initializeQueue()  throws InterruptedException, ExecutionException  {
        theJobsQueue.init();
    }


    private static String createSyncJobColumnDefinition() {
        String value = "(";

        // A comma goes after every column except the last; if JOB_COLUMNS is empty, the result is
        // "( )".
        for(int i=0; i < Job.JOB_COLUMNS.length;i++) {
            value = value + " " + Job.JOB_COLUMNS[i].getCreationSql();

            if((i+1) != Job.JOB_COLUMNS.length) {
                value += ",";
            }
        }

        value += " )";

        return  value;

    }

    public String getCurrentThreadIds(TaskExecutor executor)  {
        // Gives the ids of the threads the chosen pool's factory has recorded, joined with ", ";
        // it gives null for a value that none of the cases handles.
        switch(executor) {
            case DATABASE:
                return dbJobExecutor.getCurrentThreadIds();
            case WEBSERVICE:
                return wsJobExecutor.getCurrentThreadIds();
            case MAIN:
                return jobExecutor.getCurrentThreadIds();
            case LOCAL:
                return lcJobExecutor.getCurrentThreadIds();
            case MEDIA:
                return mdJobExecutor.getCurrentThreadIds();
            case URGENT_MEDIA:
                return urgentMdJobExecutor.getCurrentThreadIds();
            case APPLICATIONTASK:
                return applicationTaskExecutor.getCurrentThreadIds();
            default:
                return null;
        }
    }

    /**
     * Tells whether the given thread id belongs to the chosen pool; the caller usually passes the
     * current thread's id.
     */
    public boolean hasThreadID(TaskExecutor executor, long id)  {
        switch(executor) {
            case DATABASE:
                return dbJobExecutor.hasThreadId(id);
            case WEBSERVICE:
                return wsJobExecutor.hasThreadId(id);
            case MAIN:
                return jobExecutor.hasThreadId(id);
            case LOCAL:
                return lcJobExecutor.hasThreadId(id);
            case MEDIA:
                return mdJobExecutor.hasThreadId(id);
            case URGENT_MEDIA:
                return urgentMdJobExecutor.hasThreadId(id);
            case APPLICATIONTASK:
                return applicationTaskExecutor.hasThreadId(id);
            default:
                return false;
        }
    }

    public Future submitApplicationTask(ApplicationOperation<?> tasks)  throws RejectedExecutionException {
        return applicationTaskExecutor.submit(tasks);
    }

    public Future submitWSOperation( WebService<?> task, boolean isBackground ) {

        // Media operations are turned away here and must go through submitMediaOperation.
        if( WebService.class.isInstance(task) && MediaOperation.class.isInstance(task)) {
            throw new RejectedExecutionException("MediaOperation shoud be submited to the MediaJobExecutor by calling executeMediaOperation method.");
        } else {
                // Foreground calls get isUrgent() only when they come from the primary request
                // thread or from a jobExecutor thread; background calls never do.
                if(!isBackground) {
                    if (AdfmfJavaUtilities.isPrimaryRequestThread()) {
                        task.isUrgent();
                    } else if(jobExecutor.hasThreadId(Thread.currentThread().getId())) {  /* This is for web services submitted from MAIN. */
                        task.isUrgent();
                    }
                }

            return wsJobExecutor.submit(task);
        }
    }

    public Future executeDataSync() {
        if(getEnableSyncEngine()) {
            // Schedules one extra pass at once, on top of the fixed-delay runs; when the engine is
            // disabled, a Past is returned and nothing is scheduled.
            return scheduledExecutor.schedule(this, 0L, TimeUnit.MILLISECONDS);
        } else {
            return new Past();
        }
    }

    public Future submitLocalOperation(LocalOperation<?> operation) {
        return lcJobExecutor.submit(operation);
    }

    public Future submitMediaOperation(MediaOperation operation) {
        ExecutorOperation<?> job =  (ExecutorOperation)operation;
        // The operation is tagged with the MEDIA executor before it is queued, and it is marked
        // urgent only when it comes from the primary request thread.
        job.setExecutor(TaskExecutor.MEDIA);
        if (AdfmfJavaUtilities.isPrimaryRequestThread()) {
            job.isUrgent();
        }
        return mdJobExecutor.submit(job);
    }

    public Future submitUrgentMediaOperation(MediaOperation operation) {
        ExecutorOperation<?> job =  (ExecutorOperation)operation;
        // Urgent media goes to its own two-thread pool and is tagged URGENT_MEDIA, without the
        // urgency check used for the other pools.
        job.setExecutor(TaskExecutor.URGENT_MEDIA);
        return urgentMdJobExecutor.submit(job);
    }

    public Future submitMainOperation(ExecutorOperation<?> operation) {

        // The skip applies only when the engine is disabled and the operation's executor is MAIN;
        // all other operations are still submitted.
        if(!getEnableSyncEngine() && operation.getExecutor().equals(TaskExecutor.MAIN)) {
            return new Past();
        } else {
            if(operation instanceof Job) {
                ((Job)operation).setParentQueue(theJobsQueue);
            }
            return submitJob(operation);
        }
    }

    // Operations coming from a jobExecutor thread are not submitted again.
    private Future submitJob(ExecutorOperation<?> operation) {
        // A Past is returned at once, so code already running on a jobExecutor thread does not
        // queue more work on its own pool.
        if(jobExecutor.hasThreadId(Thread.currentThread().getId())){
            return new Past();
        } else {
            return jobExecutor.submit(operation);
        }
    }

    public Future submitDatabaseOperation(DatabaseOperation<?> aDatabaseOperation) {
        // The pool has a single thread, so if that thread queued a task and then waited on it, the
        // wait would never end; the operation runs inline instead, and its result is wrapped in a
        // FutureTask that has already run.
        if(dbJobExecutor.hasThreadId(Thread.currentThread().getId())){ // If we are in the dbJobExecutor threads group, execute the task directly
            Object result = aDatabaseOperation.call();
            FutureTask<Object> done = new FutureTask<>(() -> { }, result);
            done.run();
            return done;
        } else {
            if(AdfmfJavaUtilities.isPrimaryRequestThread()) {
                aDatabaseOperation.isUrgent();
            } else if(jobExecutor.hasThreadId(Thread.currentThread().getId())) { /* This is for web based operations submitted from Main*/
                aDatabaseOperation.isUrgent();
            }
        }

        return dbJobExecutor.submit(aDatabaseOperation);
    }

    /**
     * Units are sent in the order next() gives them. Database units go to dbJobExecutor, and
     * runnable and callable units go to applicationTaskExecutor. Waiting on a unit flagged
     * isWaitForResult means the units after it start only once it has finished. Each unit's future
     * is stored back on groupTasks.
     */
    public GroupTasks submitGroupTasks(GroupTasks groupTasks) throws InterruptedException , ExecutionException {

            boolean isUrgent = AdfmfJavaUtilities.isPrimaryRequestThread();

            GroupTasks.UnitTask ut = groupTasks.next();
            DatabaseOperation<?> dbJob = null;
            Future future = null;

            while (ut != null) {
                if (ut instanceof GroupTasks.DatabaseUnitTask) {
                    dbJob = ut.getTaskDatabase();
                    if(isUrgent)
                        dbJob.isUrgent();

                    future = dbJobExecutor.submit(dbJob);
                } else if (ut instanceof GroupTasks.RunnableUnitTask) {
                    future = applicationTaskExecutor.submit(ut.getTaskRunnable());
                } else if (ut instanceof GroupTasks.CallableUnitTask) {
                    future = applicationTaskExecutor.submit(ut.getTaskCallable());
                }

                if (ut.isWaitForResult()) {
                    future.get();
                }

                groupTasks.setFuture(ut.getTask(), future);
                ut = groupTasks.next();
            }

        return groupTasks;
    }

}
