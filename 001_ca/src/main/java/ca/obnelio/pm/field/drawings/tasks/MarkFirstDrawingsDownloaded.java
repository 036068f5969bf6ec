/*
 * Marks that the first drawings have been downloaded for the authenticated user's default project.
 * It creates an empty firstDrawingsDownloaded file in that project's module-state area and writes
 * no content into it.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;

public class MarkFirstDrawingsDownloaded extends ExecutableTask {
  public MarkFirstDrawingsDownloaded(ExecutionMode executionMode) {
    super(executionMode);
  }

  @Override
  public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
    try {
      final String projectOraseq =
        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
      
      File file =
        ApplicationManager.getCurrentApplicationManager().getProjectModuleStateJsonFile(projectOraseq, "firstDrawingsDownloaded");
      
      // Missing parent folders are made before the file is created. If the file already exists,
      // createNewFile returns false and keeps it, so running the task again changes nothing.
      // Failures are only printed to standard output and never stop the task sequence.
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
