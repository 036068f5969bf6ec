/*
 * Refreshes daily journals when a connection is available. It submits a DownloadDailyJournals task
 * and waits for it. If the download returned rows or RfiService flags updates, it has the
 * DailyJournalService data control update the journal log and then starts a background refresh.
 * The download's last sync date is then stored through the same data control, and any exception is
 * printed and swallowed.
 */
package ca.obnelio.pm.field.dailyjournals;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadDailyJournals;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RefreshDailyJournals extends ExecutableTask {
    public RefreshDailyJournals() {
        super(ExecutionMode.SYNC_MODE);
    }

    public RefreshDailyJournals(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            try {
                // Data-control calls take parallel lists of argument names, values and types,
                // matched by index.
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                DownloadDailyJournals downloadJournalTask = new DownloadDailyJournals(ExecutionMode.SYNC_MODE);
                // The Future may be null; otherwise get() blocks so that the download's properties
                // are read only after it has finished.
                Future f = ApplicationManager.getCurrentApplicationManager().submitTask(downloadJournalTask);
                if (f != null) {
                    f.get();
                }
                // For example, a resultSize of 3 triggers the update, while 0 does so only if
                // UpdatesAvailable is set; a missing or non-numeric value throws and skips
                // setLastSyncDate.
                if (Integer.parseInt(downloadJournalTask.getDownloadProperties().get("resultSize").toString()) > 0 || RfiService.UpdatesAvailable) {
                    List pnames2 = new ArrayList();
                    List params2 = new ArrayList();
                    List ptypes2 = new ArrayList();
                    AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService", null, "updateDailyJournalsLog", pnames2, params2, ptypes2);
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                }
                // Reached whether or not the log was updated.
                pnames.add("lastSyncDate");
                params.add(downloadJournalTask.getLastSyncDate());
                ptypes.add(String.class);
                AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService", null, "setLastSyncDate", pnames, params, ptypes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
}
