/*
 * Downloads annotation records for the authenticated user's default project from the v1
 * annotations endpoint. It gives DownloadService2 the init and sync URLs, EL progress and status
 * paths, a 100-record limit, a 7-day range and date formats. Before the base download runs,
 * execute sets the drawings bean's initialization label to show that annotations are being
 * fetched. Init-mode failures queue a NavigateToError task and force a task restart.
 */
package ca.obnelio.pm.field.annotations.tasks;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TasksRestartRequired;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.drawings.tasks.NavigateToError;

import java.text.SimpleDateFormat;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadAnnotations extends DownloadService2<AnnotationService> {

  // 100 records at a time
  private int limit = 100;

  // init data range: 7 days
  private int daysRange = 7;

  public DownloadAnnotations(ExecutionMode executionMode) {
    super(executionMode);
    // The execution mode given here is the one handleExecutableTaskException checks, so only an
    // INIT_MODE instance triggers error navigation.
    setGroupedByType(false);
  }

  @Override
  public String getPropertiesOldFileName() {
    return "annotationOld.properties";
  }

  @Override
  public String getPropertiesNewFileName() {
    return "annotationNew.properties";
  }

  @Override
  public String getInitUrl() {
    // The default project oraseq is read fresh on each call; the URL ends with an empty
    // laterThanDate parameter.
    String projOraseq =
      ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
    return "/v1/annotations?projectOraseq=" + projOraseq + "&mode=init&laterThanDate=";
  }

  @Override
  public String getInitProgressEL() {
    return "#{applicationScope.oldAnnotationDownloadProgress}";
  }

  @Override
  public String getInitStatEL() {
    return "#{applicationScope.oldAnnotationDownloadingStat}";
  }

  @Override
  public String getSyncUrl() {
    String projOraseq =
      ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
    return "/v1/annotations?projectOraseq=" + projOraseq + "&mode=sync&laterThanDate=";
  }

  @Override
  public String getSyncProgressEL() {
    return "#{applicationScope.newAnnotationDownloadProgress}";
  }

  @Override
  public String getSyncStatEL() {
    return "#{applicationScope.syncAnnotationInProcess}";
  }

  @Override
  public void downloadMasterData() throws ExecutableTaskException {
  }

  @Override
  public void updateUI() {
  }

  @Override
  public AnnotationService getNewService() {
    return new AnnotationService();
  }

  @Override
  public int getLimit() {
    return limit;
  }

  @Override
  public int getDaysRange() {
    return daysRange;
  }

  @Override
  public void handleExecutableTaskException(ExecutableTaskException ete) {
    // In INIT_MODE, an error navigation task is submitted, the message is stored on the drawings
    // bean and flushed to the UI, and TasksRestartRequired is thrown; in any other mode the
    // exception is dropped here.
    if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
      ExecutableTasks init = new ExecutableTasks("drawingsModuleInit");
      init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
      init.addExecutableTask(new NavigateToError(ExecutionMode.INIT_MODE));
      ApplicationManager.getCurrentApplicationManager().submitTasks(init);
      AdfmfJavaUtilities.setELValue("#{pageFlowScope.DrawingsBean.drawingsInitError}", ete.getMessage());
      AdfmfJavaUtilities.flushDataChangeEvent();
      throw new TasksRestartRequired(ete.getMessage());
    }
  }

  @Override
  public boolean shouldSkip() throws ExecutableTaskException {
    return false;
  }

  @Override
  public void markComplete() throws ExecutableTaskException {
  }

  @Override
  public SimpleDateFormat getParametersDateFormat() {
    // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe; the
    // output has millisecond precision and an offset such as Z for UTC.
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
  }

  @Override
  public SimpleDateFormat getHeaderDateFormat() {
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
  }

  @Override
  public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
    // update current EL value
    AdfmfJavaUtilities.setELValue("#{pageFlowScope.DrawingsBean.initializationTask}", "Downloading Annotations");
    AdfmfJavaUtilities.flushDataChangeEvent();
    // The label is flushed before delegating, so the UI shows it while the download runs rather
    // than after it ends.
    return super.execute(parameters);
  }

}
