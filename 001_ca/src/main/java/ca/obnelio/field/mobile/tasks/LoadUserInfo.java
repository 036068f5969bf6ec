/*
 * Loads the authenticated user's info and, when that leaves no default project while a connection
 * is available, runs a DownloadUserInfo task inline to fetch it; any failure is wrapped in an
 * ExecutableTaskException.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

public class LoadUserInfo extends ExecutableTask {
    public LoadUserInfo(ExecutionMode executionMode) {
        super(executionMode);
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().loadUserInfo();
            // Both conditions must hold: offline, or with a default project already set, nothing
            // is downloaded and the task simply returns null.
            if(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()==null && ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()==true) {
                // The download task is built in INIT_MODE regardless of this task's own mode.
                ExecutableTask duit = new DownloadUserInfo(ExecutionMode.INIT_MODE);
                duit.runTask();
            }

            return null;
        } catch (Exception e) {
            throw new ExecutableTaskException(e);
        }
    }

    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {

    }
}
