/*
 * Downloads annotation records for the authenticated user's default project from the v2
 * annotations endpoint. It gives DownloadService2 the init and sync URLs, EL progress and status
 * paths, the record limit, the day range and the date formats. After each download iteration, the
 * records received are turned into xfdf file downloads, which run one at a time as media
 * operations. Failures in init mode queue an error-navigation task and force a task restart.
 */
package ca.obnelio.pm.field.annotations.tasks;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TasksRestartRequired;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.annotations.service.DownloadXfdfFile;
import ca.obnelio.pm.field.drawings.tasks.NavigateToError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * downloads annotation records for the default project and, after each
 * iteration, downloads the xfdf file of every annotation received
 */
public class DownloadAnnotationRecords extends DownloadService2<AnnotationService> {

  // 100 records at a time
  private int limit = 100;

  // init data range: 7 days
  private int daysRange = 7;

  public static final String PROPERTIES_NEW_FILE_NAME = "annotationNew.properties";

  /**
   * setGroupedByType(false) keeps records ungrouped by type, and the execution mode passed in is
   * what handleExecutableTaskException later compares against INIT_MODE.
   */
  public DownloadAnnotationRecords(ExecutionMode executionMode) {
    super(executionMode);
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
    // The project oraseq is read on each call rather than cached, so the URL always follows the
    // current default project; the URL ends with an empty laterThanDate parameter.
    String projOraseq =
      ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
    return "/v2/annotations?projectOraseq=" + projOraseq + "&mode=init&laterThanDate=";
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
    return "/v2/annotations?projectOraseq=" + projOraseq + "&mode=sync&laterThanDate=";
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
    // Only INIT_MODE failures are handled: a NavigateToError task is submitted in a
    // drawingsModuleInit group, the message is written to the drawings bean and flushed, and
    // TasksRestartRequired is thrown. In other modes nothing happens here.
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
    // Each call builds a new formatter because SimpleDateFormat is not thread-safe; the pattern
    // keeps milliseconds and an ISO 8601 offset, written as Z for UTC.
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
  }

  @Override
  public SimpleDateFormat getHeaderDateFormat() {
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
  }

  @Override
  public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
    return super.execute(parameters);
  }

  /**
   * downloads the xfdf files of the annotations received in the current
   * iteration, waiting for each download to finish before starting the next
   * 
   * @param currentIterationEntities annotation records of the current iteration
   */
  @Override
  public void didFinishDownloadIteration(List<Entity> currentIterationEntities) {
    // Every download is built before any runs. An entity that is not an Annotation fails the cast
    // and is logged and skipped, so one bad record does not stop the rest; an empty list does
    // nothing.
    ArrayList<DownloadXfdfFile> downloads = new ArrayList();
    ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();

    //load downloads
    Entity entity;
    Annotation annotation;
    DownloadXfdfFile download;
    for (Object o : currentIterationEntities) {
      try {
        entity = (Entity)o;
        annotation = (Annotation)entity;
        download = new DownloadXfdfFile(annotation);
        downloads.add(download);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    //run each download as a media operation and wait for it
    for (DownloadXfdfFile d : downloads) {
      try {
        // future.get blocks until this file finishes, so xfdf downloads run strictly one after
        // another. A null future is not waited on, and any failure is logged before the loop moves
        // on.
        Future future = appMng.executeMediaOperation(d);
        if (future != null) {
          future.get();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }


}
