/*
 * Moves to the log screen by tapping the HTML element with id navigateToCSQLog through the current
 * ApplicationManager. The task is never skipped, and its completion and exception hooks do
 * nothing.
 */
package ca.obnelio.pm.field.jccoststatus.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

public class NavigateToCSQLog extends ExecutableTask {
    
    public NavigateToCSQLog(ExecutionMode executionMode) {
        super(executionMode);
    }
    
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            ApplicationManager.getCurrentApplicationManager().tapHtmlElementWithId("navigateToCSQLog");
        } catch (Exception e) {
            // Any failure is printed between marker lines and passed on as an ExecutableTaskException.
            System.out.println("************** EXCEPTION GoToLog **************");
            e.printStackTrace();
            System.out.println("************** EXCEPTION GoToLog **************");
            // Only the message is carried over and the original exception is not attached as a
            // cause, so its stack trace survives only in the printed output above.
            throw new ExecutableTaskException(e.getMessage());
        }
        
        return null;
    }
    
    public void handleExecutableTaskException(ExecutableTaskException executableTaskException) {
    }
    
    public boolean shouldSkip() throws ExecutableTaskException {
        // Always false, so the tap runs in every execution.
        return false;
    }
    
    public void markComplete() throws ExecutableTaskException {
    }
}
