/*
 * When online, pulls new PCI records from the server, then updates the PCI log and the last sync
 * date through the Pcis data control. PcisLifeCycleListener submits this task each time the
 * feature is re-entered.
 */
package ca.obnelio.pm.field.pci;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.pci.service.Pcis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RefreshPci extends ExecutableTask {

  public RefreshPci() {
    this(ExecutionMode.SYNC_MODE);
  }

  public RefreshPci(ExecutionMode executionMode) {
      super(executionMode);
  }

  @Override
  public Object execute(ExecutableTaskParameter[] parameters) throws
                                                             ExecutableTaskException {


    try {
        List pnames = new ArrayList();
        List params = new ArrayList();
        List ptypes = new ArrayList();
        
        // When offline, the task does nothing and returns null.
        if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            DownloadPcis dp = new DownloadPcis(ExecutionMode.SYNC_MODE);
            Future f = ApplicationManager.getCurrentApplicationManager().submitTask(dp);
            if (f != null) {
                // Waits for the download so that resultSize and the last sync date read below are
                // final.
                f.get();
            }
            // The log is rebuilt and the screen refreshed only when the download returned rows or
            // Pcis.UpdatesAvailable is set; an empty download with nothing pending skips both.
            if( dp.resultSize > 0 || Pcis.UpdatesAvailable ) {
                AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "updatePcisLog", new ArrayList(), new ArrayList(), new ArrayList());

                ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
            }
            // The sync date is stored after every online run, even when nothing was downloaded.
            pnames.add("lastSyncDate");
            params.add(dp.getLastSyncDate());
            ptypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "setLastSyncDate", pnames, params, ptypes);
        }
    } catch (Exception e) {
        // Errors are printed and not rethrown, so the task still returns null.
        e.printStackTrace();
    }
    return null;
  }

  @Override
  public void handleExecutableTaskException(ExecutableTaskException ete) {
      // DO NOTHING
  }

  @Override
  public boolean shouldSkip() throws ExecutableTaskException {
    return false;
  }

  @Override
  public void markComplete() throws ExecutableTaskException {
  }
}
