/*
 * Keeps the sync jobs in two places, a SYNC_JOBS database table and an in-memory priority queue,
 * and moves them between the two. Each database change is wrapped in a private DatabaseOperation
 * subclass and handed to the current ApplicationManager, which returns a Future. init() must run
 * first, as it blocks until the table exists; loadJobs() then fills an empty in-memory queue from
 * the table, and next() hands out jobs in JobsComparator order. Adding and removing are separate
 * steps for the table and the queue, so the two can differ while an operation is pending.
 */
package ca.obnelio.maf.sync;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;

import oracle.adfmf.json.JSONObject;

/**
 * The JobsQueue controls the jobs to be performed by the
 * SyncEngine.
 */
public class JobsQueue {

    /**
     * Ordered by JobsComparator: the reverse of Job.compareTo, then the lower job number first on
     * ties. 11 is only the starting capacity; a PriorityBlockingQueue is unbounded and grows as
     * needed.
     */
    private PriorityBlockingQueue<Job> queue = new PriorityBlockingQueue<Job>(11, new JobsComparator());

    /**
     * Don't allow others to create JobsQueue objects
     */
    protected JobsQueue() {
    }

    /**
     * Inserts one row for the job. The five bound values follow the column order written in the
     * INSERT text, so a column added there needs a matching setter and index.
     */
    private class AddJob extends DatabaseOperation<Integer> {

        private Job theJob;

        public AddJob(Job aJob){
            theJob = aJob;
        }

