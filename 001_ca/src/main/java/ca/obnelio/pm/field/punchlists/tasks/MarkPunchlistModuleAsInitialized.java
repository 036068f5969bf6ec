/*
 * Task that records the punchlist module as initialized for the signed-in user's default project
 * by making sure a module-state JSON file exists for that project and module. execute resolves the
 * file through the current ApplicationManager, creates any missing parent folders and then an
 * empty file, and returns null.
 */
package ca.obnelio.pm.field.punchlists.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;

public class MarkPunchlistModuleAsInitialized extends ExecutableTask {
    public MarkPunchlistModuleAsInitialized(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {

    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            File moduleStateJsonFile = ApplicationManager.getCurrentApplicationManager().getProjectModuleStateJsonFile(projectOraseq, "ca.obnelio.pm.field.punchlists");
            // Directories must exist first because createNewFile fails when the parent folder is
            // missing; an existing file is left as it is.
            moduleStateJsonFile.getParentFile().mkdirs();
            moduleStateJsonFile.createNewFile();
        } catch (Exception e) {
            // Any failure is only printed, so the task still ends without throwing.
            e.printStackTrace(System.out);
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
