/*
 * Configures the generic DownloadService2 for submittals. It supplies the old and new properties
 * file names, separate init and sync endpoints that each end with an empty laterThanDate
 * parameter, application-scope EL expressions for progress and status, a limit of 300 and a range
 * of 7 days. It also acts as a factory for SubmittalService. The task is never skipped, and its
 * master-data, UI, exception and completion hooks do nothing.
 */
package ca.obnelio.pm.field.submittals.tasks;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.pm.field.submittals.datacontrol.SubmittalService;

public class DownloadSubmittals extends DownloadService2<SubmittalService> {
    public DownloadSubmittals(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public String getPropertiesOldFileName() {
        return "submittalOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "submittalNew.properties";
    }


    /**
     * No master data is fetched for submittals.
     */
    @Override
    public void downloadMasterData() {
    }


    @Override
    public String getInitUrl() {
        return "/v1/pm/Submittal?mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        return "#{applicationScope.oldSubmittalDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldSubmittalDownloadingStat}";
    }


    @Override
    public String getSyncUrl() {
        return "/v1/pm/Submittal?mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newSubmittalDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncSubmittalInProcess}";
    }

    @Override
    public void updateUI() {

    }

    @Override
    public SubmittalService getNewService() {
        return new SubmittalService();
    }

    @Override
    public int getLimit() {
        return 300;
    }

    @Override
    public int getDaysRange() {
        return 7;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete){

    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException{
        // Always runs, even offline, unlike DownloadSubmittalLov, which skips without a
        // connection.
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException{

    }
}
