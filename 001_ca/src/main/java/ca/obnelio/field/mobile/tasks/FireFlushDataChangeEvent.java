/*
 * One-step task that flushes pending ADF data change events, pushing values set earlier, such as
 * application-scope EL values, out to the UI. It never skips, ignores its parameters, has no
 * completion step, and rethrows a failure unchecked.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class FireFlushDataChangeEvent extends ExecutableTask {
    public FireFlushDataChangeEvent(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        AdfmfJavaUtilities.flushDataChangeEvent();
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
}
