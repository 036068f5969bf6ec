/*
 * Web-service hook that takes downloadOK from whether the document's downloaded mark file exists.
 * It reports that value to DrawingsDownloadService.didFinishDocumentAnnotationsDownload in the
 * drawings feature and then flushes data change events. Unlike the success and failure hooks, it
 * throws on any failure. When it is set as the pre-completion hook of DownloadDocumentAnnotations,
 * that makes processResponseStream fail with an IOException.
 */
package ca.obnelio.pm.field.annotations.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.util.WebServiceHook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadDocumentAnnotationsPreCompletion implements WebServiceHook {
    private long documentOraseq;

    public DownloadDocumentAnnotationsPreCompletion(long documentOraseq){
        this.documentOraseq = documentOraseq;
    }

    @Override
    public void execute() {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        File docWithAnnotationsMark = new File(appMng.getXfdfsDownloadedPath(appMng.getProjectOraseq(), documentOraseq));
        boolean downloadOK = docWithAnnotationsMark.exists();
        System.out.println("INFO Document-annotations download finished for document oraseq "
                + documentOraseq + ", downloadOK " + downloadOK);

        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        fcm.setCurrentFeatureContextId("ca.obnelio.pm.field.drawings");

        try {
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();

            argNames.add("drawingOraseq");
            argNames.add("downloadOK");
            argVals.add(documentOraseq);
            argVals.add(downloadOK);
            argTypes.add(long.class);
            argTypes.add(boolean.class);

            AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null,
                    "didFinishDocumentAnnotationsDownload", argNames, argVals, argTypes);
        }catch (Exception e){
            // Wrapping in RuntimeException lets the checked failure escape execute, which declares
            // no exceptions.
            throw new RuntimeException(e);
        }
        // Pushes pending data change events out after the call so views bound to the data see the
        // update.
        AdfmfJavaUtilities.flushDataChangeEvent();

        if (!downloadOK){
            // Thrown after reporting, so the drawings service is told about the failure before the
            // caller sees it.
            throw new RuntimeException("Download annotations failed (document oraseq: " + documentOraseq +")");
        }
    }
}
