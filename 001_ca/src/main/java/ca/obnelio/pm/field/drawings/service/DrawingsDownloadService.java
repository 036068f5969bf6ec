package ca.obnelio.pm.field.drawings.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.pm.field.documentType.entity.DocumentType;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.documents.Service.RevisionService;
import ca.obnelio.pm.field.drawings.UnknownNumberOfDrawingsException;
import ca.obnelio.pm.field.drawings.tasks.DrawingDownloadMonitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;

public class DrawingsDownloadService extends DocumentService {

    
    public DrawingsDownloadService() {
        super();
    }
    
    @Override
    public String accessProviderKeyName() {
        return "documents1";
    }

    /**
     * The drawing-download-monitor contains the data about the
     * current status and progress of a drawings 'batch' download.
     */
    private DrawingDownloadMonitor ddMonitor = new DrawingDownloadMonitor();
    
    public DrawingDownloadMonitor getDrawingDownloadMonitor() {
        return this.ddMonitor;
    }
    
    private int numberOfDrawingsToBeDownloaded;
    
    public void setNumberOfDrawingsToBeDownloaded(int numberOfDrawingsToBeDownloaded) {
        int oldNumberOfDrawingsToBeDownloaded = this.numberOfDrawingsToBeDownloaded;
        this.numberOfDrawingsToBeDownloaded = numberOfDrawingsToBeDownloaded;
        ddMonitor.setNumberOfDrawingsToBeDownloaded(numberOfDrawingsToBeDownloaded);
        // Fires the derived totalToBeProcessed as well, using -1 as the old value. No count can
        // equal -1, so the event is not dropped as unchanged.
        propertyChangeSupport.firePropertyChange("numberOfDrawingsToBeDownloaded", 
                                                 oldNumberOfDrawingsToBeDownloaded, 
                                                 numberOfDrawingsToBeDownloaded);
        // totalToBeProcessed also depends on numberOfDrawingsToBeDownloaded:
        propertyChangeSupport.firePropertyChange("totalToBeProcessed", 
                                                 -1, ddMonitor.getTotalToBeProcessed());     
    }
    
    public int getNumberOfDrawingsToBeDownloaded() throws Exception {
        return ddMonitor.getNumberOfDrawingsToBeDownloaded();
    }
    
    
    /**
     * For a description of this metric and its sibling-metric,
     * see comment for getTotalProcessed().
     */
    public int getNumberOfDrawingsReadyToOpen() {        
        return ddMonitor.getNumberOfDrawingsReadyToOpen();
    }
    /**
     * Returns the oraseqs of the drawings ready to be opened,
     * as kept by the downloads monitor.
     */
    public HashSet<Long> getDrawingsReadyToOpen() {
        return ddMonitor.getDrawingsReadyToOpen();
    }
    
    public int getNumberOfDrawingsWithErrors() {        
        return ddMonitor.getNumberOfDrawingsWithErrors();
    }
    /**
     * "Total processed" includes both ready-to-open, and also
     * failed count.
     */
    public int getTotalProcessed() {
        return ddMonitor.getTotalProcessed();
    }
    
    public int getTotalToBeProcessed() {
        return ddMonitor.getTotalToBeProcessed();
    }
    
