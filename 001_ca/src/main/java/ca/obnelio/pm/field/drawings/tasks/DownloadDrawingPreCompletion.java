/*
 * Callback run when a drawing revision file download finishes; it treats the existence of the
 * local file as the only success signal. On success it queues thumbnail generation as a local
 * operation. It then always reports the outcome to the DrawingsDownloadService data control and
 * flushes data-change events. Only after that does it throw a RuntimeException when the file is
 * missing, so the UI is notified before the caller sees the failure.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.FileStorageDirectory;
import ca.obnelio.maf.net.util.WebServiceHook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadDrawingPreCompletion implements WebServiceHook {

    /**
     * Leaves both ids at 0 and the storage directory null.
     */
    public DownloadDrawingPreCompletion() {
    }

     long revisionOraseq;
     long documentOraseq;
     FileStorageDirectory fileStorageDirectory;

    public DownloadDrawingPreCompletion(long revisionOraseq, long documentOraseq, FileStorageDirectory fileStorageDirectory) {
        this.revisionOraseq = revisionOraseq;
        this.documentOraseq = documentOraseq;
        this.fileStorageDirectory = fileStorageDirectory;
    }

    @Override
    public void execute() {
        
        File localFile = ApplicationManager.getFileObject(fileStorageDirectory);
        // The download counts as successful only if the file exists, whatever its size or content.
        boolean downloadOK = localFile.exists();

        System.out.println("INFO Drawing download OK for document oraseq " + documentOraseq + ", revision oraseq " + revisionOraseq +
        ", downloadOK " + downloadOK);
        if (downloadOK) {
            ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
            GenerateDocumentThumbnail op = new GenerateDocumentThumbnail(revisionOraseq, documentOraseq, fileStorageDirectory);
            // Thumbnail generation is handed to the application manager as a separate local
            // operation and is requested only when the file exists.
            appMng.executeLocalOperation(op);  

        }
            try {
                List argNames = new ArrayList();
                List argVals = new ArrayList();
                List argTypes = new ArrayList();

                argNames.add("revisionOraseq");
                argNames.add("drawingOraseq");
                argNames.add("downloadOK");

                // The longs and the boolean are autoboxed into the list, while argTypes declares
                // the primitive types the data-control method is called with.
                argVals.add(revisionOraseq);
                argVals.add(documentOraseq);
                argVals.add(downloadOK);

                argTypes.add(long.class);
                argTypes.add(long.class);
                argTypes.add(boolean.class);

                AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "didFinishDrawingFileDownload", argNames, argVals, argTypes);
            } catch (Exception e) {
                // A failing data-control call is rethrown unchecked, so the missing-file check
                // below is not reached.
                throw new RuntimeException(e);
            }

            AdfmfJavaUtilities.flushDataChangeEvent();

            // Thrown last so the result has already been reported and flushed.
            if(!downloadOK) throw new RuntimeException("Download failed (revision oraseq: " + revisionOraseq + ", document oraseq: " + documentOraseq + ")");
    }

}
