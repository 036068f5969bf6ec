/*
 * An init-mode task that is never skipped and whose execute does no work and returns null. Any
 * ExecutableTaskException handed to its handler is rethrown unchecked as a RuntimeException.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

public class ScheduleSync extends ExecutableTask {
    public ScheduleSync() {
        super(ExecutionMode.INIT_MODE);
        Exception e = new Exception();
        e.printStackTrace();
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] etps) throws ExecutableTaskException {
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // Rethrowing unchecked lets a failure escape a handler signature that declares no checked
        // exceptions.
        throw new RuntimeException(ete);
    }

    public void markComplete() throws ExecutableTaskException {
    }

}
