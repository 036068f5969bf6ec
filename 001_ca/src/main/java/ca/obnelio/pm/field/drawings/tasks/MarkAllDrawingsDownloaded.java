/*
 * Records that all drawings have been downloaded for the authenticated user's default project. It
 * does this by creating an empty allDrawingsDownloaded file in that project's module-state area,
 * and nothing is written into the file.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;

public class MarkAllDrawingsDownloaded extends ExecutableTask {
  public MarkAllDrawingsDownloaded(ExecutionMode executionMode) {
    super(executionMode);
  }

  @Override
  public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
    try {
      final String projectOraseq =
        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
      
      // The state file is looked up by project oraseq and state name, so the marker is kept per
      // project.
      File file =
        ApplicationManager.getCurrentApplicationManager().getProjectModuleStateJsonFile(projectOraseq, "allDrawingsDownloaded");
      
      // mkdirs creates any missing parent folders first, so createNewFile does not fail on a
      // missing directory. If the file already exists, createNewFile returns false and leaves it
      // as it is, so running the task again changes nothing. Errors go to standard output and are
      // not rethrown.
      file.getParentFile().mkdirs();
      file.createNewFile();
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
