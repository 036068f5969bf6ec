/*
 * A placeholder init-mode task: execute returns null without doing any work, and a reported
 * ExecutableTaskException is rethrown as a RuntimeException.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

public class StartSync extends ExecutableTask {
    public StartSync() {
        super(ExecutionMode.INIT_MODE);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // The task runs only when its mode is INIT_MODE; with the mode the constructor sets, this
        // returns false.
        if(getExecutionMode().sameAs(ExecutionMode.INIT_MODE)){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public Object execute(ExecutableTaskParameter[] etps) throws ExecutableTaskException {
        return null;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
}
