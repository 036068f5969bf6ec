/*
 * Web-service hook that reports a failed annotation download for one document by calling
 * DrawingsDownloadService.didFinishDocumentAnnotationsDownload in the drawings feature with
 * downloadOK set to false.
 */
package ca.obnelio.pm.field.annotations.service;

import ca.obnelio.maf.net.util.WebServiceHook;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadDocumentAnnotationsFailure implements WebServiceHook {
    private long documentOraseq;

    public DownloadDocumentAnnotationsFailure(long documentOraseq) {
        this.documentOraseq = documentOraseq;
    }

    @Override
    public void execute() {
        System.out.println("WARNING Document annotations download failed for document oraseq " + documentOraseq);

        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        // The feature context is switched first so the data-control call below runs in the
        // drawings feature.
        fcm.setCurrentFeatureContextId("ca.obnelio.pm.field.drawings");

        try {
            List argNames = new ArrayList();
            List argVals = new ArrayList();
            List argTypes = new ArrayList();

            argNames.add("drawingOraseq");
            argNames.add("downloadOK");
            argVals.add(documentOraseq);
            argVals.add(false);
            argTypes.add(long.class);
            // Names, values and types are matched by position, so the three lists must stay in the
            // same order as the method's parameters.
            argTypes.add(boolean.class);

            AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null,
                    "didFinishDocumentAnnotationsDownload", argNames, argVals, argTypes);

        } catch (Exception e) {
            // A failed call is only printed and does not propagate to the caller.
            e.printStackTrace();
        }
    }
}
