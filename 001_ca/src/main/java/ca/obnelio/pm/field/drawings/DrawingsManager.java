/*
 * Drives the drawings module: it decides when drawing data and files must be loaded,
 * resynchronized or downloaded, and it exposes refresh, loader and error state through the data
 * control registered as "DrawingsManager". changeDrawingsList takes one of two paths. If the
 * download monitor reports completion, it loads drawings through an INIT_MODE task batch and waits
 * for it. Otherwise, when no job files are pending, it requests files for database drawings that
 * are not yet ready to open. refreshDrawings runs a blocking SYNC_MODE batch, guarded by the
 * refreshing flag, with the download and load tasks between two sync-state tasks. checkForUpdates
 * asks a REST endpoint whether a newer drawings set exists, sending the set number that
 * getSetNumber reads from the local package info file.
 */
package ca.obnelio.pm.field.drawings;

import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.pm.field.annotations.tasks.DownloadAnnotationRecords;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.drawings.service.DrawingsDownloadService;
import ca.obnelio.pm.field.drawings.tasks.DownloadDrawingFiles;
import ca.obnelio.pm.field.drawings.tasks.DownloadDrawings;
import ca.obnelio.pm.field.drawings.tasks.LoadDrawings;
import ca.obnelio.pm.field.drawings.tasks.SetDrawingsSyncState;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.stream.Collectors;

import oracle.adf.model.datacontrols.device.DeviceDataControl;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONObject;

public class DrawingsManager {
    /**
     * Names the task batch that changeDrawingsList submits to load drawings; DRAWINGS_MODULE_SYNC
     * names the batch that refreshDrawings submits.
     */
    public static final String DRAWINGS_MODULE_INIT = "drawingsModuleInit";
    public static final String DRAWINGS_MODULE_SYNC = "drawingsModuleSync";

    /**
     * Notifies listeners added through addPropertyChangeListener when the "refreshing" or "loader"
     * property changes.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * refreshDrawings reads this flag as a guard against overlapping refreshes; it changes only
     * through setRefreshing, which announces the change.
     */
    private boolean refreshing;
    /**
     * Error code and message of a drawing failure; both start empty, so checkDrawingHasErrors
     * shows nothing until a caller sets them.
     */
    private String drawingError = "";
    private String drawingErrorMessage = "";

    public static final String DOWNLOAD_CURRENT_SET_URL = "/v2/drawings/download-current-set";

    public DrawingsManager() {
        refreshing = false;
    }

    public void dontRefreshDrawings() {
    }

