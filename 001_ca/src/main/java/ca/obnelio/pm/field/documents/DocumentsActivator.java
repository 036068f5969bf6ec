/*
 * Runs once to have the DocumentTypeService data control load the document types, with addAllRow
 * set to true.
 */
package ca.obnelio.pm.field.documents;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DocumentsActivator implements Runnable {
    /**
     * Cleared in the finally block, so later runs return at once even when the first load threw.
     */
    private boolean firstRun = true;

    public DocumentsActivator() {
    }

    @Override
    public void run() {
        if (!firstRun) {
            /*
            * The document types are only loaded the first time this activator runs.
            */
            return;
        }
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("addAllRow");
            params.add(true);
            ptypes.add(boolean.class);
            // Calls loadDocumentTypes by name through the data control layer. The three lists give
            // the one parameter's name, value and type in matching positions.
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "loadDocumentTypes",
                                                       pnames, params, ptypes);       
        } catch (Exception e) {
            // Failures are only printed; run never throws.
            System.out.println("************** Exception in DocumentsActivator **************");
            e.printStackTrace(System.out);
            System.out.println("************** Exception in DocumentsActivator **************");
        } finally {
            firstRun = false;
        }
    }
}
