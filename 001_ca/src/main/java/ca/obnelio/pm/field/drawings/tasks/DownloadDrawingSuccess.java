/*
 * Completion callback for a single drawing revision download. It checks that the downloaded local
 * file exists and logs the result. It switches the current feature context to the drawings feature
 * so the data-control call reaches that feature. It then reports the revision id, document id and
 * success flag to DrawingsDownloadService.didFinishDrawingFileDownload. Unlike
 * DownloadDrawingPreCompletion, it generates no thumbnail, does not flush data changes, and only
 * prints failures instead of throwing.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.FileStorageDirectory;
import ca.obnelio.maf.net.util.WebServiceHook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadDrawingSuccess implements WebServiceHook {

    long revisionOraseq;
    long documentOraseq;
    FileStorageDirectory fileStorageDirectory;

    public DownloadDrawingSuccess(long revisionOraseq, long documentOraseq, FileStorageDirectory fileStorageDirectory) {
        this.revisionOraseq = revisionOraseq;
        this.documentOraseq = documentOraseq;
        this.fileStorageDirectory = fileStorageDirectory;
    }
    
    @Override
    public void execute() {
        
        File localFile = ApplicationManager.getFileObject(fileStorageDirectory);
        // Success is simply whether the target file exists on disk.
        boolean success = localFile.exists();

        System.out.println("INFO Drawing download finished for document oraseq " + documentOraseq + ", revision oraseq " + revisionOraseq + 
                           "  success " + success);
        
        // switch to the drawings feature context so the data control call reaches it
        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        // This switch is made before the call and is not undone afterwards, so later code on this
        // thread runs in the drawings feature context.
        fcm.setCurrentFeatureContextId("ca.obnelio.pm.field.drawings");

            try{
                List argNames = new ArrayList();
                List argVals = new ArrayList();
                List argTypes = new ArrayList();
                
                argNames.add("revisionOraseq");
                argNames.add("drawingOraseq");
                argNames.add("downloadOK");
    
                argVals.add(revisionOraseq);
                argVals.add(documentOraseq);
                argVals.add(success);
    
                argTypes.add(long.class);
                argTypes.add(long.class);
                argTypes.add(boolean.class);
                
                AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "didFinishDrawingFileDownload", argNames, argVals, argTypes);
            } catch (Exception e) {
                // A failing notification is only printed, so execute always returns normally.
                e.printStackTrace();
            }
    }
}
