/*
 * Runs the loadRecentProjects method of the pmrfiProjectsDC data control as a task with no inputs
 * and no result, and never skips itself.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

import java.util.ArrayList;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class LoadRecentProjects extends ExecutableTask {
    public LoadRecentProjects(ExecutionMode mode) {
        super(mode);
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            // Passes empty name and value lists because the data control method takes no
            // arguments; any exception it raises is wrapped in an ExecutableTaskException.
            AdfmfJavaUtilities.invokeDataControlMethod("pmrfiProjectsDC", null, "loadRecentProjects", new ArrayList<>(), new ArrayList<>(), null);
            return null;
        }
        catch(Exception e) {
            throw new ExecutableTaskException(e);
        }
    }

    /**
     * Rethrows unchecked, so a failure here is not swallowed.
     */
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {

    }
}
