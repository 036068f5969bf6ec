/*
 * Runs as a task that downloads, for each drawing, its latest revision file and its annotations.
 * It first handles the drawings in the rows of the "DocumentService" data control, then the
 * drawings from a new DocumentService's findAllDrawings whose pmdOraseq matches none of those
 * rows. Every drawing goes through the private helper. An error in a helper's annotation step is
 * printed and only that step is skipped, while any other exception ends both loops in the outer
 * catch; execute returns null either way.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.annotations.service.DownloadDocumentAnnotations;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.documents.Service.RevisionService;

import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadDrawingAndAnnotationFiles extends ExecutableTask {

    public DownloadDrawingAndAnnotationFiles(ExecutionMode executionMode) {
        super(executionMode);
    }

    /**
     * Looks up the drawing's latest revision by its pmdOraseq. When one exists, its file is
     * requested with background running forced. The annotation download is then handed to the
     * application manager as a media operation.
     */
    private void downloadDrawingAndAnnotationFiles(DocumentEntity drawing, RevisionService revisionService){
        RevisionEntity latestRevision = revisionService.findTheLatestRevisionOfDocument(drawing.getPmdOraseq());
        // A drawing with no revision still gets its annotations requested below.
        if(latestRevision != null){
            boolean forceRunInBackground = true;
            latestRevision.downloadRevisionFile(drawing, null, forceRunInBackground);
        }

        // This try is separate, so an annotation failure for one drawing does not stop the loop in
        // execute from moving on to the next drawing.
        try{
            DownloadDocumentAnnotations ws = new DownloadDocumentAnnotations(drawing.getPmdOraseq());
            ApplicationManager.getCurrentApplicationManager().executeMediaOperation(ws);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameters) throws ExecutableTaskException {
        try{

            // The data control is found by name and cast, so a provider of another type fails here
            // and lands in the outer catch.
            DocumentService logDrawingsService = (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");

            RevisionService revisionService = new RevisionService();

            /* download drawing and hidden annotation files that are logged */
            List<DocumentEntity> logDrawings = logDrawingsService.getRows();
            int count = 0;
            for(DocumentEntity drawing : logDrawings){
                ++count;
                downloadDrawingAndAnnotationFiles(drawing, revisionService);
            }

            /* download drawing and hidden annotation files that are not logged */
            count = 0;
            DocumentService documentService = new DocumentService();
            List<DocumentEntity> allDrawings = documentService.findAllDrawings();
            for(DocumentEntity drawing : allDrawings){
                // This scans the whole logged list for every drawing: 200 logged drawings and 1000
                // total give up to 200,000 comparisons.
                DocumentEntity existingDrawing = logDrawings.stream().filter(d -> drawing.getPmdOraseq() == d.getPmdOraseq()).findAny().orElse(null);
                if(existingDrawing == null){
                    ++count;
                    downloadDrawingAndAnnotationFiles(drawing, revisionService);
                }
            }
        }catch (Exception e){
            System.out.println("************** EXCEPTION DownloadDrawingAndAnnotationFiles **************");
            e.printStackTrace();
            System.out.println("************** EXCEPTION DownloadDrawingAndAnnotationFiles **************");
        }
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException e) {

    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Returning false means this task never asks to be skipped.
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
}
