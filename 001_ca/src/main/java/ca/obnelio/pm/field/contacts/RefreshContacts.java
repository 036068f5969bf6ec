/*
 * Refreshes contacts and project partners from the server when a connection is available, then
 * records the last sync date. execute runs a sync-mode DownloadContacts and then
 * DownloadPmProjectPartners, waiting on each. If either brought changes, it asks the
 * ContactsProjectPartnerService data control to log the updates and starts a background refresh.
 * It finally passes the last sync date to that data control. The refreshingContacts page value is
 * true for the whole run and is reset to false in every outcome.
 */
package ca.obnelio.pm.field.contacts;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;
import ca.obnelio.pm.field.projectpartners.DownloadPmProjectPartners;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RefreshContacts extends ExecutableTask {

    public RefreshContacts() {
        super(ExecutionMode.SYNC_MODE);
    }

    public RefreshContacts(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters)
            throws ExecutableTaskException {

        try {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.refreshingContacts}", "true");
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();

            Future f = null;

            // Contacts are only refreshed when a connection is available
            if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){

                // Kept in a variable so its resultSize can be read after it finishes.
                DownloadContacts dc = new DownloadContacts(ExecutionMode.SYNC_MODE);
                f = ApplicationManager.getCurrentApplicationManager().submitTask(dc);
                if(f != null){
                    f.get();
                }

                f = ApplicationManager.getCurrentApplicationManager().submitTask(new DownloadPmProjectPartners(ExecutionMode.SYNC_MODE));
                if(f != null){
                    f.get();
                }

                String latestSyncDate = new DownloadContacts(ExecutionMode.SYNC_MODE).getLastSyncDate();
                // The stored date is parsed as 24-hour yyyy-MM-dd HH:mm:ss and re-rendered with a
                // 12-hour clock and an AM/PM marker.
                Date oldDate = ApplicationManager.getCurrentApplicationManager().convertStringToDate(latestSyncDate, "yyyy-MM-dd HH:mm:ss");
                latestSyncDate = ApplicationManager.getCurrentApplicationManager().convertDateToString(oldDate, "yyyy-MM-dd hh:mm:ss a");
                // Logging and the background refresh happen only when contacts returned rows or
                // the partner service reports UpdatesAvailable.
                if(dc.resultSize > 0 || ContactsProjectPartnerService.UpdatesAvailable){
                    List pnames2 = new ArrayList();
                    List params2 = new ArrayList();
                    List ptypes2 = new ArrayList();
                    AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService", null, "updateContatsLog", pnames2, params2, ptypes2);
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                }

                // The sync date is passed on even when nothing changed.
                argNames.add("lastSyncDate");
                argVals.add(latestSyncDate);
                argTypes.add(String.class);

                AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService", null, "setLastSyncDate", argNames, argVals, argTypes);
            }


        } catch(Exception e) {
            // Failures are printed and not rethrown, so execute returns null in every case.
            e.printStackTrace();
        } finally {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.refreshingContacts}", "false");
        }
        return(null);
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Never skipped; whether anything downloads depends on the connection check in execute.
        return(false);
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }

}
