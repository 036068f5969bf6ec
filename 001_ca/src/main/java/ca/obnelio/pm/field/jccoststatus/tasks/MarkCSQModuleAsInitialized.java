/*
 * Creates an empty module state JSON file for the authenticated user's default project and the
 * current ADF Mobile feature. The file's existence is the only thing written. The task is never
 * skipped, and markComplete and the exception handler do nothing.
 */
package ca.obnelio.pm.field.jccoststatus.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class MarkCSQModuleAsInitialized extends ExecutableTask {

    public MarkCSQModuleAsInitialized(ExecutionMode executionMode) {
        super(executionMode);
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

            File moduleStateJsonFile = ApplicationManager.getCurrentApplicationManager().
            getProjectModuleStateJsonFile(projectOraseq, AdfmfJavaUtilities.getFeatureId());
            // Parent directories that do not exist yet are created first, because createNewFile
            // throws an IOException when its directory is absent.
            moduleStateJsonFile.getParentFile().mkdirs();
            // Returns false without touching the file when it already exists, so running the task
            // again keeps any content already there.
            moduleStateJsonFile.createNewFile();
        } catch (Exception e) {
            // Failures are only printed to standard output; execute still returns null and throws
            // nothing.
            e.printStackTrace(System.out);
        }
      return null;
    }

    public void handleExecutableTaskException(ExecutableTaskException executableTaskException) {
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {
    }
}
