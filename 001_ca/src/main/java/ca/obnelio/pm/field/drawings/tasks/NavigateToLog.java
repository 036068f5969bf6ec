/*
 * Opens the drawings log by simulating a tap on the element with id navigateToDrawingsLog, then
 * flushes pending data change events. Failures are not swallowed but reach the task runner as an
 * ExecutableTaskException.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class NavigateToLog extends ExecutableTask {

  public NavigateToLog(ExecutionMode executionMode) {
    super(executionMode);
  }

  @Override
  public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
    try {

      ApplicationManager.getCurrentApplicationManager().tapHtmlElementWithId("navigateToDrawingsLog");

      // The flush comes after the tap, so data change events queued up to this point are delivered
      // to the bound views. If the tap throws, the flush is skipped and the exception path below
      // runs instead.
      AdfmfJavaUtilities.flushDataChangeEvent();
      
      
    }
    catch (Exception e) {
      // Exceptions are printed between banner lines and passed on as an ExecutableTaskException.
      System.out.println("************** EXCEPTION NavigateToLog **************");
      e.printStackTrace();
      System.out.println("************** EXCEPTION NavigateToLog **************");
      throw new ExecutableTaskException(e);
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
