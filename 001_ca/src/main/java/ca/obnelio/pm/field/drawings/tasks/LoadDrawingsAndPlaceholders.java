/*
 * Asks the DrawingsDownloadService data control to run its initLog method with no arguments, as
 * one step in a task sequence. The task keeps no state, never asks to be skipped and never fails
 * the sequence.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class LoadDrawingsAndPlaceholders extends ExecutableTask {

  public LoadDrawingsAndPlaceholders(ExecutionMode executionMode) {
    super(executionMode);
  }
 
  @Override
  public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
    try {
      
      List<String> pnames = new ArrayList<>();
      List<Object> params = new ArrayList<>();
      List<Class> ptypes = new ArrayList<>();

      // The three lists are passed empty because initLog takes no arguments. Any failure of the
      // call is printed and swallowed, so execute still returns null.
      AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "initLog", pnames, params, ptypes);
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