        @Override
        public Integer runTask() {
            PreparedStatement ps = null;
            try {
                /*
                Now run the INSERT query.
                 */
                String sql = "INSERT INTO SYNC_JOBS (" + Job.JOB_NUMBER.getName() + ", " + Job.JOB_HANDLER_CLASS_NAME.getName() + ", " + Job.REQUEST_DATA.getName() +  ", " + Job.RESPONSE_DATA.getName() +  ", " + Job.JOB_DATA_IDENTIFIER.getName() + ") VALUES (?,?,?,?,?);";
                ps = getPreparedStatement(sql);
                ps.setLong(1, theJob.getNumber());
                ps.setString(2, theJob.getJobHandlerClassName());
                // A job without request data makes toString() throw NullPointerException, which is
                // caught here so the column is stored as SQL NULL; the response column at index 4
                // is handled the same way.
                try {
                    ps.setString(3, theJob.getRequestData().toString());
                } catch (NullPointerException npe) {
                    ps.setString(3, null);
                }
                try {
                    ps.setString(4, theJob.getResponseData().toString());
                } catch (NullPointerException e) {
                    ps.setString(4, null);
                }
                ps.setString(5, theJob.getJobDataIdentifier());
                // The count from executeAndCommit becomes the result of the Future returned by
                // addJob.
                return executeAndCommit(ps, false);
            } catch (Exception e) {
                // Any failure is printed and rethrown as an unchecked exception. The finally block
                // still closes the statement, and an error from close is ignored so it cannot
                // replace the original one.
                e.printStackTrace(System.out);

                throw new RuntimeException(e);
            } finally {
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException e) {
                    }
                }
            }
        }
    }

    /**
     * Only writes the job to the table, asynchronously. It does not put the job in the in-memory
     * queue, so a caller that wants the job processed now must also call addJobToQueueInMemory.
     */
    protected Future addJob(Job aJob) {
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(new AddJob(aJob));
    }

    /**
     * Unlike loadJob, this does not set the job's parent queue.
     */
    protected void addJobToQueueInMemory(Job aJob) {
        queue.add(aJob);
    }

    /**
     * The column list comes from SyncEngine.SYNC_JOB_COLUMNS_DEFINITION. IF NOT EXISTS lets this
     * run on every start without failing when the table is already there.
     */
    private class CreateJobsTable extends DatabaseOperation<Integer> {

        public  CreateJobsTable(){
        }

        @Override
        public Integer runTask() {
            PreparedStatement ps = null;

            try {
                /*
                Now run the CREATE TABLE query.
                 */
                String sql = "CREATE TABLE IF NOT EXISTS SYNC_JOBS " + SyncEngine.SYNC_JOB_COLUMNS_DEFINITION + ";";
                ps = getPreparedStatement(sql);

                return executeAndCommit(ps, false);
            } catch (Exception e) {
                e.printStackTrace(System.out);

                throw new RuntimeException(e);
            } finally {
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException e) {
                    }
                }
            }
        }

    }

    protected void init() throws InterruptedException, ExecutionException {
        Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(new CreateJobsTable());
        // init() waits only when a Future is returned; get() then blocks until the CREATE has
        // finished.
        if (f != null) {
            f.get();
        }
    }

    private class RemoveJob extends DatabaseOperation {

        private Job theJob;

        public RemoveJob(Job aJob) {
            theJob = aJob;
        }

        @Override
        public Object runTask() {
            PreparedStatement ps = null;

            try {
                // Rows are matched by job data identifier, not job number, so every row sharing
                // that identifier is deleted.
                String sql = "DELETE FROM SYNC_JOBS WHERE " + Job.JOB_DATA_IDENTIFIER.getName() + " = ?";
                ps = getPreparedStatement(sql);
                ps.setString(1, theJob.getJobDataIdentifier());
                executeAndCommit(ps, false);
                return null;
            } catch (Exception e) {
                e.printStackTrace(System.out);

                throw new RuntimeException(e);
            } finally {
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException e) {
                    }
                }
            }
        }
    }

    /**
     * The delete is submitted but not awaited, so the row may still exist when this returns. The
     * result only reports whether the job was found in the in-memory queue, which
     * PriorityBlockingQueue.remove decides with equals.
     */
    protected boolean removeJob(Job aJob) throws IOException, Exception {
        ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(new RemoveJob(aJob));
        return queue.remove(aJob);
    }

    /**
     * Rewrites the handler class name and both data columns of the rows with this job's
     * identifier; the job number is never changed here. Null request or response data is stored as
     * NULL, as in AddJob.
     */
    private class UpdateJob extends DatabaseOperation<Integer> {

        private Job theJob;

        public UpdateJob(Job aJob){
            theJob = aJob;
        }

        @Override
        public Integer runTask() {
            PreparedStatement ps = null;
            try {
                /*
                Now run the UPDATE query.
                 */
                String sql = "UPDATE SYNC_JOBS SET " + Job.JOB_HANDLER_CLASS_NAME.getName() + " = ?, " + Job.REQUEST_DATA.getName() +  " = ?, " + Job.RESPONSE_DATA.getName() +  " = ? WHERE " + Job.JOB_DATA_IDENTIFIER.getName() + " = ?;";
                ps = getPreparedStatement(sql);
                ps.setString(1, theJob.getJobHandlerClassName());
                try {
                    ps.setString(2, theJob.getRequestData().toString());
                } catch (NullPointerException npe) {
                    ps.setString(2, null);
                }
                try {
                    ps.setString(3, theJob.getResponseData().toString());
                } catch (NullPointerException e) {
                    ps.setString(3, null);
                }
                ps.setString(4, theJob.getJobDataIdentifier());
                return executeAndCommit(ps, false);
            } catch (Exception e) {
                e.printStackTrace(System.out);

                throw new RuntimeException(e);
            } finally {
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException e) {
                    }
                }
            }
        }
    }

    /**
     * Asynchronous and not awaited; the in-memory job object is left as it is.
     */
    protected void update(Job aJob) {
        ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(new UpdateJob(aJob));
    }

    /**
     * Rebuilds Job objects from every row of SYNC_JOBS and pushes each one into the owning
     * JobsQueue through loadJob.
     */
    private class LoadJobs extends DatabaseOperation.ReadDatabaseOperation {

        private JobsQueue queue;
        private String sql;

        public LoadJobs(JobsQueue jobsQueue) {
            queue = jobsQueue;
        }

        @Override
        public Object runTask() {
            try {
                try (Statement stmt = createDatabaseStatement();
                    ResultSet rs = stmt.executeQuery(getSql());) {
                    System.currentTimeMillis();
                    while (rs.next()) {
                        Job aJob = new Job();
                        // Column positions 1 to 5 follow the select list in getSql: number, data
                        // identifier, handler class name, request data, response data. Reordering
                        // one requires reordering the other.
                        aJob.setNumber(rs.getLong(1));
                        aJob.setJobDataIdentifier(rs.getString(2));
                        aJob.setJobHandlerClassName(rs.getString(3));
                        String requestData = rs.getString(4);
                        // A NULL text column becomes null data, and non-null text is parsed into a
                        // JSONObject. Text that does not parse ends the whole load through the
                        // catch below, leaving the rows read so far in the queue.
                        if (requestData == null) {
                            aJob.setRequestData(null);
                        } else {
                            aJob.setRequestData(new JSONObject(requestData));
                        }
                        String responseData = rs.getString(5);
                        if (responseData == null) {
                            aJob.setResponseData(null);
                        } else {
                            aJob.setResponseData(new JSONObject(responseData));
                        }
                        queue.loadJob(aJob);
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace(System.out);

                throw new RuntimeException(e);
            }
        }

        /**
         * Builds the query once and caches it in the field; because jobsLoader is reused, later
         * loads skip rebuilding the string.
         */
        private String getSql() {
            if (sql != null) {
                return sql;
            }
            sql = "select " + Job.JOB_NUMBER.getName() + ", " + Job.JOB_DATA_IDENTIFIER.getName() + "," + Job.JOB_HANDLER_CLASS_NAME.getName() + "," + Job.REQUEST_DATA.getName() + "," + Job.RESPONSE_DATA.getName() + " from " + "SYNC_JOBS";

            return sql;
        }
    }

    /**
     * Created lazily by loadJobs and reused for every later load.
     */
    private LoadJobs jobsLoader;

    /**
     * Load the jobs from the database into memory.  This is an asynchronous call.
     * Check the status of the Future to determine if you should load a Job
     * via loadJob(Job aJob).
     * @throws java.lang.Exception is thrown if there are any errors communicating with the database
     */
    protected Future loadJobs() throws Exception {
        /*
        If jobs are already loaded in memory,
        then don't even check the database - just return and do nothing.
         */
        if (!queue.isEmpty()) {
            // Returns null when any job is already in memory, so callers must check for a null
            // Future before waiting on it.
            return null;
        }

        /*
        Reuse a single jobsLoader for every load.
         */
        if (jobsLoader == null) {
            jobsLoader = new LoadJobs(this);
        }
        return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(jobsLoader);
    }

    /**
     * Load a Job into memory
     * @param aJob
     * @throws Exception
     */
    protected boolean loadJob(Job aJob) throws Exception {
        // Records this queue as the job's parent before the job becomes reachable through next().
        aJob.setParentQueue(this);

        return queue.add(aJob);
    }

    /**
     * Retrieve and remove the next Job to process, or null if this queue is empty.
     *
     * @return the top Job or null
     * @throws Exception
     */
    protected Job next() throws Exception {
        // Does not block: poll() returns null at once when the queue is empty. Otherwise it
        // removes the head chosen by JobsComparator; for example, of two jobs that compare equal,
        // number 3 comes out before number 7.
        return queue.poll();
    }
}
