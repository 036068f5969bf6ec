/*
 * Configures a download task for punch lists. The constructor installs a
 * PunchlistPayloadResponseProcessor built with the same execution mode, so each response page is
 * parsed and saved by that processor. The getters supply init and sync URLs built from the
 * authenticated user's default project, plus the EL expressions for progress and status. execute
 * shows an init-mode status label before delegating to super.execute. In init mode,
 * handleExecutableTaskException queues a navigation to the error page, publishes the message and
 * stops initialization.
 */
package ca.obnelio.pm.field.punchlists.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TasksRestartRequired;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.Download;
import ca.obnelio.pm.field.drawings.tasks.NavigateToError;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadPunchlists extends Download {
  
  public DownloadPunchlists(ExecutionMode executionMode) {
    super(executionMode);
    // The processor takes the mode from getExecutionMode(), so records are saved with override
    // only when this task runs in SYNC_MODE.
    this.setResponseProcessor(new PunchlistPayloadResponseProcessor(this.getExecutionMode()));
  }
  
  @Override
  public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
    // A failure while updating the status label is printed and swallowed, so the download still
    // proceeds through super.execute.
    try {
      if (this.getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
        //Update initialization status
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.PunchlistsBean.initializationTask}", "Downloading Punch Lists");
        AdfmfJavaUtilities.flushDataChangeEvent();
      }
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    return super.execute(parameters);

  }

  public String getPropertiesOldFileName() {
    return "punchlistsOld.properties";
  }
  public String getPropertiesNewFileName() {
    return "punchlistsNew.properties";
  }
  
  /**
   * For a default project oraseq of "42" this yields
   * "/v1/punchlists?projectOraseq=42&mode=init&laterThanDate=", with laterThanDate left empty; a
   * null oraseq is concatenated as the text "null".
   */
  public String getInitUrl() {
    String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
    return "/v1/punchlists?projectOraseq=" + projOraseq + "&mode=init&laterThanDate=";
  }
  
  public String getInitProgressEL() {
    return "#{applicationScope.oldPunchlistsDownloadProgress}";
  }
  
  public String getInitStatEL() {
    return "#{applicationScope.oldPunchlistsDownloadingStat}";
  }
  
  /**
   * Same as getInitUrl except mode=sync.
   */
  public String getSyncUrl() {
    String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
    return "/v1/punchlists?projectOraseq=" + projOraseq + "&mode=sync&laterThanDate=";
  }
  
  public String getSyncProgressEL() {
    return "#{applicationScope.newPunchlistsDownloadProgress}";
  }
  
  public String getSyncStatEL() {
    return "#{applicationScope.syncPunchlistsInProcess}";
  }
  
  public void handleExecutableTaskException(ExecutableTaskException ete) {
    // Outside INIT_MODE the exception is neither reported nor rethrown here, so the method returns
    // normally.
    if (this.getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
      //Build up error message navigation task wrappers.
      ExecutableTasks init = new ExecutableTasks<>("PunchlistsDownload");
      init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
      init.addExecutableTask(new NavigateToError(ExecutionMode.INIT_MODE));
      try {
        // Waits one second before submitting the navigation; an interrupt ends the wait early and
        // is ignored.
        Thread.sleep(1000);
      } catch (InterruptedException e) {}
      ApplicationManager.getCurrentApplicationManager().submitTasks(init);
      
      // Set the initialization feature wide error message.
      AdfmfJavaUtilities.setELValue("#{pageFlowScope.CommonBean.initializationError}", ete.getMessage());
      AdfmfJavaUtilities.flushDataChangeEvent();
      
      // Throw the error message exception to stop the initialization
      throw new TasksRestartRequired(ete.getMessage());
    }
  }
  
  /**
   * Returning false means this download is never reported as skippable.
   */
  public boolean shouldSkip() {
    return false;
  }

}
