/*
 * Refreshes checklist data when a connection is available. It runs the checklist download and
 * waits for it, then runs the drawings-location preference task behind its drawings-location
 * download dependency and waits again. If the download returned rows or
 * ChecklistService.UpdatesAvailable is set, it calls the ChecklistService data control's
 * updateChecklistLog and asks for a background refresh. It then passes the download's last sync
 * date to setLastSyncDate. Any exception is printed and swallowed, so execute returns null either
 * way.
 */
package ca.obnelio.pm.field.checklistValue;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.checklistValue.service.ChecklistService;
import ca.obnelio.pm.field.drawingslocation.rest.ws.util.DownloadDrawingsLocation;
import ca.obnelio.pm.field.drawingslocation.tasks.SetDrawingsLocationProjPref;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RefreshChecklist extends ExecutableTask {
  
  /**
   * Starts true and is set to false at the end of every execute call, whether the refresh ran, was
   * skipped or failed.
   */
  boolean first = true;
  
  /**
   * With no argument the task runs in SYNC_MODE.
   */
  public RefreshChecklist() {
    super(ExecutionMode.SYNC_MODE);
  }
  
  public RefreshChecklist(ExecutionMode executionMode) {
    super(executionMode);
  }

  public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
    
    try{
      // Parallel lists for the data control call: index i of the names, values and types lists
      // describes one argument.
      List pNames=new ArrayList();
      List pVals=new ArrayList();
      List pTypes=new ArrayList();
      if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
          DownloadChecklistValues downloadChecklistValues = new DownloadChecklistValues(ExecutionMode.SYNC_MODE);
          Future f = ApplicationManager.getCurrentApplicationManager().submitTask(downloadChecklistValues);
          // Blocking on the future makes resultSize and getLastSyncDate below reflect a finished
          // download. A null future skips the wait.
          if(f!= null){
            f.get();
          }

          DownloadDrawingsLocation downloadDrawingsLocationTask = new DownloadDrawingsLocation(ExecutionMode.SYNC_MODE);

          // This task runs in INIT_MODE while the download it depends on runs in SYNC_MODE.
          // addDepency attaches the download before the task is submitted.
          SetDrawingsLocationProjPref setDrawingsLocationProjPref = new SetDrawingsLocationProjPref(ExecutionMode.INIT_MODE);
          setDrawingsLocationProjPref.addDepency(downloadDrawingsLocationTask);
          f = ApplicationManager.getCurrentApplicationManager().submitTask(setDrawingsLocationProjPref);
          if(f!= null){
            f.get();
          }

          // Either new rows from this download or the service's static updates flag triggers the
          // log update and the UI refresh.
          if(downloadChecklistValues.resultSize >0 ||  ChecklistService.UpdatesAvailable){
                          AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "updateChecklistLog", new ArrayList(), new ArrayList(),
                                                 new ArrayList());
                            ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
          }
          // Runs whenever the connection was available, even when no rows arrived.
          pNames.add("lastSyncDate");
          pVals.add(downloadChecklistValues.getLastSyncDate());
          pTypes.add(String.class);
          AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "setLastSyncDate", pNames, pVals,
                                   pTypes);
        }
    }
    catch(Exception e){
      e.printStackTrace();
    }
    first = false;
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
