/*
 * Configures the generic DownloadService2 download task for drawing document metadata, with
 * DocumentService as its service. It supplies the drawings type code, the properties file names,
 * the EL expressions for progress and status, the init and sync URL prefixes, a limit of 500 and a
 * days range of 30. In sync mode, after each downloaded batch it fetches every revision file of
 * each drawing one at a time. In init mode, a task failure queues an error-navigation task,
 * publishes the message to the page and asks for a task restart.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TasksRestartRequired;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;

import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadDrawingsMetadata extends DownloadService2<DocumentService> {

    /**
     * Value returned by getLimit; no setter is shown, so it stays 500 for the life of the task.
     */
    private int limit = 500;

    /**
     * Value returned by getDaysRange; fixed at 30, since nothing here changes it.
     */
    private int daysRange = 30;

    public DownloadDrawingsMetadata(ExecutionMode executionMode) {
        super(executionMode);
    }

    public String getTypes(){
        return DocumentTypeService.DRAWINGS_DOC_TYPE;
    }

    public String getPropertiesOldFileName() {
        return "drawingsOld.properties";
    }

    public String getPropertiesNewFileName() {
        return "drawingsNew.properties";
    }

    public String getInitProgressEL() {
        return "#{applicationScope.oldDrawingsDownloadProgress}";
    }

    public String getInitStatEL() {
        return "#{applicationScope.oldDrawingsDownloadingStat}";
    }

    public String getSyncProgressEL() {
        return "#{applicationScope.newDrawingsDownloadProgress}";
    }

    public String getSyncStatEL() {
        return "#{applicationScope.syncDrawingsInProcess}";
    }


    /**
     * Passes the call through to the base class unchanged, so all download work happens there.
     */
    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        return super.execute(parameters);
    }

    /**
     * Left empty, so the master-data step does nothing for drawings.
     */
    @Override
    public void downloadMasterData() throws ExecutableTaskException {

    }

    /**
     * Both URLs end in "laterThanDate=" with no value, so whoever uses them must append the date;
     * init and sync differ only in the mode parameter.
     */
    public String getInitUrl() {
        return "/v1/drawings/downloadMetadata?mode=init&laterThanDate=";
    }

    public String getSyncUrl() {
        return "/v1/drawings/downloadMetadata?mode=sync&laterThanDate=";
    }

    @Override
    public void updateUI() {
    }

    @Override
    public DocumentService getNewService() {
        return new DocumentService();
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getDaysRange() {
        return daysRange;
    }

    public void didFinishDownload()  {
    }

    /**
     * Runs after each batch; in any mode other than SYNC_MODE the batch is ignored.
     */
    public void didFinishDownloadIteration(List<Entity> currentIterationEntities) {

        //in sync mode, download the files of all revisions of each drawing (ie. document)
        if (getExecutionMode().equals(ExecutionMode.SYNC_MODE)) {
            for (Entity e : currentIterationEntities) {
                // The cast sits outside the try, so a batch entity that is not a DocumentEntity
                // throws ClassCastException out of this method.
                DocumentEntity drawing = (DocumentEntity)e;
                RevisionEntity[] revisions = drawing.getRevisions();
                // Declared once per drawing and reassigned for each revision.
                Future future;
                for (RevisionEntity revision : revisions) {
                    try
                    {
                        // Calling get() blocks until this revision's file is done, so revisions
                        // download strictly one after another.
                        future = revision.downloadRevisionFile(drawing, null, false);
                        future.get();
                    }
                    catch (Exception ex) {
                        // A failed revision is only printed; the loop goes on to the next
                        // revision.
                        ex.printStackTrace();
                    }
                    // The on-device path is printed even when the download above failed.
                    System.out.println(revision.accessOnDeviceFilePath());
                }
            }
        }


    }

    /**
     * Only INIT_MODE reacts; in any other mode the exception is swallowed here. The error page is
     * queued and the message is pushed to the page bean before the throw, so the UI can show it
     * while the tasks restart.
     */
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            ExecutableTasks init = new ExecutableTasks("drawingsModuleInit");
            init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
            init.addExecutableTask(new NavigateToError(ExecutionMode.INIT_MODE));
            ApplicationManager.getCurrentApplicationManager().submitTasks(init);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.DrawingsBean.drawingsInitError}", ete.getMessage());
            AdfmfJavaUtilities.flushDataChangeEvent();
            // The method has no throws clause, so TasksRestartRequired must be unchecked; it
            // leaves this handler and reaches the caller.
            throw new TasksRestartRequired(ete.getMessage());
        }
    }

    /**
     * Returns false, so this task is never skipped.
     */
    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
}
