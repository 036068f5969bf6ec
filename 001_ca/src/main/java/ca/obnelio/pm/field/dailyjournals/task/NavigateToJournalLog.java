/*
 * Task whose execute taps the page element with id navigateToJournalsLog through the current
 * ApplicationManager and returns null; shouldSkip returns false, and the exception handler and
 * markComplete are empty.
 */
package ca.obnelio.pm.field.dailyjournals.task;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

public class NavigateToJournalLog extends ExecutableTask{
    /**
     * The mode is only passed on to the base task; execute does not read it.
     */
    public NavigateToJournalLog(ExecutionMode executionMode) {
        super(executionMode);
    }
    
    @Override
    public Object execute(ExecutableTaskParameter executableTaskParameter[]) throws ExecutableTaskException {
        try {
            // The id must match the element on the current page. A failure is printed between
            // marker lines and passed on as an ExecutableTaskException.
            ApplicationManager.getCurrentApplicationManager().tapHtmlElementWithId("navigateToJournalsLog");
        } catch (Exception e) {
            System.out.println("************** EXCEPTION GoToLog **************");
            e.printStackTrace();
            System.out.println("************** EXCEPTION GoToLog **************");
            throw new ExecutableTaskException(e);
        }
        return null;
    }
    
    /**
     * The body is empty, so no exception passed here gets further handling in this class.
     */
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    
    }
    
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // The task is never skipped, so the tap runs each time the task is executed.
        return false;
    }
    
    @Override
    public void markComplete() throws ExecutableTaskException {
    }
}
