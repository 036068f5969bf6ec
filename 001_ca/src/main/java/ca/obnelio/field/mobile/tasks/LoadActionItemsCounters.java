/*
 * Counts the user's action items for the default project in four due-date buckets and publishes
 * the counts as application-scope EL values. execute passes the user and the task itself to an
 * inner read operation submitted to the application manager's database queue. That operation runs
 * one SQLite query and writes the four counts and a loaded flag straight into this task's fields.
 * execute waits on each submission and repeats until the flag is set, then copies the fields to
 * EL, and markComplete asks the application manager for a background refresh.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.maf.sync.OperationParameter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class LoadActionItemsCounters extends ExecutableTask {
    /**
     * Counters are kept as strings: "-" until a query row arrives, then the decimal count.
     */
    private String dueToday;
    private String dueSevenDays;
    private String overdue;
    private String DueInFourteenDays;

    /**
     * Set only by the inner operation when the result set yields a row; execute keeps resubmitting
     * while it is false.
     */
    private boolean loadedTheValues;

    public LoadActionItemsCounters(ExecutionMode executionMode) {
        super(executionMode);
        dueToday = "-";
        dueSevenDays = "-";
        overdue = "-";
        DueInFourteenDays = "-";
        loadedTheValues = false;
    }

    /**
     * Inner read operation whose parameters are set by execute before each submission.
     */
    private class SelectActionItemsCounters extends DatabaseOperation.ReadDatabaseOperation {

        public static final String THE_AUTHENTICATED_USER_PARAMETER = "THE_AUTHENTICATED_USER";
        public static final String LoadActionItemsCounters_TASK_PARAMETER = "LoadActionItemsCounters_TASK";

        /**
         * Name-to-value view of the parameters, rebuilt on each run; when a name repeats, the last
         * value wins.
         */
        private Hashtable<String, Object> parameterValues;

        public SelectActionItemsCounters() {
        }


        @Override
        public Object runTask() {
            try {
                // With no parameters the run ends at once and does not set the loaded flag.
                if (parameters == null) {
                    return null;
                }

                // Save parameters for easy access.
                parameterValues = new Hashtable<String, Object>();
                for (int i = 0; i < parameters.length; i++) {
                    parameterValues.put(parameters[i].getName(), parameters[i].getValue());
                }

                // Get parameters
                TheAuthenticatedUser theUser = (TheAuthenticatedUser)parameterValues.get(THE_AUTHENTICATED_USER_PARAMETER);
                LoadActionItemsCounters theLoadActionItemsCounters = (LoadActionItemsCounters)parameterValues.get(LoadActionItemsCounters_TASK_PARAMETER);
                // The project comes from the application manager's current user, not from the user
                // parameter, which supplies only the contact, partner and partner type codes.
                String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

                // Build SQL statement
                String sql;
                String selectCount = "SELECT COUNT(*) FROM ACTIONITEMSDETAILS";
                // Each subquery has four placeholders, in the order contact, partner, partner
                // type, project.
                String whereUserCondition = " WHERE CONTACTCODE = ? AND PARTNERCODE = ? AND PARTNERTYPECODE = ?  AND SysaiOppoOraseq = ?";

                // Buckets items by SysaiAnticipatedDate against SQLite date('now'), which is the
                // UTC date: exactly today, before today, today+1 through +7, and today+8 through
                // +14. For example, an item due in 9 days counts only in the fourteen-day bucket,
                // and one due in 20 days counts in none.
                String countToday = "(" + selectCount + whereUserCondition + " AND SysaiAnticipatedDate = date('now') ) as dueToday";
                String countOverDue = "(" + selectCount + whereUserCondition + " AND SysaiAnticipatedDate < date('now','start of day') ) as overDue";
                String countDue7Days = "(" + selectCount + whereUserCondition + " AND SysaiAnticipatedDate >= date('now','+1 day') AND SysaiAnticipatedDate <= date('now','+7 day') ) as dueInSevenDays";
                String countDue14Days = "(" + selectCount + whereUserCondition + " AND SysaiAnticipatedDate >= date('now','+8 day') AND SysaiAnticipatedDate <= date('now','+14 day') ) as dueInFourteenDays";
                // One SELECT of four scalar subqueries returns a single row with the columns
                // dueToday, overDue, dueInSevenDays and dueInFourteenDays, in that order.
                sql = "SELECT " + countToday + "," + countOverDue + "," + countDue7Days + "," + countDue14Days;
                try (Statement stmt = createDatabaseStatement();
                     PreparedStatement pstmt = stmt.getConnection().prepareStatement(sql)) {
                // Fills the 16 placeholders: subquery i uses indexes 4i+1 to 4i+4, so the
                // seven-day subquery (i = 2) takes indexes 9 to 12.
                for (int i = 0; i < 4; i++) {
                    pstmt.setObject(i * 4 + 1, theUser.getContactCode());
                    pstmt.setObject(i * 4 + 2, theUser.getPartnerCode());
                    pstmt.setObject(i * 4 + 3, theUser.getPartnerTypeCode());
                    pstmt.setObject(i * 4 + 4, projectOraseq);
                }
                try (ResultSet rs = pstmt.executeQuery()) {

                // ResultSet has only one record
                while (rs.next()) {
                    // The column order must match the SELECT: column 2 is overdue and column 3 is
                    // the seven-day count, which differs from the field declaration order.
                    theLoadActionItemsCounters.dueToday = String.valueOf(rs.getInt(1));
                    theLoadActionItemsCounters.overdue = String.valueOf(rs.getInt(2));
                    theLoadActionItemsCounters.dueSevenDays = String.valueOf(rs.getInt(3));
                    theLoadActionItemsCounters.DueInFourteenDays = String.valueOf(rs.getInt(4));
                    theLoadActionItemsCounters.loadedTheValues = true;
                }
                rs.close();
                pstmt.close();
                stmt.close();
                return null;
                }
                }
            } catch (Exception e) {
                // Errors are printed to standard output and rethrown unchecked.
                e.printStackTrace(System.out);
                throw new RuntimeException(e);
            }
        }
    }


    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            TheAuthenticatedUser theUser = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();

            Future f;
            SelectActionItemsCounters saic = new SelectActionItemsCounters();
            OperationParameter[] saic_etps = new OperationParameter[2];
            saic_etps[0] = new OperationParameter(SelectActionItemsCounters.THE_AUTHENTICATED_USER_PARAMETER, theUser);
            // Passing this task as a parameter gives the operation the object whose fields it
            // fills.
            saic_etps[1] = new OperationParameter(SelectActionItemsCounters.LoadActionItemsCounters_TASK_PARAMETER, this);
            saic.setParameters(saic_etps);
            f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(saic);
            // A null Future means there is nothing to wait on; the loop below then resubmits while
            // the counts are still missing.
            if (f != null) {
                f.get();
            }

            // Re-run the query until the counters have been loaded
            while (!loadedTheValues) {
                // Resubmits the same operation object with the same parameters until a run reads a
                // row, with no retry count or delay between runs.
                f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(saic);
                if (f != null) {
                    f.get();
                }
            }
                // These values are published only after loading, so this path never puts "-" into
                // EL.
                AdfmfJavaUtilities.setELValue("#{applicationScope.dueToday}", dueToday);
                AdfmfJavaUtilities.setELValue("#{applicationScope.dueSevenDays}", dueSevenDays);
                AdfmfJavaUtilities.setELValue("#{applicationScope.overdue}", overdue);
                AdfmfJavaUtilities.setELValue("#{applicationScope.DueInFourteenDays}", DueInFourteenDays);
        } catch (Exception e) {
            throw new ExecutableTaskException(e);
        }
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
        // Requests a background refresh from the application manager after the counters are
        // published.
        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
    }
}
