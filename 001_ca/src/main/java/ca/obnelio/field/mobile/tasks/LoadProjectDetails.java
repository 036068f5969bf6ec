/*
 * Calls the loadCurrentProjectDetails method of the pmrfiProjectsDC data control with empty
 * argument lists. The task never skips and has no completion step.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

import java.util.ArrayList;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class LoadProjectDetails extends ExecutableTask {
    public LoadProjectDetails(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {

        try {
            AdfmfJavaUtilities.invokeDataControlMethod("pmrfiProjectsDC", null, "loadCurrentProjectDetails", new ArrayList<>(),
                                                        new ArrayList<>(), null);

        } catch (Exception e) {
            // The failure is wrapped here, and the empty handler below neither logs nor rethrows
            // it.
            throw new ExecutableTaskException(e);
        }


        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
}
