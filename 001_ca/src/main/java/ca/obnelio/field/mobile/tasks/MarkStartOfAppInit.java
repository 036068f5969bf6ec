/*
 * Opens the app initialization sequence: constructing it sets applicationScope.initComplete to
 * false, and executing it calls startInitialization on the dashboard data control. The ran flag,
 * set by markComplete and exposed by didRun, makes shouldSkip return true afterwards so the same
 * instance does not start initialization twice.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

import java.util.ArrayList;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class MarkStartOfAppInit extends ExecutableTask {
    private boolean ran = false;

    public MarkStartOfAppInit(ExecutionMode executionMode) {
        super(executionMode);
        // Set at construction rather than in execute, so the flag reads false even before the task
        // runs.
        AdfmfJavaUtilities.setELValue("#{applicationScope.initComplete}", Boolean.valueOf(false));
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        if(ran==true) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * This will call the dashboard data control start initialization method.
     */
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            AdfmfJavaUtilities.invokeDataControlMethod("DashboardDataControl", null, "startInitialization", new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            return null;
        }
        catch (Exception ie) {
            throw new ExecutableTaskException(ie);
        }
    }

    public void markComplete() throws ExecutableTaskException {
        ran=true;
    }

    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    /**
     * Reports whether markComplete has been called on this instance.
     */
    public boolean didRun() {
        return ran;
    }
}
