/*
 * Task that brings local RFIs up to date with the server while a connection is available. It
 * submits DownloadRFIs and then DownloadRfiStatus, waiting on each Future in turn so the second
 * starts only after the first ends. If the RFI download found rows or RfiService.UpdatesAvailable
 * is set, it asks the RfiService data control to update the RFI log and starts a background
 * refresh. It then hands the download task's last sync date to the data control's setLastSyncDate.
 * When offline it does nothing and returns null.
 */
package ca.obnelio.pm.field.rfi;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadRFIs;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RefreshRfi extends ExecutableTask {

    /**
     * The no-argument form runs the task in SYNC_MODE.
     */
    public RefreshRfi() {

        super(ExecutionMode.SYNC_MODE);

    }
    
    public RefreshRfi(ExecutionMode executionmode) {

        super(executionmode);

    }

    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameters) throws ExecutableTaskException {
        
        if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            try {
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                DownloadRFIs downloadRfiTask = new DownloadRFIs(ExecutionMode.SYNC_MODE);
                Future f = ApplicationManager.getCurrentApplicationManager().submitTask(downloadRfiTask);
                if (f != null) {
                    // In synchronous mode .get() waits for task to complete.
                    f.get();
                }

                // The status download runs in INIT_MODE. Its own shouldSkip also returns true when
                // offline.
                DownloadRfiStatus downloadRfiStatusTask = new DownloadRfiStatus(ExecutionMode.INIT_MODE);
                f = ApplicationManager.getCurrentApplicationManager().submitTask(downloadRfiStatusTask);
                if (f != null) {
                    // In synchronous mode .get() waits for task to complete.
                    f.get();
                }
                // resultSize is turned into a string and parsed, so a missing key or a non-numeric
                // value throws and jumps to the catch, skipping both the log update and the sync
                // date. Example: "0" with UpdatesAvailable false skips the log update, but the
                // sync date is still saved.
                if ((Integer.parseInt(downloadRfiTask.getDownloadProperties().get("resultSize").toString())) > 0 ||
                    (RfiService.UpdatesAvailable)) {

                    // Only update rfilog when new RFIs are found or when there is an update to be made
                    List pnames2 = new ArrayList();
                    List params2 = new ArrayList();
                    List ptypes2 = new ArrayList();
                    AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "updateRfiLog",
                                                                        pnames2, params2, ptypes2);
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                }
                // This runs whether or not anything new was found, so the sync date is saved on
                // every pass that gets this far.
                pnames.add("lastSyncDate");
                params.add(downloadRfiTask.getLastSyncDate());
                ptypes.add(String.class);
                AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "setLastSyncDate", pnames,
                                                                    params, ptypes);
            } catch (Exception e) {
                // Failures are only printed, and the task still returns null.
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
