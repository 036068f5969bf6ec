/*
 * Configures a DownloadService2 task for project partner records by supplying its URLs, EL
 * progress paths, properties file names, a limit of 500 and a range of 60. In init mode it records
 * completion in the DOWNLOAD_PROJECT_PARTNERS column of APP_INIT_STATE: shouldSkip reads that
 * column and skips when it holds 1, and markComplete writes 1. The application-scope value
 * projectPartnersDownloadComplete is reset to "false" by the constructor in init mode and set to
 * "true" when the work is skipped or completed. Outside init mode shouldSkip never skips and
 * markComplete only updates the EL value.
 */
package ca.obnelio.pm.field.projectpartners;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.tasks.CreateLocalDatabase;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.projectpartners.service.PmProjectPartnerService;

import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadPmProjectPartners extends DownloadService2<PmProjectPartnerService>{

    private PmProjectPartnerService projectPartners = new PmProjectPartnerService();
    public DownloadPmProjectPartners(ExecutionMode executionMode) {
        super(executionMode);
        // The reset happens only in init mode, so a sync-mode task leaves an earlier "true" in
        // place.
        if(getExecutionMode().sameAs(ExecutionMode.INIT_MODE))
            AdfmfJavaUtilities.setELValue("#{applicationScope.projectPartnersDownloadComplete}", "false");
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {

        // Outside init mode there is no stored flag to consult, so the download always runs.
        if(!getExecutionMode().sameAs(ExecutionMode.INIT_MODE)){
            return false;
        }

        try {
            boolean skip = false;
            // Builds a single-column select typed as Integer; the column, table and where clause
            // are passed as named parameters rather than as an SQL string.
            GenericDatabaseOperations.SelectColumn sc = new GenericDatabaseOperations.SelectColumn(Integer.class);
            OperationParameter[] sc_etps = new OperationParameter[3];
            sc_etps[0] = new OperationParameter("COLUMN", "DOWNLOAD_PROJECT_PARTNERS");
            sc_etps[1] = new OperationParameter("TABLE", "APP_INIT_STATE");
            sc_etps[2] = new OperationParameter("WHERE_CLASUSE_CONDITIONS", CreateLocalDatabase.getWhere());
            sc.setParameters(sc_etps);
            // When a Future comes back, get() blocks until the select has run, so getResult below
            // sees a finished result.
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sc);
            if(f != null)
                f.get();
            Vector results = sc.getResult();
            // With no state row yet, one is added and the download runs; the UPDATE in
            // markComplete changes only rows that already exist.
            if(results == null || results.size() == 0){
                CreateLocalDatabase.addNewRow();
                skip = false;
            }else{
                // Only the value 1 skips; a value of 0 or any other number leaves skip false and
                // the download runs.
                Integer value = (Integer)results.firstElement();
                if(value.intValue() == 1)
                    skip = true;
            }

            // Publishing "true" and flushing on a skip gives bindings the same completion state a
            // finished download would.
            if(skip){
                AdfmfJavaUtilities.setELValue("#{applicationScope.projectPartnersDownloadComplete}", "true");
                AdfmfJavaUtilities.flushDataChangeEvent();
            }
            return skip;
        } catch (Exception e) {
            // Any failure, such as an interrupted wait, a failed query or a non-Integer value in
            // the cast, reaches the caller as an ExecutableTaskException.
            throw new ExecutableTaskException(e);
        }

    }

    @Override
    public void markComplete() throws ExecutableTaskException {

        // The completion value is set and flushed in every mode, before the init-mode check
        // returns.
        AdfmfJavaUtilities.setELValue("#{applicationScope.projectPartnersDownloadComplete}", "true");
        AdfmfJavaUtilities.flushDataChangeEvent();

        if(!getExecutionMode().sameAs(ExecutionMode.INIT_MODE))
            return;

        try {
            // Setting the column to 1 on the same where clause as the select makes the next
            // init-mode shouldSkip return true.
            String insert = "UPDATE APP_INIT_STATE SET DOWNLOAD_PROJECT_PARTNERS = 1 WHERE " + CreateLocalDatabase.getWhere();
            GenericDatabaseOperations.ExecuteDatabaseStatement eds = new GenericDatabaseOperations.ExecuteDatabaseStatement();
            OperationParameter[] eds_etps = new OperationParameter[1];
            eds_etps[0] = new OperationParameter("STATEMENT", insert);
            eds.setParameters(eds_etps);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);
            if(f != null)
                f.get();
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
        return "projectPartnersOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "projectPartnersNew.properties";
    }


    @Override
    public String getInitUrl() {
        // The URL ends at an empty laterThanDate parameter, so a date must be appended before it
        // is requested.
        return "/pm/Pmprojectpartner/selectBetweenDates/v2?mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        // Init mode reports through the "old" progress paths, while sync mode uses the "new" and
        // syncProjectPartnersInProcess paths.
        return "#{applicationScope.oldProjectPartnersDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldProjectPartnersDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        return "/pm/Pmprojectpartner/selectBetweenDates/v2?mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newProjectPartnersDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncProjectPartnersInProcess}";
    }

    @Override
    public void updateUI() {
    }

    @Override
    public int getLimit() {
        return 500;
    }

    @Override
    public int getDaysRange() {
        return 60;
    }

    @Override
    public PmProjectPartnerService getNewService() {
        return new PmProjectPartnerService();
    }
}
