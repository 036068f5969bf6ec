/*
 * Sets the DrawingsManager data control's refreshing flag to the boolean held by this task, then
 * flushes data change events so the new value is delivered. The constructor always passes
 * SYNC_MODE, and callers cannot choose another mode.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class SetDrawingsSyncState extends ExecutableTask {

  /**
   * This is the value sent when execute runs. setSyncState can change it until then, and execute
   * reads whatever value is current.
   */
  private boolean syncState;

  public SetDrawingsSyncState(boolean syncState) {
    super(ExecutionMode.SYNC_MODE);
    this.syncState = syncState;
  }

  @Override
  public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
    try {

      // pnames, params and ptypes are matched by index. The single argument is named refreshing,
      // its value is syncState boxed to Boolean, and its type is Boolean.class.
      List<String> pnames = new ArrayList<>();
      pnames.add("refreshing");
      List<Object> params = new ArrayList<>();
      params.add(syncState);
      List<Class> ptypes = new ArrayList<>();
      ptypes.add(Boolean.class);

      AdfmfJavaUtilities.invokeDataControlMethod("DrawingsManager", null, "setRefreshing", pnames, params, ptypes);

      AdfmfJavaUtilities.flushDataChangeEvent();
    }
    catch (Exception e) {
      // Errors are printed between banner lines and then dropped. execute still returns null, and
      // the task sequence is not stopped.
      System.out.println("************** EXCEPTION GoToLog **************");
      e.printStackTrace();
      System.out.println("************** EXCEPTION GoToLog **************");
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

  public void setSyncState(boolean syncState) {
    this.syncState = syncState;
  }

  public boolean isSyncState() {
    return syncState;
  }
}
