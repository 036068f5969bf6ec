/*
 * Task that moves the app to the punchlist log by simulating a tap on a page element through the
 * current ApplicationManager. shouldSkip returns false, so this class never asks to be skipped,
 * and execute returns null once the tap call returns.
 */
package ca.obnelio.pm.field.punchlists.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

public class NavigateToPunchlistLog extends ExecutableTask{
    public NavigateToPunchlistLog(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {

        try {
            // The id must match an element present in the page shown when the task runs; a failing
            // tap surfaces as the exception handled below.
            ApplicationManager.getCurrentApplicationManager()
                              .tapHtmlElementWithId("navigateToPunchlistsLog");
        } catch (Exception e) {
            // Errors are printed between banners and passed on as an ExecutableTaskException.
            System.out.println("************** EXCEPTION GoToLog **************");
            e.printStackTrace();
            System.out.println("************** EXCEPTION GoToLog **************");
            throw new ExecutableTaskException(e);
        }

        return null;
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
}
