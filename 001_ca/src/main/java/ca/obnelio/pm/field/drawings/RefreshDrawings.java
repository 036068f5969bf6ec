/*
 * Wraps a drawings refresh as an executable task and defaults to SYNC_MODE when no mode is given.
 * When a connection is available, execute invokes refreshDrawings on the "DrawingsManager" data
 * control with empty name and value lists; offline it does nothing. It always returns null, never
 * asks to be skipped, and its completion and exception hooks do nothing.
 */
package ca.obnelio.pm.field.drawings;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class RefreshDrawings extends ExecutableTask {
    public RefreshDrawings() {
        super(ExecutionMode.SYNC_MODE);
    }

    public RefreshDrawings(ExecutionMode executionMode) {
        super(executionMode);
    }

    public Object execute(ExecutableTaskParameter [] parameters) throws ExecutableTaskException {
        try {
            // Only execute if connection available
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                // Call refreshDrawings DC method
                List pnames = new ArrayList();
                List params = new ArrayList();
                AdfmfJavaUtilities.invokeDataControlMethod("DrawingsManager", null, "refreshDrawings", pnames, params, null);
            }
        } catch (Exception e) {
            // Exceptions from the data-control call are printed and not rethrown, so execute never
            // fails because of them.
            e.printStackTrace();
        }

        return null;
    }

    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {
    }
}
