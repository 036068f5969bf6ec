/*
 * Reads the first task parameter's value as a String and returns null; it never skips itself.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

public class PrintCurrentTime extends ExecutableTask {
    public PrintCurrentTime(ExecutionMode executionMode) {
        super(executionMode);
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            // Needs at least one parameter: a null or empty array, or a non-null value that is not
            // a String, throws and is wrapped as an ExecutableTaskException.
            String value = (String)parameters[0].getValue();

            return null;
        } catch (Exception e) {
            throw new ExecutableTaskException(e);
        }
    }

    /**
     * Surfaces that failure as a RuntimeException.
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
