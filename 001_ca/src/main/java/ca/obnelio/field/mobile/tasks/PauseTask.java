/*
 * Blocks the running thread for five seconds and returns null, never skipping itself.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

public class PauseTask extends ExecutableTask {
    public PauseTask(ExecutionMode mode) {
        super(mode);
    }


    public boolean shouldSkip() {
        return false;
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException ie) {
            // An interrupt ends the pause early and is wrapped as an ExecutableTaskException.
            throw new ExecutableTaskException(ie);
        }
        return null;
    }

    public void markComplete() throws ExecutableTaskException {

    }

    /**
     * Unlike handlers that rethrow, this one only prints the stack trace, so a failed pause does
     * not propagate.
     */
    public void handleExecutableTaskException(ExecutableTaskException e) {
        e.printStackTrace(System.out);
    }

}
