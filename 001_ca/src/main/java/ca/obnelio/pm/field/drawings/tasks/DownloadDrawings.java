/*
 * Configures the generic paged download service for documents of the drawings type: it supplies
 * the init and sync URLs, the old and new properties file names, the EL progress and status
 * expressions, the JSON keys and the page limit. The base class performs the paging and
 * persistence through a DocumentService from getNewService. In sync mode, after each page, every
 * revision of every downloaded drawing has its file fetched, one at a time. Master data, UI
 * updates, completion and task exceptions are left as no-ops.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;

import java.util.List;
import java.util.concurrent.Future;

public class DownloadDrawings extends DownloadService2<DocumentService> {

    public DownloadDrawings(ExecutionMode executionMode) {
        super(executionMode);
        // Grouped-by-type mode, with allTypes restricted to the drawings document type from
        // getTypes.
        setGroupedByType(true);
        allTypes = getTypes();
    }

    @Override
    public String getPropertiesOldFileName() {
        return "drawingsAllOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "drawingsAllNew.properties";
    }

    @Override
    public String getInitUrl() {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // The init and sync URLs differ only in the mode parameter; both end with an empty
        // laterThanDate value.
        return "/v1/documents?projectOraseq=" + projOraseq + "&mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        return "#{applicationScope.oldDocumentDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldDocumentDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        return "/v1/documents?projectOraseq=" + projOraseq + "&mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newDocumentDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncDocumentInProcess}";
    }

    @Override
    public void downloadMasterData() throws ExecutableTaskException {}

    @Override
    public void updateUI() {}

    @Override
    public DocumentService getNewService() {
        return new DocumentService();
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getDaysRange() {
        return daysRange;
    }

    @Override
    public String getTypes() {
        return DocumentTypeService.DRAWINGS_DOC_TYPE;
    }

    @Override
    public String getJsonType() {
        // Key in the JSON response that holds the per-type groups; getJsonData names the document
        // list inside each group.
        return "documentByTypeList";
    }

    @Override
    public String getJsonData() {
        return "documentList";
    }

    @Override
    public void didFinishDownload() {}

    @Override
    public void didFinishDownloadIteration(List<Entity> currentIterationEntities) {

        // Only sync mode fetches revision files here; in init mode each page stores document
        // metadata without downloading files.
        if (getExecutionMode().equals(ExecutionMode.SYNC_MODE)) {
            for (Entity e : currentIterationEntities) {

                DocumentEntity drawing = (DocumentEntity)e;
                RevisionEntity[] revisions = drawing.getRevisions();
                for (RevisionEntity revision : revisions) {
                    
                    try {
                        // Each Future is awaited before the next revision starts, so revision
                        // files download one after another and the page finishes only when all of
                        // them are done. A null Future means no wait.
                        Future f = revision.downloadRevisionFile(drawing, null, false);
          
                        if (f != null) {
                            f.get();
                        }
                    } catch (Exception ex) {
                        // A failed revision is printed and skipped, and the loop moves on to the
                        // remaining revisions.
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {}

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {}

    /**
     * These values reach the base class only through getLimit and getDaysRange.
     */
    private int limit = 500;
    private int daysRange = 30;
}
