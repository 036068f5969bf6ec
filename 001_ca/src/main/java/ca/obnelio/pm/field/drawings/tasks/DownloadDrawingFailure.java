/*
 * Acts as a web service hook for a failed drawing file download. It logs the document and revision
 * oraseqs, switches the current feature context to the drawings feature, and calls the
 * DrawingsDownloadService data control's didFinishDrawingFileDownload with both ids and downloadOK
 * set to false.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.maf.bindings.FileStorageDirectory;
import ca.obnelio.maf.net.util.WebServiceHook;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadDrawingFailure implements WebServiceHook {
    /**
     * Set only by the constructor and passed on unchanged.
     */
    long revisionOraseq;
    long documentOraseq;
    FileStorageDirectory fileStorageDirectory;

    public DownloadDrawingFailure(long revisionOraseq, long documentOraseq, FileStorageDirectory fileStorageDirectory) {
        this.revisionOraseq = revisionOraseq;
        this.documentOraseq = documentOraseq;
        this.fileStorageDirectory = fileStorageDirectory;
    }

    @Override
    public void execute() {
        System.out.println("WARNING Drawing download failed for document oraseq " + documentOraseq + ", revision oraseq " + revisionOraseq);
        /**
         * When the download is run in terms of tasks by ApplicationManager, the feature context is null.
         * Have to set the feature context before accessing java data control.
         * */
        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        // This must run before invokeDataControlMethod below, which resolves the data control
        // through the current feature context.
        fcm.setCurrentFeatureContextId("ca.obnelio.pm.field.drawings");
        //tell the data control that download (not ok) is finished.
        try {
            // The three lists are parallel by position. The values are autoboxed to Long and
            // Boolean, while the types declare the primitives.
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();
            argNames.add("revisionOraseq");
            argNames.add("drawingOraseq");
            argNames.add("downloadOK");

            argVals.add(revisionOraseq);
            argVals.add(documentOraseq);
            argVals.add(false);

            argTypes.add(long.class);
            argTypes.add(long.class);
            argTypes.add(boolean.class);

            AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "didFinishDrawingFileDownload", argNames, argVals, argTypes);

        } catch (Exception e) {
            // A failure to notify is only printed, so the caller of execute never sees it.
            e.printStackTrace();
        }
    }
}