    private boolean isFolderEmpty(String absolutePath){
        File folder = new File(absolutePath);
        try {
            // File.list returns null when the path is missing or is not a directory; the resulting
            // NullPointerException is caught below, so such a path counts as empty.
            return folder.list().length == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private boolean areThereUnprocessedJobs() {
        // Drawing file jobs live in a drawings-type subfolder of the media job directory, and XFDF
        // jobs have their own combined directory; any entry in either folder means work is still
        // pending.
        String fileJobsDir = ApplicationManager.getMediaDownloadJobDir() + File.separator + DocumentTypeService.DRAWINGS_DOC_TYPE;
        String annotsJobsDir = ApplicationManager.getCombinedXfdfDownloadJobDir();
        return !isFolderEmpty(fileJobsDir) || !isFolderEmpty(annotsJobsDir);
    }

    public void changeDrawingsList() {

        // Refresh the DrawingsDownloadService filters
        try{
            // The filter refresh has its own try block, so a failure here is printed and does not
            // stop the monitor check and loading below.
            DrawingsDownloadService ddService = (DrawingsDownloadService) AdfmfJavaUtilities.getDataControlProvider("DrawingsDownloadService");
            ddService.updateFilters();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // load the download monitor from local storage
            DrawingsDownloadService ddService = (DrawingsDownloadService) AdfmfJavaUtilities.getDataControlProvider("DrawingsDownloadService");
            ddService.initMonitorFromLocalStorage();

            // Once the monitor loaded from local storage reports the download complete, only the
            // local data is loaded; otherwise missing files are requested, but only when no job
            // files remain waiting.
            if (ddService.isDrawingsDownloadComplete()) {
                ExecutableTasks sync = new ExecutableTasks(DRAWINGS_MODULE_INIT);
                sync.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
                sync.addExecutableTask(new LoadDrawings(ExecutionMode.INIT_MODE));
                // initiate the sync - make sure we wait for it to complete before we leave this method.
                Future f = ApplicationManager.getCurrentApplicationManager().submitTasks(sync);
                if (f != null) {
                    // Blocks until the batch ends, so the progress loader is hidden only after
                    // loading; if submitTasks returns null, nothing is awaited and the loader is
                    // hidden at once.
                    f.get();
                }

                // stop showing the loader
                DocumentService dService = (DocumentService) AdfmfJavaUtilities.getDataControlProvider("DocumentService");
                dService.setShouldShowDownloadProgress(false);
            }else if (!areThereUnprocessedJobs()) {
                // get a list of drawings in the database register
                DocumentService ds = new DocumentService();
                List<DocumentEntity> drawingsInDb = ds.findAllDrawings();

                // only do this if there are more or equal drawings in the database
                // than the number of drawings to be downloaded
                if (drawingsInDb.size() >= ddService.getNumberOfDrawingsToBeDownloaded()) {
                    // for each document entity in the db that is not yet ready to open,
                    // download the associated files of its first revision
                    try {
                        // get set difference here
                        HashSet<Long> oraseqsInDb = new HashSet<Long>(drawingsInDb.stream().map(DocumentEntity::getPmdOraseq).collect(Collectors.toList()));
                        // Example: drawings 1, 2 and 3 are in the database and drawing 2 is ready
                        // to open, which leaves 1 and 3, whose first revisions' files are
                        // requested. This step runs only when the database count reaches the
                        // expected count: 12 against 10 passes, but 9 against 10 does not.
                        HashSet<Long> oraseqsInLS = ddService.getDrawingsReadyToOpen();
                        // Remove from the DB list the drawings that are already ready to open
                        oraseqsInDb.removeAll(oraseqsInLS);
                        for (Long o: oraseqsInDb) {
                            // An exception for one drawing ends the loop through the inner catch,
                            // so later drawings are not requested in this call.
                            DocumentEntity doc = ds.findByOraseq(o);
                            doc.selectChild();
                            RevisionEntity[] revs = doc.getRevisions();
                            if (revs.length > 0) {
                                revs[0].downloadDrawingAfferentFiles(doc, false);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshDrawings(){
        try{
            DrawingsDownloadService ddService = (DrawingsDownloadService) AdfmfJavaUtilities.getDataControlProvider("DrawingsDownloadService");
            // avoid overlapping refresh operations
            if(!isRefreshing() && ddService.isDrawingsDownloadComplete()) {
                // In SYNC_MODE this deletes nothing, because clearCurrentFiles acts only for
                // INIT_MODE.
                clearCurrentFiles(ExecutionMode.SYNC_MODE);

                // create the system tasks collection
                ExecutableTasks sync = new ExecutableTasks(DRAWINGS_MODULE_SYNC);
                sync.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
                // Tasks are queued in this order: the sync state is set, drawing records, their
                // files and annotation records are downloaded, drawings are reloaded, and the sync
                // state is cleared last.
                sync.addExecutableTask(new SetDrawingsSyncState(true));
                sync.addExecutableTask(new DownloadDrawings(ExecutionMode.SYNC_MODE));
                sync.addExecutableTask(new DownloadDrawingFiles(ExecutionMode.SYNC_MODE));
                sync.addExecutableTask(new DownloadAnnotationRecords(ExecutionMode.SYNC_MODE));
                sync.addExecutableTask(new LoadDrawings(ExecutionMode.SYNC_MODE));
                sync.addExecutableTask(new SetDrawingsSyncState(false));

                // initiate the sync - make sure we wait for it to complete before we leave this method.
                Future f = ApplicationManager.getCurrentApplicationManager().submitTasks(sync);
                if (f != null) {
                    // Waiting makes the method return only after the whole batch; an
                    // ExecutionException from get, like any other failure, is printed and
                    // swallowed.
                    f.get();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearCurrentFiles(ExecutionMode mode) {
        try {
            // delete the old annotation properties file in init mode
            if (mode.equals(ExecutionMode.INIT_MODE)) {
                ApplicationManager appMan = ApplicationManager.getCurrentApplicationManager();
                String projOraseq = appMan.getTheAuthenticatedUser().getDefaultProjectOraseq();
                String propertiesPath = appMan.getProjectPropertiesDirPath(projOraseq)+File.separator;

                // Targets annotationOld.properties in the default project's properties directory;
                // File.delete only returns false when the file is absent, so a missing file raises
                // no error.
                File annotationProp = new File(propertiesPath + "annotationOld.properties");
                annotationProp.delete();
            }
        } catch (Exception e) {
            // Any failure while resolving the user, project or path is logged at SEVERE and
            // swallowed, so callers carry on.
            CmicTrace.log(Level.SEVERE, DrawingsManager.class, "clearCurrentFiles", "Exception: " + e);
            e.printStackTrace();
        }
    }

    public void setRefreshing(Boolean refreshing) {
        // Unboxes the value and delegates to the primitive overload; a null argument throws
        // NullPointerException here.
        setRefreshing((boolean) refreshing);
    }

    public void setRefreshing(boolean refreshing) {
        boolean oldRefreshing = this.refreshing;
        this.refreshing = refreshing;
        // Passes the old and new values so that "refreshing" listeners see the transition.
        this._propertyChangeSupport.firePropertyChange("refreshing", oldRefreshing, refreshing);
    }

    public boolean isRefreshing() {
        return this.refreshing;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        _propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * HTML markup for a loading indicator, a container div holding six label elements, published
     * as the "loader" property.
     */
    private String loader ="<div class=\"cs-loader\">"+
            "  <div class=\"cs-loader-inner\">"+
            "    <label>\u00e2\u2014\ufffd</label>"+
            "    <label>\u00e2\u2014\ufffd</label>"+
            "    <label>\u00e2\u2014\ufffd</label>"+
            "    <label>\u00e2\u2014\ufffd</label>"+
            "    <label>\u00e2\u2014\ufffd</label>"+
            "    <label>\u00e2\u2014\ufffd</label>" +
            "  </div>"+
            "</div>";
    public void setLoader(String loader) {
        String oldLoader = this.loader;
        this.loader = loader;
        this._propertyChangeSupport.firePropertyChange("loader", oldLoader, loader);
    }
    public String getLoader() {
        return loader;
    }

    public void checkForUpdates() {
        // Declared outside the try so that the catch can log the raw response when parsing fails.
        String result = "";
        try {
            // Only check for updates when connection is available
            if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) return;
            // Create url for the ws
            String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            // The query carries the default project and, as state, the local set number, or 0 when
            // none is recorded locally.
            String request = "/drawings/check-for-updates?projectOraseq="+projectOraseq;

            // Check if a drawings set number is available
            if (getSetNumber().isEmpty()) {
                request += "&state=0";
            } else {
                request += "&state="+ getSetNumber();
            }

            RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
            GetStringRestWebService getStringService = new GetStringRestWebService(request);

            // Read from the response string
            client.call(getStringService);
            if (getStringService.getResult() != null) {
                result = getStringService.getResult().toString();
            }

            // If the service returns null, result stays empty, the JSONObject constructor throws,
            // and the method only logs the failure.
            JSONObject job = new JSONObject(result);

            if (job.getBoolean("updateAvailable")) {
                int sizeIntBytes = job.getInt("fileSizeInBytes");
                int bytesToMegaBytes = 1048576;
                // Integer division truncates: 5,000,000 bytes divided by 1,048,576 gives 4 MB, and
                // anything under 1 MB gives 0.
                int sizeInMegabytes =  sizeIntBytes / bytesToMegaBytes;
                // Calls the JavaScript function showUpdateNotification of the current feature with
                // the whole-megabyte size.
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showUpdateNotification", new Object[] { sizeInMegabytes });
            }
        } catch (Exception e) {
            CmicTrace.log(Level.SEVERE, getClass(), "checkForUpdates", "Exception: " + e);
            CmicTrace.log(Level.SEVERE, getClass(), "checkForUpdates", result);
        }
    }

    public static String getSetNumber(){
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // Builds the path userStorageDir/<default project>/<drawings doc type>/. Any failure,
        // whether a missing file, invalid JSON or no "number" key, is logged and yields an empty
        // string.
        String extractdir= ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath()
                + File.separator + projOraseq
                +File.separator+ DocumentTypeService.DRAWINGS_DOC_TYPE
                + File.separator;

        String fileName = extractdir+File.separator+"drawings.package.info.json";
        File f = new File(fileName);
        try {
            byte[] bytes = Files.readAllBytes(f.toPath());
            String contents = new String(bytes, "UTF-8");
            JSONObject job = new JSONObject(contents);
            return job.getString("number");
        } catch (Exception e) {
            CmicTrace.log(Level.SEVERE, DrawingsManager.class, "getSetNumber", "Exception: "+e);
            return "";
        }
    }

    public void checkDrawingHasErrors(){
        // Reads the error from the instance registered as the "DrawingsManager" data control,
        // which is not necessarily this object; a null or empty error shows no notification.
        DrawingsManager drawingsManagerDC = (DrawingsManager)AdfmfJavaUtilities.getDataControlProvider("DrawingsManager");

        if(drawingsManagerDC.getDrawingError() != null && !drawingsManagerDC.getDrawingError().isEmpty()){
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showProblemNotification", new Object[]{drawingsManagerDC.getDrawingError()});
        }

    }

    public void sendEmail(){
        DrawingsManager drawingsManagerDC = (DrawingsManager)AdfmfJavaUtilities.getDataControlProvider("DrawingsManager");
        DeviceDataControl ddc = new DeviceDataControl();
        // The error code and message fill the third and fourth arguments; every other argument is
        // an empty string.
        ddc.sendEmail("", "", drawingsManagerDC.getDrawingError(), drawingsManagerDC.getDrawingErrorMessage(), "", "", "");
    }


    public void setDrawingError(String drawingError) {
        this.drawingError = drawingError;
    }

    public String getDrawingError() {
        return drawingError;
    }

    public void setDrawingErrorMessage(String drawingErrorMessage) {
        this.drawingErrorMessage = drawingErrorMessage;
    }

    public String getDrawingErrorMessage() {
        return drawingErrorMessage;
    }

    /**
     * Sets code and message in one call; unlike setRefreshing and setLoader, neither this method
     * nor the two error setters fires a property-change event.
     */
    public void setDrawingErrorInfo(String drawingError, String drawingErrorMessage){
        this.drawingError = drawingError;
        this.drawingErrorMessage = drawingErrorMessage;
    }
}