    public boolean isDrawingsDownloadComplete() {
        boolean result = false;
        try {
           // Any exception from the monitor is reported as not complete.
           result = ddMonitor.isDownloadComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;        
    }
    
    /**
     * Reads the oraseqs of downloads-with-errors from the model
     * this.ddMonitor, retrieves the corresponding drawings
     * and inserts them into the property this.failedDocuments.
     */
    public void updateFailedDocuments() {
        List<DocumentEntity> result = new ArrayList<DocumentEntity>();

        if (this.ddMonitor != null) {
            HashSet<Long> oraseqSet = this.ddMonitor.getDrawingsWithErrors();
            // A null or empty set skips the query and leaves the result empty, which clears
            // failedDocuments.
            if (oraseqSet != null && oraseqSet.size() > 0) {
                DocumentService ds = new DocumentService();
                List<String> oraseqsStr = new ArrayList<String>(oraseqSet.size());
                // The IN list is built only from Long values, so every entry is a plain decimal
                // number; e.g. {5, 12} becomes "(5,12)". The order follows HashSet iteration, so
                // it can vary.
                for(Long o : oraseqSet) {
                    oraseqsStr.add(String.valueOf(o));    
                }
                String in = "(" + String.join(",", oraseqsStr) + ")";            
                ds.selectRows(" WHERE PmdOraseq IN " + in);            
                result = ds.getRows();                                              
            }
        }
        this.setFailedDocuments(result);  
    }


    public void retryDownload(long documentOraseq, int revisionNumber) {
        
        // get the revision and drawing to be updated
        RevisionEntity revision = new RevisionService().findRevision(documentOraseq, revisionNumber);
        DocumentEntity drawing = new DocumentService().findByOraseq(documentOraseq);
        
    
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        
        // if drawing and revision are present
        if(drawing != null){
            if(revision != null){
                // set the retrieved revision on the drawing
                drawing.setRevision(revision);
                // try to re-download files for that revision
                revision.downloadDrawingAfferentFiles(drawing, true);
                
                // show a message depending on the outcome
                if(drawing.isReadyToOpen()){
                    appMng.postToastNotificationLB("Download successful for " + drawing.getPmdId());
                    // remove this drawing from failed documents list
                   
                    this.updateFailedDocuments();
                    // update the failed-doc list in UI
                    this.getProviderChangeSupport().fireProviderRefresh("failedDocuments");
                }else{
                    appMng.postToastNotificationLB("Download failed for " + drawing.getPmdId());
                }
            }else{
                // show a message to provide feedback about failure
                appMng.postToastNotificationLB("Couldn't do the download, invalid arguments.");
            }
        }else{
            // show a message to provide feedback about failure
            appMng.postToastNotificationLB("Couldn't do the download, invalid arguments.");
        }
        
        
    }

    /**
     * A List of failed drawings. Could be set by the method
     * updateFailedDocuments().
     */
    private List<DocumentEntity> failedDocuments = new ArrayList<DocumentEntity>();

    public void setFailedDocuments(List<DocumentEntity> failedDocuments) {
        
        // Clears and refills the list that getFailedDocuments() hands out, so holders of that list
        // see the new contents. A null argument makes addAll throw.
        this.failedDocuments.clear();
        this.failedDocuments.addAll(failedDocuments);
        this.getProviderChangeSupport().fireProviderRefresh("failedDocuments");
    }

    public List<DocumentEntity> getFailedDocuments() {
        return failedDocuments;
    }

    public void updateDrawingsDownloadCounters() {
        // Every counter is fired with a sentinel old value so listeners reread the current value
        // from the monitor.
        this.propertyChangeSupport.firePropertyChange("numberOfDrawingsReadyToOpen", -1, 
                                                      this.getNumberOfDrawingsReadyToOpen());
        this.propertyChangeSupport.firePropertyChange("numberOfDrawingsWithErrors", -1, 
                                                      this.getNumberOfDrawingsWithErrors());
        boolean downloadComplete = this.isDrawingsDownloadComplete();
        this.propertyChangeSupport.firePropertyChange("drawingsDownloadComplete", !downloadComplete, 
                                                      downloadComplete);
        this.propertyChangeSupport.firePropertyChange("totalProcessed", -1, 
                                                      this.getTotalProcessed());
        // Sends the queued change events to the view right away, instead of waiting for a later
        // flush.
        AdfmfJavaUtilities.flushDataChangeEvent();
    }
    
    public void testAddress() {
        System.out.println("~~~~~~~~ testAddress" + this);
    }
    
    public void didFinishThumbnailGenerate(long revisionOraseq, long documentOraseq) {
        DocumentEntity drawingInLog = this.accessDocumentInLog(revisionOraseq, documentOraseq);    
        // Null when the log has no row for this drawing, and then the thumbnail flag is left
        // alone.
        if(drawingInLog != null) {
            drawingInLog.setThumbnailAvailable(true);
        }
    }
    
    public void didFinishDrawingFileDownload(long revisionOraseq, long drawingOraseq, boolean downloadOK) {
        try {
            // 1. Update model: drawings downloads monitor.
            this.ddMonitor.drawingFileWasDownloaded(drawingOraseq, downloadOK);
            
            // 2. Update UI: fire property changes for all download counters at once.
            this.updateDrawingsDownloadCounters();
            
            // 3. Update UI: drawing download status in drawing log page.
            DocumentEntity drawingInLog = this.accessDocumentInLog(revisionOraseq, drawingOraseq);    
            if(drawingInLog != null) {
                drawingInLog.didFinishFileDownloadForTheCurrentRevision();
            }
        } catch (Exception e) {
            // Printed here and then rethrown as unchecked, so the caller also sees the failure.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void didFinishDocumentAnnotationsDownload(long drawingOraseq, boolean downloadOK) {        
        // 1. Update download-monitor and counters.
        try {
            this.ddMonitor.annotationsWereDownloaded(drawingOraseq, downloadOK);
            this.updateDrawingsDownloadCounters();
            
            // 2. Update the row of this drawing in the drawing log page right away.
            long projOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
            // The key order is drawing oraseq first, then the user's default project oraseq.
            // parseLong throws for a null or non-numeric value; that is caught below and rethrown.
            EntityKey key = new EntityKey(2);
            key.setUnit(0, drawingOraseq);
            key.setUnit(1, projOraseq);
            // Null when the drawing is not among the loaded rows, and then there is nothing to
            // update.
            DocumentEntity drawingInLog = this.getRow(key);
            if(drawingInLog != null) {
                drawingInLog.didFinishAnnotationsDownload();
            }
        } catch (Exception e) {
            System.out.println("WARNING After-listener of a document-annotations download failed.");
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Builds the content of the drawings-downloads-log page:
     * loads the drawings from the local database, adds placeholder
     * rows for the drawings still to be downloaded and navigates
     * to the drawings log.
     */
    public void loadFromDbAndAddPlaceholders(int numberOfDrawingsToDownload) {
        
        // 1. Load the drawings document type.
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("typeCode");
            params.add(DocumentTypeService.DRAWINGS_DOC_TYPE);
            ptypes.add(String.class);
            // A failure in any step is printed and the next step still runs.
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "clearAndLoadDocumentType", pnames, params, ptypes);           
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 2. Load the drawings stored locally.
        try {
            DocumentType drawingsType = new DocumentType();
            drawingsType.setPmdgtTypeCode(DocumentTypeService.DRAWINGS_DOC_TYPE);
            loadDocuments(drawingsType, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 3. Set current revision to revision[0].
        for(DocumentEntity d : this.getRows()) {
            // A drawing with no revisions, or a null array, throws here. The exception is caught
            // per row, so the remaining rows still get their revision.
            d.selectChild();
            RevisionEntity[] array = d.getRevisions();
            try {
                d.setRevision(array[0]);
            } catch(Exception e){
                e.printStackTrace();
            }   
        }
                
        // 4. Current total of processed downloads: successes + failures.
        int majdi_total = 
            this.ddMonitor.getNumberOfDrawingsReadyToOpen() + this.ddMonitor.getNumberOfDrawingsWithErrors();
        
        // 5. The next placeholder follows the rows already loaded.
        this.nextPlaceholderIndex = this.getRows().size();
    
        try {
            List<DocumentEntity> placeholders = new ArrayList<DocumentEntity>();
            // Check against the number of all downloads to be done.
            int numberOfPlaceholders = 
                    Math.min(numberOfDrawingsToDownload, MAX_NUMBER_OF_DRAWINGS_IN_LOG
                                -
                    this.getRows().size());
            // The log is capped at 100 rows, e.g. 250 drawings to download with 30 rows already
            // loaded gives min(250, 100 - 30) = 70 placeholders. With more than 100 rows loaded,
            // the difference is negative and is clamped to 0.
            numberOfPlaceholders = Math.max(numberOfPlaceholders, 0);
            for(int i=0; i<numberOfPlaceholders; i++) {
                DocumentEntity placeholder = new DocumentEntity();
                    // Placeholder oraseqs count up from Long.MIN_VALUE, one per row, so each
                    // placeholder's key differs from the others; e.g. the third placeholder (i =
                    // 2) gets Long.MIN_VALUE + 2 for both the drawing and its revision.
                    placeholder.setPmdOraseq(Long.MIN_VALUE + i);
                    String pos = ApplicationManager.getCurrentApplicationManager().getProjectOraseq();

                    // Long.valueOf throws on a null or non-numeric project oraseq. The catch below
                    // then discards every placeholder, since addRows runs only after the whole
                    // loop.
                    long projOraseq = Long.valueOf(pos);
                    placeholder.setPmdProjOraseq(projOraseq);
                    
                    placeholder.setPmdTitle("Title " + i);
                    placeholder.setPmdId("Id " + i);
                    
                    RevisionEntity placeholderRevision = new RevisionEntity();                                        
                    placeholderRevision.setPmdrRevOraseq(Long.MIN_VALUE + i);
                    placeholderRevision.setPmdrRevNum(0);
                    
                    placeholder.setRevision(placeholderRevision);
                    placeholder.switchRevision(placeholderRevision);     
                
                    placeholder.setRevisions(new RevisionEntity[]{placeholderRevision});
                    
                placeholders.add(placeholder);                    
            }                        
             
            // All placeholders are added in a single call, after the loop.
            this.addRows(placeholders);            
        } catch (Exception e) {
            System.out.println("WARNING Error while creating placeholders in drawing log.");
            e.printStackTrace();     
        }
        
        // Navigation always happens, even if earlier steps failed, because each step catches its
        // own exceptions.
        ApplicationManager.getCurrentApplicationManager().tapHtmlElementWithId("navigateToDrawingsLog");
        AdfmfJavaUtilities.flushDataChangeEvent();

    }    

    /**
     * Index of the next placeholder row in the drawing log that
     * will be filled with a downloaded drawing. The placeholders
     * are created by loadFromDbAndAddPlaceholders().
     */
    private int nextPlaceholderIndex;
    /**
     * Copies the data of the downloaded drawings into the next
     * placeholder rows of the drawing log, so that the log is
     * updated while the batch download is still running.
     *
     * PRECONDITION: loadFromDbAndAddPlaceholders() has already been
     * called at least once.
     *
     * @param currentIterationEntities list of entities that must be filled in
     * successively and updated on the drawing-log table.
     */
    public void addDownloadedDrawingsToLog(List<Entity> currentIterationEntities) {

        for(Entity d : currentIterationEntities) {
            // Stops at index 100, the same cap used when the placeholders were created. Drawings
            // past that point still count in the monitor but get no row in the log.
            if(this.nextPlaceholderIndex >= MAX_NUMBER_OF_DRAWINGS_IN_LOG) {
                break;
            }
            DocumentEntity drawing = (DocumentEntity)d;
            DocumentEntity placeholder = this.getRow(nextPlaceholderIndex);
            // The downloaded drawing's data goes into the placeholder object already in the rows
            // list; the drawing itself is never added as a row.
            this.updateOldFromNew(placeholder, drawing);
            // A drawing without revisions keeps the placeholder's revision.
            if(drawing.getRevisions().length > 0) {                
                placeholder.setRevision(drawing.getRevisions()[0]);
                placeholder.switchRevision(drawing.getRevisions()[0]);
            }
            
            this.nextPlaceholderIndex++;
        }
    }
        
    /**
     * Before the first use of this monitor, it must be initialized
     * for example by this class-operation.
     */
    public void initMonitorFromLocalStorage() {
        // All locally stored drawings seed the monitor, and the counters are then pushed to the
        // UI.
        List<DocumentEntity> drawings = new DocumentService().findAllDrawings();
        this.ddMonitor.initFromLocalStorage(drawings); 
        this.updateDrawingsDownloadCounters();
    }
    
    
    
    public void updateFilters(){
        
       try {
           // Each call is wrapped separately, so a failure in the first still lets the second run.
           AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "setVersionNameList", new ArrayList(), new ArrayList(), new ArrayList());  
       } catch (AdfInvocationException e) {
           e.printStackTrace();
       }
        
        try {
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "setCustomFieldFilters", new ArrayList(), new ArrayList(), new ArrayList());
        } catch (AdfInvocationException e) {
            e.printStackTrace();
        }
        
        
    }   

    /**
     * Fills the drawings log for the drawings to be downloaded and
     * turns on the download progress display.
     */

    public void initLog() {                
        // 1.
        // Use the number of drawings to be downloaded kept by the monitor:
        try {
            // Throws UnknownNumberOfDrawingsException when no number has been set, and then the
            // log is not loaded.
            int number = this.ddMonitor.getNumberOfDrawingsToBeDownloaded();
            
            this.loadFromDbAndAddPlaceholders(number);
         } catch(UnknownNumberOfDrawingsException e) {
            // The number of drawings to download has not been set; nothing to load.
         } catch(Exception e) {
            e.printStackTrace();     
         }

        // 2.
        // Show the download progress.
        try {
            // The flag is set on the data control instance registered as DocumentService, not on
            // this object.
            DocumentService dService = 
                (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
            dService.setShouldShowDownloadProgress(true);
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        
    }

  
}
