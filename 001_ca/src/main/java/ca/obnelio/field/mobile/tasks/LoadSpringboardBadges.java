/*
 * Recomputes the new-or-modified RFI count through a static call on Rfi, then flushes pending data
 * change events so bound views can pick up the value; it never skips itself.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.pm.field.rfi.entity.Rfi;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class LoadSpringboardBadges extends ExecutableTask{
    public LoadSpringboardBadges(ExecutionMode executionMode) {
        super(executionMode);
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            Rfi.setNewOrModifiedCnt();
            // Runs after the count is set, so the flushed events carry the updated value rather
            // than the old one.
            AdfmfJavaUtilities.flushDataChangeEvent();
            return null;
        } catch (Exception e) {
            throw new ExecutableTaskException(e);
        }
    }

    public void handleExecutableTaskException(ExecutableTaskException ete) {
        // Any failure reaches the caller as a RuntimeException.
        throw new RuntimeException(ete);
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {

    }
}
