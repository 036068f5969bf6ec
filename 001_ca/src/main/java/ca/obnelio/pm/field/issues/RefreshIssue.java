/*
 * Refreshes issue data from the server, but only when a connection is available. It downloads
 * issues and waits. It then runs the drawings-location download with the project-preference task
 * and waits. If the issue download returned rows or IssueService.UpdatesAvailable is set, it asks
 * IssueService to update its issue log and requests a background refresh. Last, it stores the
 * download's last sync date through IssueService.setLastSyncDate. Each step blocks on its Future
 * before the next starts, and any exception prints its trace and skips every remaining step.
 */
package ca.obnelio.pm.field.issues;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadIssues;
import ca.obnelio.pm.field.drawingslocation.rest.ws.util.DownloadDrawingsLocation;
import ca.obnelio.pm.field.drawingslocation.tasks.SetDrawingsLocationProjPref;
import ca.obnelio.pm.field.issues.dataControl.IssueService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RefreshIssue extends ExecutableTask {

  public RefreshIssue() {
    super(ExecutionMode.SYNC_MODE);
  }

  public RefreshIssue(ExecutionMode executionMode) {
    super(executionMode);
  }

  @Override
  public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
    
    if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
      try {
          List pnames = new ArrayList<>();
          List params = new ArrayList<>();
          List ptypes = new ArrayList<>();

          final DownloadIssues downloadIssueTask = new DownloadIssues(ExecutionMode.SYNC_MODE);

          // A null Future means no wait happens, and the code moves straight on.
          Future f = ApplicationManager.getCurrentApplicationManager().executeJob(downloadIssueTask);
          
          if(f != null){
            f.get();
          }
          
          final DownloadDrawingsLocation downloadDrawingsLocationTask = new DownloadDrawingsLocation(ExecutionMode.SYNC_MODE);
          final SetDrawingsLocationProjPref setDrawingsLocationProjPref = new SetDrawingsLocationProjPref(ExecutionMode.INIT_MODE);   

          // The preference task depends on the download task, so only the preference task is
          // submitted and waited on.
          setDrawingsLocationProjPref.addDepency(downloadDrawingsLocationTask);     
       
          f = ApplicationManager.getCurrentApplicationManager().submitTask(setDrawingsLocationProjPref);
          
          if(f != null){
            f.get();
          }
              
          // resultSize is read through `toString` and parsed. "3" takes this branch. "0" takes it
          // only when UpdatesAvailable is true. A non-numeric value throws, is caught below and
          // skips setLastSyncDate.
          if(Integer.parseInt(downloadIssueTask.getDownloadProperties().get("resultSize").toString()) > 0 || IssueService.UpdatesAvailable) {
        	  // THERE WAS AN UPDATE, WE MUST CREATE THE DIVIDER AND ADD THE UPDATE TO THE ISSUE LOG SO ANY ISSUES WITHOUT SYNC TIME CAN UPDATE WHERE THE DIVIDER IS PROPERLY PLACED
        	  
        	  List logPnames = new ArrayList<>();
          	  List logParams = new ArrayList<>();
          	  List logPtypes = new ArrayList<>();
          	  
          	  AdfmfJavaUtilities.invokeDataControlMethod("IssueService",
                                                         null,
                                                         "updateIssueLog",
                                                         logPnames,
                                                         logParams, logPtypes);
              // The background refresh is requested only after the issue log has been updated.
              ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
          }
          
          // The sync date is stored whether or not there were updates. It is reached only if every
          // earlier step completed without throwing.
          pnames.add("lastSyncDate");
          params.add(downloadIssueTask.getLastSyncDate());

          ptypes.add(String.class);

          AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null,
                                                     "setLastSyncDate",
                                                     pnames, params, ptypes);
        } catch (Exception e) {
          e.printStackTrace();
        }
      
    }
    
    // Always null, whether the refresh ran, was skipped for lack of a connection or failed.
    return null;
  }
  
  public void handleExecutableTaskException(ExecutableTaskException ete) {
  }

  /**
   * Returning false means this task never asks to be skipped.
   */
  public boolean shouldSkip() throws ExecutableTaskException {
    return false;
  }
  public void markComplete() throws ExecutableTaskException {
  }
}
