/*
 * Task whose execute finds the signed-in user's default project through ApplicationManager,
 * resolves that project's state file for the daily journal module and creates it as an empty file;
 * shouldSkip returns false and the other hooks do nothing.
 */
package ca.obnelio.pm.field.dailyjournals.task;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;

/**
 * Task that creates the module-state file for the authenticated user's default project, under the
 * id "ca.obnelio.pm.field.dailyJournal".
 */
public class MarkJournalModuleAsInitialized extends ExecutableTask {
    public MarkJournalModuleAsInitialized(ExecutionMode executionMode) {
        super(executionMode);
    }
    
    @Override
    public Object execute(ExecutableTaskParameter executableTaskParameter[]) throws ExecutableTaskException {
        try {
            String projectOraseq =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            File moduleStateJsonFile =
                ApplicationManager.getCurrentApplicationManager().getProjectModuleStateJsonFile(projectOraseq,
                                                                                                "ca.obnelio.pm.field.dailyJournal");

            // Parent folders are made first because createNewFile fails when its directory is
            // missing; both calls leave an existing folder or file as it is, so a rerun keeps the
            // existing file's content.
            moduleStateJsonFile.getParentFile().mkdirs();
            moduleStateJsonFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return null;
    }
    
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    
    }
    
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }
    
    @Override
    public void markComplete() throws ExecutableTaskException {
    }
}
