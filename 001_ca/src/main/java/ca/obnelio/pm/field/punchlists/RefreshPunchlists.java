/*
 * Refreshes punchlists from the server, but only while a connection is available. It runs
 * DownloadPunchlists synchronously and waits for it, then asks the PunchlistService data control
 * to log the update when rows came back, stores the download's last sync date and triggers a
 * background UI refresh. Errors are printed and swallowed, execute always returns null, and
 * shouldSkip never skips the task.
 */
package ca.obnelio.pm.field.punchlists;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.punchlists.rest.ws.util.DownloadPunchlists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RefreshPunchlists extends ExecutableTask {

    public RefreshPunchlists() {
        super(ExecutionMode.SYNC_MODE);
    }

    /**
     * This constructor is usually used by the caller of this task to specify whether it is to be executed in Synchronous or Asynchronous mode.
     * @param executionMode The mode of execution: whether Synchronous or Asynchronous
     */
    public RefreshPunchlists(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParams) throws ExecutableTaskException {
        if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            try {
                DownloadPunchlists downloadPunchlistTask = new DownloadPunchlists(ExecutionMode.SYNC_MODE);
                Future f = ApplicationManager.getCurrentApplicationManager().submitTask(downloadPunchlistTask);
                // The wait makes sure the download has finished before its properties and sync
                // date are read.
                if(f != null)
                    f.get();
                // resultSize is read as text and parsed; for example "0" skips the log update, and
                // a non-numeric value throws NumberFormatException, which is caught below, so the
                // sync date is then not stored.
                if (Integer.parseInt(downloadPunchlistTask.getDownloadProperties().get("resultSize").toString()) > 0) {
                    AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "updatePunchlistLog", new ArrayList(), new ArrayList(), null);
                }

                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                pnames.add("lastSyncDate");
                params.add(downloadPunchlistTask.getLastSyncDate());
                ptypes.add(String.class);
                // Runs even when no rows were downloaded, so the sync date still moves forward.
                AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "setLastSyncDate", pnames, params, ptypes);
                ApplicationManager.getCurrentApplicationManager()
                                  .backgroundThreadRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException executableTaskException) {
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }

}
