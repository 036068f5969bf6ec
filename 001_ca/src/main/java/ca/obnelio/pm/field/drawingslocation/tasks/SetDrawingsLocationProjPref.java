/*
 * Counts the PmDrawingsLocation rows for the current project and records, in the drawings-location
 * rendered preference set through an EL expression, whether any exist. The count runs as a
 * database operation submitted to the application manager. The task blocks on its future before
 * reading the result, and an interrupted or failed wait sets the preference to false.
 */
package ca.obnelio.pm.field.drawingslocation.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.drawingslocation.service.DrawingsLocationService;

import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class SetDrawingsLocationProjPref extends ExecutableTask {
    public SetDrawingsLocationProjPref(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameter) throws ExecutableTaskException {
        
        try {
            
            // Each selected value is read as an Integer, so the single COUNT(*) column comes back
            // as the first element of a Vector.
            GenericDatabaseOperations.SelectColumn recordCountSelect = new GenericDatabaseOperations.SelectColumn(Integer.class);
            
            OperationParameter[] selectCountParameters = new OperationParameter[3];
            selectCountParameters[0] = new OperationParameter("COLUMN", " COUNT (*) ");
            selectCountParameters[1] = new OperationParameter("TABLE", " PmDrawingsLocation ");
            // Restricts the count to the project whose oraseq the application manager currently
            // holds.
            selectCountParameters[2] = new OperationParameter("WHERE_CLASUSE_CONDITIONS", " PmdlProjOraseq = " + ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
            recordCountSelect.setParameters(selectCountParameters);
            
            Future recordCountSelectFuture = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(recordCountSelect);
            // Blocks until the submitted operation finishes, so that getResult below reads a
            // completed count.
            recordCountSelectFuture.get();
            
            Vector<Integer> countResult = (Vector<Integer>)recordCountSelect.getResult();
            int recordCount = 0;
            
            // A null result leaves recordCount at 0, so the preference ends up false.
            if (countResult != null) {
                recordCount = countResult.firstElement().intValue();
            }
            // For example, a count of 3 sets TRUE and a count of 0 sets FALSE.
            AdfmfJavaUtilities.setELValue(DrawingsLocationService.getDrawingsLocationRenderedPreference(), (recordCount > 0) ? Boolean.TRUE : Boolean.FALSE);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            AdfmfJavaUtilities.setELValue(DrawingsLocationService.getDrawingsLocationRenderedPreference(), Boolean.FALSE);
        }
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException e) {
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // The task is never skipped, so the preference is recomputed on every run.
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
}
