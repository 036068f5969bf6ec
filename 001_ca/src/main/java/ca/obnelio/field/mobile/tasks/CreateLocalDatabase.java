/*
 * Decides at startup whether the local database must be built, and records when it has been.
 * shouldSkip returns false when no database file exists. Otherwise it submits ShouldSkipOperation
 * to the application's database executor, waits on the returned future and reads the Boolean back.
 * The task skips only when APP_INIT_STATE marks creation done for this database id and project 0,
 * and the running app version is not newer than the stored one. The static oldVersion found there
 * is passed to createDatabase in execute, so shouldSkip has to run first. markComplete writes the
 * marker row and sets the application-scope EL flag to true.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.application.util.Version;
import ca.obnelio.maf.sync.OperationParameter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * This task creates the local database, unless it was already created
 * for the current application version.
 */
public class CreateLocalDatabase extends ExecutableTask {

    /**
     * EL expression of an application-scope flag that holds the string "false" until creation is
     * known to be done, and "true" after that.
     */
    public static final String applicationScopeLocalDatabaseCreationCompleteEL = "#{applicationScope.localDatabaseCreationComplete}";
    /**
     * Version stored in the database at the last check. It stays null when there was no database
     * file, no row, or no completed-creation mark. It is shared statically between shouldSkip and
     * execute.
     */
    public static Version oldVersion = null;

    public CreateLocalDatabase() {
        super(ExecutionMode.INIT_MODE);

        // Resets the flag each time the task is built, so the UI starts from "not created" until
        // shouldSkip or markComplete sets it.
        if (getExecutionMode().sameAs(ExecutionMode.INIT_MODE)) {
            //set the application scope variable initially to false indicating that the database
            //has not been created yet
            AdfmfJavaUtilities.setELValue(applicationScopeLocalDatabaseCreationCompleteEL, "false");
        }
    }

