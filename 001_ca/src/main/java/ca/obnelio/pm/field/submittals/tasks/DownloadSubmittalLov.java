/*
 * A task that refreshes the submittal-status list by building a fresh SubmittalStatusService and
 * calling its downloadRecord with true. Any failure becomes an ExecutableTaskException. shouldSkip
 * makes the task skip whenever the application reports no connection.
 */
package ca.obnelio.pm.field.submittals.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.submittals.datacontrol.SubmittalStatusService;

public class DownloadSubmittalLov extends ExecutableTask {
    public DownloadSubmittalLov(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameters) throws ExecutableTaskException {
        try {
            SubmittalStatusService submittalStatus = new SubmittalStatusService();
            submittalStatus.downloadRecord(true);
        } catch (Exception e) {
            // The new exception carries neither the cause nor the message of e.
            throw new ExecutableTaskException();
        }
        // The task yields no result value.
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete){


    }


    @Override
    public boolean shouldSkip() throws ExecutableTaskException{
        // Skips when offline, returning true, and runs when a connection is available.
        if(!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void markComplete() throws ExecutableTaskException {

    }
}
