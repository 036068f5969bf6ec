/*
 * Refreshes the local document list from the server when a connection is available. It reads the
 * document type chosen on the page, runs a DownloadDocuments task for it and waits. If records
 * arrived or DocumentService reports updates, it asks the DocumentService data control to rebuild
 * its log and triggers a background refresh. It then stores the download's last sync date through
 * that same data control; errors are printed, not thrown, and the result is always null.
 */
package ca.obnelio.pm.field.documents;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.documents.Service.DocumentService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RefreshDocuments extends ExecutableTask
{

    public RefreshDocuments()
    {
        // The no-argument form runs in SYNC_MODE.
        super(ExecutionMode.SYNC_MODE);
    }

    public RefreshDocuments(ExecutionMode executionMode)
    {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException
    {
        // Offline, nothing runs and null is returned.
        if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())
        {
            try
            {
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();

                // The pageFlowScope value may be null or All, and DownloadDocuments treats both as
                // every non-drawing type.
                String SelectedDocType = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.documentTypeName}");
                DownloadDocuments documents = new DownloadDocuments(ExecutionMode.SYNC_MODE , SelectedDocType);
                Future f = ApplicationManager.getCurrentApplicationManager().submitTask(documents);
                
                    if (f != null) {
                        // Waiting here lets resultSize and the last sync date be read below once
                        // the download task has finished.
                        f.get();
                    }
                // Either new rows or the shared UpdatesAvailable flag triggers the log rebuild.
                if (documents.resultSize > 0 || DocumentService.UpdatesAvailable ) {
                    AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "updateDocumentsLog",
                                                                                            new ArrayList(), new ArrayList(), new ArrayList());
                  
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                }
                // The last sync date is stored even when nothing changed.
                pnames.add("lastSyncDate");
                params.add(documents.getLastSyncDate());
                ptypes.add(String.class);
                AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "setLastSyncDate",
                                                                                                      pnames, params, ptypes);
             }
            catch (Exception e)
            {
                // Any failure, including the download's, is only printed.
                e.printStackTrace();
            }
        }
            return null;
    }
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete)
    {
    }

    public boolean shouldSkip() throws ExecutableTaskException
    {
        return false;
    }

    public void markComplete() throws ExecutableTaskException
    {
    }
}