    /**
     * Read operation run on the database executor. shouldSkip passes itself in as a parameter and
     * reads the Boolean from getResult after waiting on the future.
     */
    private class ShouldSkipOperation
                    extends DatabaseOperation.ReadDatabaseOperation<Boolean> {
        
        /**
         * Key under which shouldSkip hands this operation the task instance.
         */
        public static final String CreateLocalDatabase_TASK_PARAMETER = "CreateLocalDatabase_TASK";
        private Hashtable<String, Object> parameterValues;

        public ShouldSkipOperation() {
            super();
        }

        @Override
        public Boolean runTask() {
            try {
                if (parameters == null) {
                    return null;
                }

                //put all the parameters into a more readily usable hashtable
                parameterValues = new Hashtable<String, Object>();
                // Parameters are keyed by name, so a repeated name keeps only its last value.
                for (int i = 0; i<parameters.length; i++) {
                    parameterValues.put(parameters[i].getName(), parameters[i].getValue());
                }

                //we were passed in a reference to the CreateLocalDatabase task.
                //read the task passed in with key CreateLocalDatabase_TASK_PARAMETER
                CreateLocalDatabase theCreateLocalDatabase = 
                    (CreateLocalDatabase)parameterValues.get(CreateLocalDatabase_TASK_PARAMETER);

                // Reads the init-state row for this database id and project 0, which is the same
                // row markComplete writes.
                String select = "select CREATE_DATABASE, APP_VERSION from APP_INIT_STATE where DB_ID ='"
                    + ApplicationManager.getCurrentApplicationManager().getDatabaseId() + "' and PROJECT_ORASEQ=0";
                
                try (Statement stmt = createDatabaseStatement();
                     ResultSet rs = stmt.executeQuery(select)) {
                boolean skip = false;
                
                
                // When no row exists, skip stays false and the database gets created.
                if (rs.next()) {
                    // DB Row Exists
                    if (rs.getInt(1) == 1) {
                        skip = true;
                    }
                    
                    if (skip) {
                        // Check app version ...
                        CreateLocalDatabase.oldVersion = new Version(rs.getString(2));
                        Version runtimeVersion = new Version(ApplicationManager.getCurrentApplicationManager().getVersion());
                        
                        System.out.println("Version in DB: " + CreateLocalDatabase.oldVersion.getValue() + ", Version of app: " + runtimeVersion.getValue());
                        
                        // Even after a completed creation, a running version that ranks newer than
                        // the stored one turns skip back to false. execute then hands the stored
                        // version to createDatabase.
                        if (runtimeVersion.isNewerThan(CreateLocalDatabase.oldVersion)) {
                            skip = false;   
                        }
                    }

                }
                rs.close();
                stmt.close();

                return skip;
                }
            } catch (SQLException se) {
                se.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace(System.out);
                // Other errors leave the operation as unchecked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Check if the local database has already been created otherwise continue
     * with processing when database has not yet been created.
     */
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {

        try {
            // Cleared on every check so that a version left over from an earlier check is never
            // passed to createDatabase.
            oldVersion = null;
            if (!ApplicationManager.getCurrentApplicationManager().getDatabaseFile().exists()) {
                //we have no database file, so skip is false. the database will be
                //created.
                return false;
            }

            ShouldSkipOperation sso = new ShouldSkipOperation();

            //give ShouldSkipOperation a reference to this currently executing task.
            OperationParameter[] sso_etps = new OperationParameter[1];
            sso_etps[0] = new OperationParameter(ShouldSkipOperation.CreateLocalDatabase_TASK_PARAMETER, this);
            sso.setParameters(sso_etps);

            // When a future is returned, get blocks until runTask has finished, so getResult is
            // read only after the query set it.
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sso);
            if (f != null) {
                //wait for db operation to complete
                f.get();
            }

            Boolean result = sso.getResult();
            boolean skip = result.booleanValue();

            // The constructor reset the flag to false, so a skipped creation must set it back to
            // true here.
            if (skip == true) {
                //skip is true meaning the creating a local database was previously completed.
                //therefore update the EL expression.
                AdfmfJavaUtilities.setELValue(applicationScopeLocalDatabaseCreationCompleteEL, "true");
                AdfmfJavaUtilities.flushDataChangeEvent();
            }

            return skip;
        } catch (Exception e) {
            // Any failure, an interrupted or failed wait included, surfaces as
            // ExecutableTaskException.
            throw new ExecutableTaskException(e);
        }
    }

    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
        try {
            // oldVersion comes from the preceding shouldSkip. It is null for a missing or
            // never-completed database, or holds the stored version when a newer app version
            // forced the run.
            ApplicationManager.getCurrentApplicationManager().createDatabase(oldVersion);

            return null;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            throw new ExecutableTaskException(e);
        }
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
        try {
            // Writes CREATE_DATABASE 1 with the running version under project 0, the row
            // shouldSkip reads, so later starts skip until the app version becomes newer.
            String setCreateDataBaseSuccessfully = "Insert or replace into APP_INIT_STATE( DB_ID, CREATE_DATABASE, APP_VERSION, PROJECT_ORASEQ ) values ('"
                    + ApplicationManager.getCurrentApplicationManager().getDatabaseId() +  "', " + 1 + ", '" + ApplicationManager.getCurrentApplicationManager().getVersion() + "', " + 0 +")";
            
            GenericDatabaseOperations.ExecuteDatabaseStatement eds = new GenericDatabaseOperations.ExecuteDatabaseStatement();

            OperationParameter[] eds_etps = new OperationParameter[1];
            eds_etps[0] = new OperationParameter("STATEMENT", setCreateDataBaseSuccessfully);
            eds.setParameters(eds_etps);

            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);
            if (f != null) {
                //wait for db operation to complete
                f.get();
            }


            //change created local database now
            AdfmfJavaUtilities.setELValue(applicationScopeLocalDatabaseCreationCompleteEL, "true");
            AdfmfJavaUtilities.flushDataChangeEvent();
        } catch (Exception e) {
            throw new ExecutableTaskException(e);
        }
    }


    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // Task exceptions are not handled here; they are rethrown unchecked.
        throw new RuntimeException(ete);
    }
    
    /**
     * Inserts a marker row for the authenticated user's default project with the running version.
     * Errors while waiting are printed, not rethrown.
     */
    public static void addNewRow(){
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // The project oraseq is concatenated without quotes, so it is written as a numeric value.
        String setCreateDataBaseSuccessfully = "Insert into APP_INIT_STATE( DB_ID, CREATE_DATABASE, APP_VERSION, PROJECT_ORASEQ ) values ('"
                + ApplicationManager.getCurrentApplicationManager().getDatabaseId() +  "', " + 1 + ", '" + ApplicationManager.getCurrentApplicationManager().getVersion() + "', " + projectOraseq +")";
        
        GenericDatabaseOperations.ExecuteDatabaseStatement eds = new GenericDatabaseOperations.ExecuteDatabaseStatement();

        OperationParameter[] eds_etps = new OperationParameter[1];
        eds_etps[0] = new OperationParameter("STATEMENT", setCreateDataBaseSuccessfully);
        eds.setParameters(eds_etps);

        Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);
        try{
            if (f != null) {
                //wait for db operation to complete
                f.get();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a WHERE condition without the keyword, selecting this database id and the user's
     * default project, the key of the row addNewRow writes. The leading space lets it be appended
     * directly after other SQL text.
     */
    public static String getWhere(){
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String where = " DB_ID ='" + ApplicationManager.getCurrentApplicationManager().getDatabaseId() + "' AND " +
            "PROJECT_ORASEQ =" + projectOraseq;
        
        return where;
    }
    
}
