/*
 * Moves the app to its error view by simulating a tap on the HTML element with id navigateToError
 * through the current ApplicationManager. Unlike the marker and data-control tasks in this
 * package, it does not swallow a failure but rethrows it to the task runner.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

public class NavigateToError extends ExecutableTask {

  public NavigateToError(ExecutionMode executionMode) {
    super(executionMode);
  }

  /**
   * Returns null on success. handleExecutableTaskException and markComplete do nothing, and
   * shouldSkip returns false, so the task never asks to be skipped.
   */
  @Override
  public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
    try {
      // Any exception is printed between banner lines and passed on as an ExecutableTaskException.
      ApplicationManager.getCurrentApplicationManager().tapHtmlElementWithId("navigateToError");
    } catch (Exception e) {
      System.out.println("************** EXCEPTION GoToLog **************");
      e.printStackTrace();
      System.out.println("************** EXCEPTION GoToLog **************");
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
