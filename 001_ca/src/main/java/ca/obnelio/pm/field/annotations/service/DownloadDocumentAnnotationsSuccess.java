/*
 * Web-service hook that runs after a document's annotation download and reports downloadOK to
 * DrawingsDownloadService.didFinishDocumentAnnotationsDownload. It takes that value from whether
 * the downloaded mark file exists.
 */
package ca.obnelio.pm.field.annotations.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.util.WebServiceHook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadDocumentAnnotationsSuccess implements WebServiceHook {
    private long documentOraseq;

    public DownloadDocumentAnnotationsSuccess(long documentOraseq) {
        this.documentOraseq = documentOraseq;
    }

    @Override
    public void execute() {
        System.out.println("INFO Document-annotations download was successful for document oraseq " + documentOraseq);

        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        File docWithAnnotationsMark = new File(appMng.getXfdfsDownloadedPath(appMng.getProjectOraseq(), documentOraseq));

        // downloadOK can still be false here if the mark file was never created or has since been
        // removed.
        boolean downloadOK = docWithAnnotationsMark.exists();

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

            // Unlike the other two hooks, no feature context is set first, so the call runs in
            // whatever context is current.
            AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null,
                    "didFinishDocumentAnnotationsDownload", argNames, argVals, argTypes);

        } catch (Exception e) {
            // Errors are only printed; this hook does not signal failure to its caller.
            e.printStackTrace();
        }
    }
}
