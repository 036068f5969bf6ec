/*
 * Creates an empty marker file named allDrawingsDownloaded in the module-state area of the
 * authenticated user's default project. MarkAllDrawingsDownloaded creates a file with the same
 * name, so both tasks leave the same file behind.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;

public class MarkDrawingsModuleAsInitialized extends ExecutableTask {
  public MarkDrawingsModuleAsInitialized(ExecutionMode executionMode) {
    super(executionMode);
  }

  @Override
  public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
    try {
      final String projectOraseq =
        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
      
      // The module-state file is found by project oraseq and state name, so the marker belongs to
      // one project only.
      File moduleStateJsonFile =
        ApplicationManager.getCurrentApplicationManager().getProjectModuleStateJsonFile(projectOraseq, "allDrawingsDownloaded");
      
      // Parent folders are created first. An existing marker is left untouched because
      // createNewFile then just returns false. Any exception is printed to standard output and
      // dropped, and execute returns null.
      moduleStateJsonFile.getParentFile().mkdirs();
      moduleStateJsonFile.createNewFile();
    }
    catch (Exception e) {
      e.printStackTrace(System.out);
    }

    return null;
  }

  @Override
  public void handleExecutableTaskException(ExecutableTaskException executableTaskException) {
  }

  @Override
  public boolean shouldSkip() throws ExecutableTaskException {
    return false;
  }

  @Override
  public void markComplete() throws ExecutableTaskException {
  }
}
