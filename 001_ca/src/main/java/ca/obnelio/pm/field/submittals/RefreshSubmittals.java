/*
 * Pulls the latest submittals from the server and, when anything changed, rebuilds the submittal
 * log and refreshes the UI, then records the last sync date. Work happens only when the
 * application manager reports a connection: a DownloadSubmittals job is run and waited on, then
 * the SubmittalService data control is called by name for the log update and for the sync date.
 * Exceptions are printed and swallowed, and the result is always null.
 */
package ca.obnelio.pm.field.submittals;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.submittals.datacontrol.SubmittalService;
import ca.obnelio.pm.field.submittals.tasks.DownloadSubmittals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * a refresh task to keep the submittal data up to date
 *  It will get latest data from server and update the submittal log accordingly
 */
public class RefreshSubmittals extends ExecutableTask {

    /**
     * The no-argument form runs the task in sync mode.
     */
    public RefreshSubmittals() {
        super(ExecutionMode.SYNC_MODE);
    }

    public RefreshSubmittals(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        // These lists are filled only for the setLastSyncDate call; the log update below passes
        // its own empty lists.
        List<String> pnames = new ArrayList<String>();
        List<Object> params = new ArrayList<Object>();
        List<Class> ptypes = new ArrayList<Class>();
        try {

            // Offline, nothing is downloaded and the stored last sync date is left unchanged.
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {

                // The job is kept in a local variable because its resultSize and last sync date
                // are read after it finishes.
                DownloadSubmittals downloadSubmittalTask = new DownloadSubmittals(ExecutionMode.SYNC_MODE);
                Future f = ApplicationManager.getCurrentApplicationManager().executeJob(downloadSubmittalTask);
                // When a future is returned, get() blocks until the download ends so the checks
                // below see its results; a null future skips the wait.
                if (f != null) {
                    f.get();
                }

                // The log is rebuilt when the download returned rows or the service flag reports
                // pending updates; with resultSize 0 and the flag false, both the rebuild and the
                // UI refresh are skipped.
                if (downloadSubmittalTask.resultSize > 0 || SubmittalService.UpdatesAvailable) {
                    AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "updateSubmittalsLog",
                                                               new ArrayList<String>(), new ArrayList<Object>(),
                                                               new ArrayList<Class>());
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                }

                //set the last sync date parameter

                pnames.add("lastSyncDate");
                // The date is taken from the finished download and is saved even when no rows
                // arrived.
                params.add(downloadSubmittalTask.getLastSyncDate());
                ptypes.add(String.class);

                AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "setLastSyncDate", pnames, params,
                                                           ptypes);
            }

        } catch (Exception e) {
            e.printStackTrace();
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
