/*
 * Runs the download of project records as one task of the field mobile application, built on
 * DownloadService2. It hands the base class its URLs, property file names, EL progress targets, a
 * limit of 500 and a range of 60 days. In init mode, completion is stored as DOWNLOAD_PROJECTS = 1
 * in APP_INIT_STATE for the current database id. shouldSkip reads that value back, so a finished
 * init download is not repeated, while sync mode ignores the stored flag on both sides. The
 * application-scope projectsDownloadComplete EL value is set to false when an init-mode task is
 * built, and to true once the download is found done or marked done.
 */
package ca.obnelio.pm.field.projects;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.projects.service.PmProjectService;

import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadPmProjects extends DownloadService2 {

    private PmProjectService projects = new PmProjectService();

    public DownloadPmProjects(ExecutionMode executionMode) {
        super(executionMode);

        // Only init mode resets the completion flag. A sync-mode task leaves the value the UI
        // already shows.
        if (this.getExecutionMode().sameAs(ExecutionMode.INIT_MODE)) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.projectsDownloadComplete}", "false");

        }

    }


    @Override
    public boolean shouldSkip() throws ExecutableTaskException {

        // Any feature other than the dashboard skips the task outright, before the execution mode
        // is even checked.
        if(!AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.field.mobile.Dashboard"))
        return true;
        // Sync downloads always run. The stored flag only decides whether the init download runs.
        if (this.getExecutionMode().sameAs(ExecutionMode.SYNC_MODE)) {
            return false;
        }


        try {
            boolean skip = false;
            // Reads one Integer column from the APP_INIT_STATE row whose DB_ID matches the current
            // database id.
            GenericDatabaseOperations.SelectColumn sc = new GenericDatabaseOperations.SelectColumn(Integer.class);
            sc.setParameters(new OperationParameter[] {
                             new OperationParameter("COLUMN", "DOWNLOAD_PROJECTS"),
                             new OperationParameter("TABLE", "APP_INIT_STATE"),
                             new OperationParameter("WHERE_CLASUSE_CONDITIONS",
                                                    "DB_ID ='" + ApplicationManager.getCurrentApplicationManager().getDatabaseId() +
                                                    "'") });
            // f.get() blocks until the database operation has finished, so getResult is read only
            // after it is filled. A null future means there is nothing to wait for.
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sc);
            if (f != null)
                f.get();
            Vector results = sc.getResult();
            // If no result vector comes back, no flag was found, so the download runs.
            if (results == null)
                skip = false;
            else {
                Integer value = (Integer)results.firstElement();
                // Comparing with 1 unboxes the Integer. Only the value 1 skips: for example, a
                // stored 0 lets the init download run again.
                if (value == 1)
                    skip = true;
            }

            if (skip) {
                // When skipping, the UI is told the download is complete, and the flush makes
                // bound components see the new value at once.
                AdfmfJavaUtilities.setELValue("#{applicationScope.projectsDownloadComplete}", "true");
                AdfmfJavaUtilities.flushDataChangeEvent();

            }
            return skip;
        } catch (Exception e) {
            // Any database or wait failure surfaces as an ExecutableTaskException wrapping the
            // cause.
            throw new ExecutableTaskException(e);
        }
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

        // Sync mode stores nothing, matching shouldSkip, which never reads the flag in that mode.
        if (this.getExecutionMode().sameAs(ExecutionMode.SYNC_MODE)) {
            return;
        }


        try {
            // Writes 1, the value shouldSkip treats as done, to the row of the current database
            // id.
            String insert =
                "UPDATE APP_INIT_STATE SET " + "DOWNLOAD_PROJECTS = 1 " + "WHERE DB_ID = '" +

                ApplicationManager.getCurrentApplicationManager().getDatabaseId() + "';";
            GenericDatabaseOperations.ExecuteDatabaseStatement eds = new GenericDatabaseOperations.ExecuteDatabaseStatement();
            eds.setParameters(new OperationParameter[] { new OperationParameter("STATEMENT", insert) });

            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);

            // Waits for the update to finish before signalling completion to the UI.
            if (f != null)
                f.get();


            AdfmfJavaUtilities.setELValue("#{applicationScope.projectsDownloadComplete}", "true");
            AdfmfJavaUtilities.flushDataChangeEvent();

        } catch (Exception e) {

            throw new ExecutableTaskException(e);
        }
    }

    @Override
    public void downloadMasterData() throws ExecutableTaskException {
     
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        
    }

    @Override
    public String getPropertiesOldFileName() {
        return "projectsOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "projectsNew.properties";
    }

    @Override
    public String getInitUrl() {
        // The init and sync URLs differ only in the mode parameter. Both end at laterThanDate=
        // with no value after it.
        return "/pm/PmProject/selectBetweenDates?mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        return "#{applicationScope.oldProjectsDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldProjectsDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        return "/pm/PmProject/selectBetweenDates?mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newProjectsDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncProjectsInProcess}";
    }

    @Override
    public void updateUI() {
       
    }

    @Override
    public Service getNewService() {
        // Each call gives the base class a fresh PmProjectService.
        return new PmProjectService();
    }

    @Override
    public int getLimit() {
        // A fixed limit of 500 is handed to DownloadService2.
        return 500;
    }

    @Override
    public int getDaysRange() {
        // A fixed range of 60 days is handed to DownloadService2.
        return 60;
    }
}
