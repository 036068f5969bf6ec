/*
 * Looks up the DrawingsDownloadService data control instance and calls its updateFilters method
 * directly. The other tasks in this package go through invokeDataControlMethod instead.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.pm.field.drawings.service.DrawingsDownloadService;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class UpdateDrawingsFilters extends ExecutableTask {
  public UpdateDrawingsFilters(ExecutionMode executionMode) {
    super(executionMode);
  }

  @Override
  public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
    try {
     
      // getDataControlProvider returns the provider instance, which is cast here to
      // DrawingsDownloadService. A failed cast, a failed lookup or an error inside updateFilters
      // is caught, printed and dropped, and execute returns null.
      DrawingsDownloadService ddService =
        (DrawingsDownloadService)AdfmfJavaUtilities.getDataControlProvider("DrawingsDownloadService");
      
      ddService.updateFilters();
    }
    catch (Exception e) {
      e.printStackTrace();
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
