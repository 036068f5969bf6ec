package ca.obnelio.field.mobile.application.core;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.maf.net.ws.WebService;
import ca.obnelio.maf.sync.DownloadTask;
import ca.obnelio.maf.sync.GroupTasks;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.LocalOperation;
import ca.obnelio.maf.sync.MediaOperation;
import ca.obnelio.maf.sync.TaskExecutor;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Entry point for background work: sync, local, download, job, web service, database and media
 * operations. The submit methods declare RejectedExecutionException, so callers must handle a
 * refused submission.
 */
public interface ApplicationExecutor {
    
    Future executeDataSync();
    
    Future executeLocalOperation(LocalOperation localOp);
    
    
    Future executeDownloadable(DownloadTask download);
        
    Future executeJob(Job job);
    
    /**
     * Spawns a new thread and executes an ExecutableTask
     *
     * @param job - the ExecutableTask that needs to be executed
     * @return Returns the Future object.
     **/
    Future executeJob(ExecutableTask job); 

    boolean isShuttingDown();
    
    
    Future submitTask(ExecutableTask job) throws RejectedExecutionException ;
    
    Future submitTasks(ExecutableTasks webServices) throws RejectedExecutionException;
    

    /**
     * @param runInSeperateThread - determines whether to run the task in a seperate thread or current thread
     */
    Future executeWebService(WebService<?> job, boolean runInSeperateThread) throws RejectedExecutionException;
    
    /**
     * Submit a single database operation to be executed by a ThreadPoolExecutor
     * 
     * @param dbOp - a database operation ( insert, update, or delete ) to be executed
     */
    Future submitDatabaseOperation(DatabaseOperation dbOp);
    
    void addHttpURLConnection( final HttpURLConnection connection);
    
    void removeHttpURLConnection( final HttpURLConnection connection);
    
    void enableSyncEngine(final boolean enable);
    
    /**
     * Returns the GroupTasks rather than a Future. It also declares InterruptedException and
     * ExecutionException besides rejection.
     */
    GroupTasks submitTask(final GroupTasks tasks) throws RejectedExecutionException, InterruptedException,
                                                         ExecutionException;
    
    String getExecutorThreadIds(final TaskExecutor executor);
    
    boolean hasExecutorThreadId(final TaskExecutor executor, final long threadId);

    Future executeMediaOperation(final MediaOperation mediaOp);

}
