/*
 * Relays a one-time operation requested through the drawing manager to the DocumentsLogUI it was
 * built with. The operations are stepping to the previous or next PDF revision, or reacting to the
 * PDF viewer being dismissed.
 */
package ca.obnelio.pm.field.documents;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.util.DrawingManager;
import ca.obnelio.maf.util.DrawingManagerCallback;
import ca.obnelio.pm.field.documents.beans.DocumentsLogUI;

public class DocumentsCallback extends DrawingManagerCallback {

    DocumentsLogUI documentsLogUI;

    public DocumentsCallback(DocumentsLogUI d) {
        this.documentsLogUI = d;
    }

    @Override
    public void run() {

        setFeatureContext();

        DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();

        String operation = dm.getOperationToExecute();

        dm.setOperationToExecute(null); //setting the operation to execute to null as it was a one time execution

        // Any other operation name falls to default and does nothing.
        switch (operation) {

        case("previousRevision"):
                documentsLogUI.previousRevisionOfPdfFile();
            break;
        case("nextRevision"):
                documentsLogUI.nextRevisionOfPdfFile();
            break;
        case("pdfViewerWasDismissed"):
                // The dismissal is passed on by method name with no arguments.
                documentsLogUI.invokeDocumentsMethodWithoutParams("pdfViewerWasDismissed");
            break;
        default:
            break;
        }
    }

    public void setDocumentsLogUI(DocumentsLogUI documentsLogUI) {
        this.documentsLogUI = documentsLogUI;
    }

    public DocumentsLogUI getDocumentsLogUI() {
        return documentsLogUI;
    }
}
