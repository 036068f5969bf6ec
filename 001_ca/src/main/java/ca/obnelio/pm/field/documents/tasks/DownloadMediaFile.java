/*
 * Starts background downloads of every revision file of one document type in the current project
 * and lets the storage-management screen track them. execute reads local revisions through a join
 * on Pmdocument, filtered by project and type code. It asks each RevisionEntity to download its
 * file in the background and collects the returned futures. It then marks the matching StorageInfo
 * as not complete, refreshes the UI and passes the futures to
 * StorageManagementService.startMonitoring. A null type code makes the task do nothing.
 */
package ca.obnelio.pm.field.documents.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.RevisionService;
import ca.obnelio.pm.field.storagemanagement.StorageInfo;
import ca.obnelio.pm.field.storagemanagement.service.StorageManagementService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadMediaFile extends ExecutableTask {

  private String docType;

  public DownloadMediaFile(ExecutionMode executionMode, String docType) {
    super(executionMode);
    this.docType = docType;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
    if(docType != null){

      StorageManagementService sms = (StorageManagementService)AdfmfJavaUtilities.getDataControlProvider("StorageManagementService");

      final RevisionService revisionService = new RevisionService();

      // Quotes in the type code are doubled so it stays a single SQL literal
      final String SELECT_WITH_RELIANCE_ON_DEFAULT_PROJECT = "SELECT PmdrRevOraseq, PmdrDocOraseq, PmdrRevNum, PmdrRevDate, PmdrRevUser, PmdrComment, PmdrAttPath, PmdrAttLockStatus, PmdrAttLockUser, PmdrAttLockDate, PmdrPartnCode, PmdrPartnTypeCode, PmdrContactCode, PmdrContactName, " +
      "PmdrRecvdDate, PmdrStatusCode, PmdrStatusName, PmdrAttDirectory, PmdrTypeCode " +
      " FROM Pmrevision join Pmdocument d on d.PmdOraseq = Pmrevision.PmdrDocOraseq" +
      " where d.PmdProjOraseq = " + ApplicationManager.getCurrentApplicationManager().getProjectOraseq() + " and PmdrTypeCode = '" + docType.replace("'", "''") + "'";

     // The project oraseq is taken from the current ApplicationManager and written into the query
     // as a plain number.
     revisionService.setRows(revisionService.loadRowsUsingSelectStatement(SELECT_WITH_RELIANCE_ON_DEFAULT_PROJECT));

      System.out.println("@@@DownloadMediaFiles: " + revisionService.getRows().size());

      if(revisionService.getRows().size() > 0){

        final ArrayList<Future> futureList = new ArrayList<Future>();
        // Every download is started before the StorageInfo lookup, so the downloads run even if no
        // matching entry is found below.
        for(RevisionEntity re: revisionService.getRows()){
          System.out.println("load rowassssss...");
          Future f = re.downloadRevisionFileInBackground();
          futureList.add(f);
        }
        boolean found = false;
        Iterator i = sms.getStorageInfoList().iterator();
        StorageInfo storageInfo = null;
        // Stops at the first StorageInfo whose type code matches ignoring case, so "dwg" matches
        // "DWG".
        while(i.hasNext() && !found){
          storageInfo = (StorageInfo)i.next();
          if(storageInfo.getDocTypeCode().equalsIgnoreCase(docType)){
            storageInfo.setDownloadComplete(false);
            found = true;
          }
        }
        sms.refreshUI();
        AdfmfJavaUtilities.flushDataChangeEvent();
        // Without a matching entry the toast and the monitoring are skipped, and the futures are
        // not handed on.
        if(found){
          ApplicationManager.getCurrentApplicationManager().postToastNotificationLB("Download of " + storageInfo.getDocTypeName() + " folder started in background");
          sms.startMonitoring(storageInfo, docType, futureList);
        }
      }else{
        // Reached when the project has no revisions of this type in the local table, so no
        // download starts.
        ApplicationManager.getCurrentApplicationManager().postToastNotificationLB("No files to download");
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
