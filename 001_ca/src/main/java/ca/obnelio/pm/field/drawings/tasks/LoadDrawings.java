/*
 * An ExecutableTask whose execute calls three data-control methods in order:
 * clearAndLoadDocumentType on DocumentTypeService with the drawings type code, then
 * checkDrawingHasErrors on DrawingsManager, then calculateTotalNumberOfDrawings on
 * DocumentService. An exception in any of them is printed and stops the remaining calls. execute
 * always returns null and never throws.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class LoadDrawings extends ExecutableTask {

    public LoadDrawings(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        
        // load all drawings into the data controls
        try {

            // Parallel name, value and type lists for the single typeCode argument; the later
            // calls take no arguments and pass empty lists.
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            
            pnames.add("typeCode");
            params.add(DocumentTypeService.DRAWINGS_DOC_TYPE);
            ptypes.add(String.class);
            
            //load all drawings and revisions
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService",
                        null, "clearAndLoadDocumentType", pnames, params, ptypes);

            //check whether any of the loaded drawings has errors
            AdfmfJavaUtilities.invokeDataControlMethod("DrawingsManager",
                        null, "checkDrawingHasErrors", new ArrayList(), new ArrayList(), new ArrayList());
            //calculate the total number of drawings
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentService",
                                    null, "calculateTotalNumberOfDrawings", new ArrayList(), new ArrayList(), new ArrayList());

        } catch (Exception e) {
            // Any failure lands here and skips the calls after it. It is only printed, so the task
            // still ends normally with null.
            System.out.println("************** EXCEPTION LoadDrawings **************");
            e.printStackTrace();
            System.out.println("************** EXCEPTION LoadDrawings **************");
        }
        
        return null;
    }

    /**
     * Empty, so exceptions reported for this task are ignored.
     */
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        
    }

    /**
     * Returns false, so the task always runs.
     */
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
}
