/*
 * Configures the generic paged downloader for the drawings document type. It supplies the
 * properties file names, the EL expressions for progress and status, the init and sync URLs built
 * from the user's default project, a page limit of 100, a 30-day range and a
 * DrawingsDownloadService. After each non-empty page, didFinishDownloadIteration may record the
 * expected drawing count, logs the page's drawings through the data control, and requests each
 * drawing's latest-revision files. When the whole download finishes, annotationNew.properties is
 * written and seeded with the lastSyncDate from the old properties file.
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
import ca.obnelio.pm.field.drawings.service.DrawingsDownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadDrawingCurrentSet extends DownloadService2<DrawingsDownloadService> {
    /**
     * Returned by getLimit as the page size and never changed in this class.
     */
    private int limit = 100;
    private int daysRange = 30;
    private int nextIndex = 0;

    public DownloadDrawingCurrentSet(ExecutionMode executionMode) {
        super(executionMode);
    }

    @Override
    public String getTypes() {
        return DocumentTypeService.DRAWINGS_DOC_TYPE;
    }

    @Override
    public String getPropertiesOldFileName() {
        return "drawingCurrentSetOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "drawingCurrentSetNew.properties";
    }

    @Override
    public String getInitProgressEL() {
        return "#{applicationScope.oldDrawingCurrentSetDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldDrawingCurrentSetDownloadingStat}";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newDrawingCurrentSetDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncDrawingCurrentSetInProcess}";
    }

    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameters) throws ExecutableTaskException {
        // Pending data change events are pushed to the UI before the base class starts the
        // download.
        AdfmfJavaUtilities.flushDataChangeEvent();
        return super.execute(executableTaskParameters);
    }

    @Override
    public void downloadMasterData() throws ExecutableTaskException {

    }

    @Override
    public String getInitUrl() {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // The query ends with "laterThanDate=", so a date string appended to this result becomes
        // that parameter's value.
        return "/v1/drawings/current-set-and-hidden-annotations?projectOraseq=" + projOraseq + "&laterThanDate=";
    }

    @Override
    public String getSyncUrl() {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // This is the same endpoint as the init URL with "mode=sync" added before the date
        // parameter.
        return "/v1/drawings/current-set-and-hidden-annotations?projectOraseq=" + projOraseq + "&mode=sync&laterThanDate=";
    }

    @Override
    public void updateUI() {
    }

    @Override
    public DrawingsDownloadService getNewService() {
        return new DrawingsDownloadService();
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
    public void handleExecutableTaskException(ExecutableTaskException e) {
        // Only init mode reacts. In other modes the exception is dropped here.
        if(getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            ExecutableTasks init = new ExecutableTasks("drawingsModuleInit");
            init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
            init.addExecutableTask(new NavigateToError(ExecutionMode.INIT_MODE));
            ApplicationManager.getCurrentApplicationManager().submitTasks(init);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.DrawingsBean.drawingsInitError}", e.getMessage());
            AdfmfJavaUtilities.flushDataChangeEvent();

            // The navigation task and the error message are set up before this throw, so the error
            // page has the text to show when the restart happens.
            throw new TasksRestartRequired(e.getMessage());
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
    public void didFinishDownload() {
        try {
            // Any failure, including an I/O error, is printed and not rethrown.
            createAnnotationNewPropertyFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didFinishDownloadIteration(List<Entity> currentIterationEntities){
        // An empty page returns early, so nothing is logged or counted for it.
        if(currentIterationEntities.size() == 0)
            return;

        int tot = currentIterationEntities.size();
        try{
            // The call serves only as a probe: an exception is taken to mean the total is not yet
            // stored.
            DrawingDownloadMonitor.getTotalToBeDownloadedFromLocalStorage();
        }catch (Exception e){
            //info is not saved in local storage file, create it now.
            try {
                List setNames = new ArrayList();
                List setVals = new ArrayList();
                List setTypes = new ArrayList();
                setNames.add("numberOfDrawingsToBeDownloaded");
                // The stored total is the size of the page being processed, for example 100 when a
                // full page at the limit arrives.
                setVals.add(tot);
                setTypes.add(int.class);
                // The names, values and types lists are parallel: entry i of each describes
                // argument i.
                AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "setNumberOfDrawingsToBeDownloaded",
                        setNames, setVals, setTypes);

                List loadNames = new ArrayList();
                List loadVals = new ArrayList();
                List loadTypes = new ArrayList();
                loadNames.add("numberOfDrawingsToBeDownloaded");
                loadVals.add(tot);
                loadTypes.add(int.class);
                // The placeholder load receives the same count that was just set.
                AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "loadFromDbAndAddPlaceholders",
                        loadNames, loadVals, loadTypes);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try{
                String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
                // Creates the "firstDrawingsDownloaded" marker file. mkdirs runs first so that
                // createNewFile does not fail because the directory is missing.
                File file  = ApplicationManager.getCurrentApplicationManager().getProjectModuleStateJsonFile(projectOraseq, "firstDrawingsDownloaded");
                file.getParentFile().mkdirs();
                file.createNewFile();
            }catch (IOException ioe){
                ioe.printStackTrace();
            }
        }

        try {
            //Add the downloaded drawings to the log. Occurs regardless of iteration success
            List addNames = new ArrayList();
            List addVals = new ArrayList();
            List addTypes = new ArrayList();
            addNames.add("currentIterationEntities");
            addVals.add(currentIterationEntities);
            addTypes.add(List.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "addDownloadedDrawingsToLog",
                    addNames, addVals, addTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }


        for(Entity d : currentIterationEntities){
            DocumentEntity drawing = (DocumentEntity)d;

            // Each entity must be a DocumentEntity with at least one revision. Element 0 is taken
            // as the latest and set on the drawing before its files are requested.
            RevisionEntity latestRevision = drawing.getRevisions()[0];
            drawing.setRevision(latestRevision);

            // download all drawing-afferent files in sync and init downloads.
            latestRevision.downloadDrawingAfferentFiles(drawing, false);
        }
    }

    /**
     * Resolves annotationNew.properties inside the properties directory of the current project.
     */
    private File getAnnotationNewPropertyFile(){
        ApplicationManager appMng  = ApplicationManager.getCurrentApplicationManager();
        String path = appMng.getProjectPropertiesDirPath(appMng.getProjectOraseq()) + File.separator + "annotationNew.properties";
        return new File(path);
    }

    private void createAnnotationNewPropertyFile() throws IOException {
        Properties currentSetProp = new Properties();
        // The old properties file comes from the base class and must already exist, or
        // FileInputStream throws.
        InputStream input = new FileInputStream(getOldPropFile());
        try {
            currentSetProp.load(input);
        } finally {
            input.close();
        }

        // When the key is absent this is null, and Properties.setProperty then throws
        // NullPointerException. didFinishDownload catches and prints it.
        String lastSyncDate = currentSetProp.getProperty("lastSyncDate");

        Properties annotProp = new Properties();
        File annotationNewFile =  getAnnotationNewPropertyFile();

        // The counters start at 0 and the type list is empty, so the annotation download begins
        // fresh while keeping the drawing set's lastSyncDate.
        annotProp.setProperty("totalCountSoFar", "0");
        annotProp.setProperty("nextRowNumber", "0");
        annotProp.setProperty("totalCount", "0");
        annotProp.setProperty("listOfTypes", "");
        annotProp.setProperty("lastSyncDate", lastSyncDate);

        // FileOutputStream replaces any existing annotationNew.properties.
        OutputStream output = new FileOutputStream(annotationNewFile);
        try {
            annotProp.store(output, null);
        } finally {
            output.close();
        }
    }
}
