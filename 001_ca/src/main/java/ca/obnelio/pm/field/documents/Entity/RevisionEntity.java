/*
 * Maps one row of the Pmrevision table onto a bean and exposes the column list, key and parent
 * link that the inherited Entity code needs to read and write it. Property changes go through a
 * replaceable PropertyChangeSupport. As a FileStorageDirectory, the attachment directory and
 * attachment path fields locate the revision's file on the device. Revision rows are written with
 * SQL text submitted to the application's database queue. Downloads of the revision file and of
 * drawing annotations go through the media queues, which either run urgently and block or run in
 * the background depending on thread, feature, platform and a stored preference.
 */
package ca.obnelio.pm.field.documents.Entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.FileStorageDirectory;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.util.WebServiceHook;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.annotations.service.DownloadDocumentAnnotations;
import ca.obnelio.pm.field.annotations.service.DownloadDocumentAnnotationsFailure;
import ca.obnelio.pm.field.annotations.service.DownloadDocumentAnnotationsPreCompletion;
import ca.obnelio.pm.field.attachments.DownloadFileFailure;
import ca.obnelio.pm.field.attachments.DownloadFilePreHook;
import ca.obnelio.pm.field.attachments.DownloadFileSuccess;
import ca.obnelio.pm.field.attachments.DownloadableAttachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.documents.FileAlreadyExistsException;
import ca.obnelio.pm.field.documents.tasks.DownloadFile;
import ca.obnelio.pm.field.drawings.tasks.DownloadDrawingFailure;
import ca.obnelio.pm.field.drawings.tasks.DownloadDrawingPreCompletion;
import ca.obnelio.pm.field.storagemanagement.StorageInfo;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.util.Utility;

public class RevisionEntity extends Entity implements FileStorageDirectory {

    /**
     * Primary key of the revision; accessOraseq and generateEntity both return it. A negative
     * value makes createNewRevisioRecord update the existing row instead of inserting one.
     */
    private long pmdrRevOraseq;
    /**
     * Key of the owning document; it is the parent link and the column searched by
     * accessSearchCriteriaWhereStatement.
     */
    private long pmdrDocOraseq;
    private int pmdrRevNum;
    private Timestamp pmdrRevDate;
    private String pmdrRevUser;
    private String pmdrComment;
    private String pmdrAttPath;
    private String pmdrAttLockStatus;
    private String pmdrAttLockUser;
    private Timestamp pmdrAttLockDate;
    private String pmdrPartnCode;
    private String pmdrPartnTypeCode;
    private String pmdrContactCode;
    private String pmdrContactName;
    private Timestamp pmdrRecvdDate;
    private String pmdrStatusCode;
    private String pmdrStatusName;
    private String pmdrTypeCode;

    /**
     * Transient, yet still listed in rowDefinition. It also serves as the UUID of the file storage
     * directory and as the key under which AttachmentService records this revision's downloads.
     */
    private transient String pmdrAttDirectory;
    /**
     * Public and replaceable through setPropertyChangeSupport; the listener methods always act on
     * whichever instance is current.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Nineteen column names, one per field, each spelled as the property of a getter/setter pair
     * in this class. Keep this list in step when adding or renaming a column field.
     */
    private String[] rowDefinition =
    { "PmdrRevOraseq", "PmdrDocOraseq", "PmdrRevNum", "PmdrRevDate", "PmdrRevUser",
      "PmdrComment", "PmdrAttPath", "PmdrAttLockStatus", "PmdrAttLockUser", "PmdrAttLockDate",
      "PmdrPartnCode", "PmdrPartnTypeCode", "PmdrContactCode", "PmdrContactName", "PmdrRecvdDate",
      "PmdrStatusCode", "PmdrStatusName", "PmdrAttDirectory", "PmdrTypeCode"};

    /**
     * Single-column key; generateEntity builds its one-unit EntityKey from the same field.
     */
    private String[] primaryKeys = { "PmdrRevOraseq" };

    @Override
    public String[] accessRowDefinition() {
        return this.rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return this.primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // A new array is built on each call, so callers may change it without touching this
        // entity.
        return new String[] { "PmdrDocOraseq" };
    }

    @Override
    public String tableName() {
        return "Pmrevision";
    }


    @Override
    public Service[] accessChildArray() {
        // Revisions have no child services, which is why selectChild and loadMoreData do nothing.
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        return getPmdrRevOraseq();
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The old support is kept so the change event can carry both values. Listeners registered
        // on the old instance are not carried over; only listeners on the new one see this event.
        // A null argument fails at the fire call.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange ("propertyChangeSupport", oldPropertyChangeSupport,
                                       propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The criteria text is appended as is after a leading space. For example, criteria "42"
        // yields " WHERE PmdrDocOraseq = 42", ready to follow a SELECT.
        return " WHERE PmdrDocOraseq = "+criteria;
    }

    @Override
    public void selectChild() {
    }

    @Override
    public void loadMoreData() {
    }

    
    public void setPmdrRevOraseq(long pmdrRevOraseq) {
        this.pmdrRevOraseq = pmdrRevOraseq;
    }

    public long getPmdrRevOraseq() {
        return pmdrRevOraseq;
    }

    public void setPmdrDocOraseq(long pmdrDocOraseq) {
        this.pmdrDocOraseq = pmdrDocOraseq;
    }

    public long getPmdrDocOraseq() {
        return pmdrDocOraseq;
    }

    public void setPmdrRevNum(int pmdrRevNum) {
        this.pmdrRevNum = pmdrRevNum;
    }

    public int getPmdrRevNum() {
        return pmdrRevNum;
    }

    public void setPmdrTypeCode(String pmdrTypeCode) {
        this.pmdrTypeCode = pmdrTypeCode;
    }

    public String getPmdrTypeCode() {
        return pmdrTypeCode;
    }

    public void setPmdrRevDate(Timestamp pmdrRevDate) {
        this.pmdrRevDate = pmdrRevDate;
    }

    public Timestamp getPmdrRevDate() {
        return pmdrRevDate;
    }

    public void setPmdrRevUser(String pmdrRevUser) {
        this.pmdrRevUser = pmdrRevUser;
    }

    public String getPmdrRevUser() {
        return pmdrRevUser;
    }

    public void setPmdrComment(String pmdrComment) {
        this.pmdrComment = pmdrComment;
    }

    public String getPmdrComment() {
        return pmdrComment;
    }

    public void setPmdrAttPath(String pmdrAttPath) {
        this.pmdrAttPath = pmdrAttPath;
    }

    public String getPmdrAttPath() {
        return pmdrAttPath;
    }

    public void setPmdrAttLockStatus(String pmdrAttLockStatus) {
        this.pmdrAttLockStatus = pmdrAttLockStatus;
    }

    public String getPmdrAttLockStatus() {
        return pmdrAttLockStatus;
    }

    public void setPmdrAttLockUser(String pmdrAttLockUser) {
        this.pmdrAttLockUser = pmdrAttLockUser;
    }

    public String getPmdrAttLockUser() {
        return pmdrAttLockUser;
    }

    public void setPmdrAttLockDate(Timestamp pmdrAttLockDate) {
        this.pmdrAttLockDate = pmdrAttLockDate;
    }

    public Timestamp getPmdrAttLockDate() {
        return pmdrAttLockDate;
    }

    public void setPmdrPartnCode(String pmdrPartnCode) {
        this.pmdrPartnCode = pmdrPartnCode;
    }

    public String getPmdrPartnCode() {
        return pmdrPartnCode;
    }

    public void setPmdrPartnTypeCode(String pmdrPartnTypeCode) {
        this.pmdrPartnTypeCode = pmdrPartnTypeCode;
    }

    public String getPmdrPartnTypeCode() {
        return pmdrPartnTypeCode;
    }

    public void setPmdrContactCode(String pmdrContactCode) {
        this.pmdrContactCode = pmdrContactCode;
    }

    public String getPmdrContactCode() {
        return pmdrContactCode;
    }

    public void setPmdrContactName(String pmdrContactName) {
        this.pmdrContactName = pmdrContactName;
    }

    public String getPmdrContactName() {
        return pmdrContactName;
    }

    public void setPmdrRecvdDate(Timestamp pmdrRecvdDate) {
        this.pmdrRecvdDate = pmdrRecvdDate;
    }

    public Timestamp getPmdrRecvdDate() {
        return pmdrRecvdDate;
    }

    public void setPmdrStatusCode(String pmdrStatusCode) {
        this.pmdrStatusCode = pmdrStatusCode;
    }

    public String getPmdrStatusCode() {
        return pmdrStatusCode;
    }

    public void setPmdrStatusName(String pmdrStatusName) {
        this.pmdrStatusName = pmdrStatusName;
    }

    public String getPmdrStatusName() {
        return pmdrStatusName;
    }

    
    public void setPmdrAttDirectory(String pmdrAttDirectory) {
        this.pmdrAttDirectory = pmdrAttDirectory;
    }

    public String getPmdrAttDirectory() {
        return pmdrAttDirectory;
    }

    public void setRowDefinition(String[] rowDefinition) {
        this.rowDefinition = rowDefinition;
    }

    public String[] getRowDefinition() {
        return rowDefinition;
    }

    public void setPrimaryKeys(String[] primaryKeys) {
        this.primaryKeys = primaryKeys;
    }

    public String[] getPrimaryKeys() {
        return primaryKeys;
    }

    public File accessOnDeviceFilePath() {
        // Returns the same File object that displayTemp checks before opening the revision.
        return ApplicationManager.getFileObject(this);
    }

    public void displayTemp() {
        // Default toast text, used for any failure; only the offline branch replaces it with a
        // more specific one.
        String message = "Fail to display the previous version";
        try {
            File file = ApplicationManager.getFileObject(this);
            // A missing local file is fetched first when online. The open call below runs right
            // after downloadRevision returns.
            if (!file.exists()) {
                if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                    // A throwaway DocumentEntity carries just the revision key, the document key
                    // and the attachment path that downloadRevision is given.
                    DocumentEntity d = new DocumentEntity();
                    d.setPmdrRevOraseq(this.getPmdrRevOraseq());
                    d.setPmdOraseq(this.getPmdrDocOraseq());
                    d.setPmdrAttPath(this.getPmdrAttPath());
                    DocumentEntity.downloadRevision(d);

                } else {
                    // Throwing here skips the openImage call and lands in the catch, which posts
                    // whatever message is current.
                    message =
                            "This file was never downloaded, no internet connection is available! Try again later.";
                    // no connection to download the file: report it through the toast below
                    throw new Exception();
                }
            }
            // Opening is delegated to the container's JavaScript function openImage, which
            // receives the absolute path in the current feature.
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                      "openImage",
                                                                      new Object[] { file.getAbsolutePath() });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the steps above, including a failed download, ends in a short toast
            // at the bottom of the screen.
            ApplicationManager.getCurrentApplicationManager().postToastNotification (message,
                                                                      "short",
                                                                      "bottom");
        }

    }

    @Override
    public String getUUID() {
        // The FileStorageDirectory contract is served by the attachment fields: the UUID is the
        // attachment directory and the full file name is the attachment path. The setters below
        // write the same two fields.
        return getPmdrAttDirectory();
    }

    @Override
    public String getFullFileName() {
        return getPmdrAttPath();
    }

    @Override
    public void setUUID(String uuid) {
        setPmdrAttDirectory(uuid);
    }

    @Override
    public void setFullFileName(String fileName) {
        setPmdrAttPath(fileName);
    }

    @Override
    public EntityKey generateEntity() {
        // One unit, holding the revision key at index 0, mirroring primaryKeys.
        EntityKey ek= new EntityKey(1);
        ek.setUnit(0,this.getPmdrRevOraseq());
        return ek;
    }
    
    public String getFilePath(){
        String filepath="";
        ApplicationManager.getCurrentApplicationManager();
        filepath = ApplicationManager.getFileDirectory(this) ;
        return filepath;
    }

    // doubles single quotes so the value can be placed inside a SQL string literal
    private static String escapeSql(String value) {
        // Doubles single quotes so a value can sit inside a SQL string literal, e.g. O'Brien
        // becomes O''Brien; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Writes the revision record for a document, either inserting a new row or updating a row
     * whose key is negative. It blocks until the statement has run.
     */
    public void createNewRevisioRecord(long docOraseq, String fileName, String newAttPath,
                                       String description, Timestamp recvdDate, long docRevOraseq)
                                       throws Exception {
        // Loads the document's revision row through the inherited selectRow. The getters read
        // afterwards take their values from that row.
        selectRow(" WHERE PmdrDocOraseq="+docOraseq+" GROUP BY PmdrDocOraseq ORDER BY PmdrRevOraseq", "");
        // A negative key from the loaded row is reused; otherwise the caller's docRevOraseq is
        // used. For example, a loaded key of -3 gives -3, while a loaded key of 12 with
        // docRevOraseq 88 gives 88.
        long revOraseq = this.getPmdrRevOraseq() < 0 ? this.getPmdrRevOraseq() : docRevOraseq;
        // The revision number is copied from the loaded row, not incremented.
        int newRevNum = this.getPmdrRevNum();
        // Text values go through escapeSql. recvdDate is placed as its Timestamp text inside
        // datetime('...'), or as datetime(null) when absent, and PmdrRevDate is always set to the
        // current time.
        String sql =
            "INSERT INTO Pmrevision(pmdrTypeCode, PmdrDocOraseq, PmdrRevOraseq, PmdrAttPath, PmdrComment, PmdrRecvdDate, PmdrRevDate, PmdrRevNum, PmdrAttDirectory) VALUES('" +
            escapeSql(this.getPmdrTypeCode()) + "', " + docOraseq + ", " + revOraseq + ", '" + escapeSql(fileName) +
            "', '" + escapeSql(description) + "', datetime(" +
            (recvdDate == null ? "null" : "'" + recvdDate + "'") + "), datetime('now'), " +
            newRevNum + ", '" + escapeSql(newAttPath) + "')";
        // With a negative loaded key, the INSERT text is discarded and the row for that document
        // and key is updated in place. Following the example above, the row (doc, -3) receives the
        // new path, comment, dates and directory.
        if (this.getPmdrRevOraseq() < 0) {
            sql = "UPDATE Pmrevision SET PmdrAttPath ='" + escapeSql(fileName) + "', PmdrComment='" +
                                  escapeSql(description) + "', PmdrRecvdDate=datetime(" +
                                  (recvdDate == null ? "null" : "'" + recvdDate + "'") +
                                      "), PmdrRevDate=datetime('now'), PmdrAttDirectory='" +
                                      escapeSql(newAttPath) + "'  WHERE PmdrDocOraseq = " + docOraseq +
                                  " AND PmdrRevOraseq = " + this.getPmdrRevOraseq();
        }
        // The statement is handed over as a single STATEMENT parameter to the generic execute
        // operation on the database queue.
        GenericDatabaseOperations.ExecuteDatabaseStatement eds =
            new GenericDatabaseOperations.ExecuteDatabaseStatement();
        OperationParameter[] etp = new OperationParameter[1];
        etp[0] = new OperationParameter("STATEMENT", sql);
        eds.setParameters(etp);
        Future f =
            ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation (eds);
        // Waiting on the Future makes the write finish before the file deletion below; a failure
        // surfaces here as ExecutionException.
        if (f != null) {
            f.get();
        }
        // Only in the update case: deleteFile receives this entity, whose fields still hold the
        // values loaded by selectRow, not the new path or directory.
        if (this.getPmdrRevOraseq() < 0) {
            ApplicationManager.deleteFile(this);
        }
    }

    /**
     * Renumbers a revision row and blocks until the database operation finishes. It returns the
     * Integer produced by UpdateRevisions.runTask.
     */
    public int updateRevisions(long docOraseq, String newRevOraseq, String revNum,
                               long projOraseq, long oldRevOraseq, String fileName,
                               String revDate) throws InterruptedException, ExecutionException {
        UpdateRevisions ur =
            new UpdateRevisions(docOraseq, newRevOraseq, revNum, projOraseq, oldRevOraseq,
                                fileName, revDate);
        // When no Future is returned, the result is read without waiting.
        Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(ur);
        if (f != null) {
            f.get();
        }
        return ur.getResult();
    }

    // operation class to update Pmrevision
    private class UpdateRevisions extends DatabaseOperation<Integer> {
        private long docOraseq;
        private long newRevOraseq;
        private int revNum;
        private long projOraseq;
        private long oldRevOraseq;
        private String revDate;

        public UpdateRevisions(long docOraseq, String newRevOraseq, String revNum, long projOraseq,
                               long oldRevOraseq, String fileName, String revDate) {
            this.docOraseq = docOraseq;
            // The string arguments are parsed here, so non-numeric newRevOraseq or revNum throws
            // NumberFormatException from updateRevisions before anything is queued.
            this.newRevOraseq = Long.parseLong(newRevOraseq);
            this.revNum = Integer.parseInt(revNum);
            this.projOraseq = projOraseq;
            this.oldRevOraseq = oldRevOraseq;
            this.revDate = revDate;
        }
        @Override
        public Integer runTask() {
            try {
                // Moves the row with key oldRevOraseq under docOraseq to the new key and number,
                // and stamps TIME_DOWNLOADED with the current time. For example, old key -2, new
                // key "57" and number "3" turn row (doc, -2) into (doc, 57) with revision number
                // 3.
                String updatePmdoc =
                    "UPDATE Pmrevision SET pmdrRevNum=" + this.revNum + ", PmdrRevOraseq = " +
                    this.newRevOraseq + ", PmdrRevDate=datetime(?" +
                    "), TIME_DOWNLOADED =  datetime('now') WHERE PmdrDocOraseq=" + this.docOraseq +
                    " AND PmdrRevOraseq =" + this.oldRevOraseq;
                PreparedStatement ps = getPreparedStatement(updatePmdoc);
                // Only the date goes in as a bound parameter; it is passed to SQLite's datetime()
                // as text.
                ps.setString(1, this.revDate);
                // Executes and commits in one step; its return value becomes the operation's
                // Integer result.
                return executeAndCommit(ps, false);

            } catch (Exception e) {
                e.printStackTrace();
                // The original exception is printed and then replaced by a RuntimeException with
                // no cause attached.
                throw new RuntimeException();
            }
        }
    }
    /**
     * Queues two media operations in order: the drawing file for this revision, then the drawing's
     * annotations. The annotation step runs even when the file step throws, because that exception
     * is caught above it.
     */
    public void downloadDrawingAfferentFiles(DocumentEntity drawing, boolean waitToFinishDownload) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try {
            // download drawings files

            DownloadFile op1 = new DownloadFile(this, drawing, true);

           
            // Asks the download job to check local storage before deleting its job file.
            op1.setVerifyLocalStorageBeforeDeletingJobFile(true);
            FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
            // Both operations run in the drawings feature context, whatever feature is calling.
            FeatureContext dfc = fcm.getFeatureContext("ca.obnelio.pm.field.drawings");
            op1.setFeatureContext(dfc);

            // Both hooks are built from the revision key, document key and storage directory that
            // the operation itself resolved, so they act on the same file.
            op1.setPreCompletionHook(new DownloadDrawingPreCompletion (op1.getRevisionOraseq(),
                                                                        op1.getDocumentOraseq(),
                                                                        op1.getFileStorageDirectory()));
            op1.setFailureHook(new DownloadDrawingFailure (op1.getRevisionOraseq(),
                                                                    op1.getDocumentOraseq(),
                                                                    op1.getFileStorageDirectory()));
            // run operation
            Future f1 =
                waitToFinishDownload ? appMng.executeUrgentMediaOperation(op1) :
                appMng.executeMediaOperation(op1);
            // wait this operation to finish to move on to the next one
            if (waitToFinishDownload && f1 != null) {
                try {
                    // Exceptions from waiting are only printed, so an urgent file download that
                    // fails still lets the annotation download start.
                    f1.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (FileAlreadyExistsException e) {
            // Reached when the file is already present; nothing is queued for it, and the
            // annotations are still downloaded.
            System.out.println("INFO File already exists.");
        } catch (Exception e) {
            // download error
            System.out.println("WARNING Error while downloading drawing file, drawing id: " +
                               drawing.getPmdId());
            e.printStackTrace();
        }
        // download annotations
        long documentOraseq = drawing.getPmdOraseq();
        // Annotations are keyed by the drawing document, not by this revision.
        DownloadDocumentAnnotations op2 = new DownloadDocumentAnnotations(documentOraseq);
        FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        FeatureContext dfc =
            fcm.getFeatureContext("ca.obnelio.pm.field.drawings");
        op2.setFeatureContext(dfc);

        // Same pattern as the file step: the hooks are bound to the document key, the urgent queue
        // and a blocking wait when waitToFinishDownload is true, and the background queue
        // otherwise.
        op2.setPreCompletionHook(new DownloadDocumentAnnotationsPreCompletion(documentOraseq));
        op2.setFailureHook(new DownloadDocumentAnnotationsFailure(documentOraseq));
        // run operation
        Future f2 =
            waitToFinishDownload ? appMng.executeUrgentMediaOperation(op2) :
            appMng.executeMediaOperation(op2);
        // wait this operation to finish to move on to the next one
        if (waitToFinishDownload && f2 != null) {
            try {
                // As above, failures while waiting are printed and not rethrown.
                f2.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches the three hooks and picks how to run the download. Forced background work is always
     * queued, and the urgent path blocks until done. Off the main thread, queuing depends on the
     * stored preference, and null is returned when that preference does not allow it.
     */
    public Future downloadRevisionFile(DownloadFile downloadFileOperation, 
                                      WebServiceHook preHook, 
                                      WebServiceHook successHook,
                                      WebServiceHook failureHook, boolean forceRunInBackground) throws InterruptedException, ExecutionException {
        Future f = null;
        downloadFileOperation.setPreHook(preHook);
            
        downloadFileOperation.setSuccessHook(successHook);
        downloadFileOperation.setFailureHook(failureHook);
        // Forced background downloads are recorded in AttachmentService under this revision's
        // attachment directory and then queued normally without waiting.
        if (forceRunInBackground) {
            AttachmentService.addDownloadThreadToList (this.getPmdrAttDirectory(),
                                                       downloadFileOperation);
            f = ApplicationManager.getCurrentApplicationManager().executeMediaOperation (downloadFileOperation);
        } else {
            // Decide wether the download is urgent or not based on the thread and project preferences
            // e.g. If it is a URGENT download, the code is running in the main UI thread then we run
            // it directly, otherwise we verify the autodownload preferences to sync the file
            if (!AdfmfJavaUtilities.isPrimaryRequestThread() && !isDrawingFeatureOnAndroidorUWP()) { // if download should continue to run in background 
                    // get the project downloading preference
                    Boolean autoDownload = null;
                    try {
                    // The preference key depends on the revision's type code. Any lookup error is
                    // printed and treated like a missing value.
                    autoDownload =(Boolean)AdfmfJavaUtilities.getELValue (StorageInfo.getPrefrenceString(this.getPmdrTypeCode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing or failed preference counts as false, so no download is queued and
                    // f stays null.
                    if (autoDownload == null) {
                        autoDownload = false;
                    }
                    // Only an explicit true starts the background download; in this branch the
                    // caller gets a Future it may wait on.
                    if(autoDownload) {

                        f = ApplicationManager.getCurrentApplicationManager().executeMediaOperation(downloadFileOperation);

                    }
                
            } else {
                // We allow IO operation on the main thread, but we add the download operation to the list of pending transactions.
                AttachmentService.addDownloadThreadToList(this.getPmdrAttDirectory(),downloadFileOperation);
                // This path is taken on the primary request thread or in the drawings feature on
                // Android or UWP. The download is recorded, run on the urgent queue and waited
                // for, so the method returns only after it completes.
                f = ApplicationManager.getCurrentApplicationManager().executeUrgentMediaOperation (downloadFileOperation);
                f.get();
            }
        }
        return f;
    }

    
    /**
     * Convenience entry that builds the DownloadFile job and its hooks for a document and optional
     * attachment. It returns null whenever setup or scheduling throws, including when the file
     * already exists.
     */
    public Future downloadRevisionFile(DocumentEntity doc, DownloadableAttachment attachment, boolean forceRunInBackground) {
        Future f = null;
        try {
            // The false flag selects the non-drawing form of the job; downloadDrawingAfferentFiles
            // passes true.
            DownloadFile df = new DownloadFile(this, doc, false);
            if (attachment != null) {
                // The attachment takes this revision's attachment directory as its UUID, so it and
                // the hooks refer to the same storage folder.
                attachment.setUUID(this.getUUID());
            }
            DownloadFilePreHook preHook = new DownloadFilePreHook(doc, attachment);
            DownloadFileSuccess success = new DownloadFileSuccess(doc, attachment);
            DownloadFileFailure failure = new DownloadFileFailure(doc, attachment);
            df.setAttachment(attachment);
            // Exceptions from the scheduling overload, including failures while waiting on the
            // urgent path, are caught below and yield null.
            f = downloadRevisionFile(df, preHook, success, failure, forceRunInBackground);
        } catch (FileAlreadyExistsException e) {
            System.out.println("INFO File already exists.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means nothing was queued: the file already exists, setup failed, or the preference
        // declined the download.
        return f;
    }

    public Future downloadRevisionFile() {
        // No document and no attachment, not forced into the background: the thread and preference
        // rules decide.
        return downloadRevisionFile(null);
    }

    public Future downloadRevisionFile(DocumentEntity doc) {
        return downloadRevisionFile(doc, null, false);
    }

    public Future downloadRevisionFileInBackground() {
        // Forces the background path, so the download is recorded and queued regardless of
        // preference or thread.
        return downloadRevisionFile(null, null, true);
    }
    
    @Override
    public String getParentFolderName() {
        // Files are grouped on the device under a folder named by the revision's type code.
        return this.getPmdrTypeCode();
    }
    
    // OS families 1 and 5: Android and Universal Windows Platform
    private boolean isDrawingFeatureOnAndroidorUWP() {
        // The feature id is compared without regard to case; the OS family is read once per
        // comparison.
        return AdfmfJavaUtilities.getFeatureId().equalsIgnoreCase("ca.obnelio.pm.field.drawings") && (
                                                                                          Utility.getOSFamily() == 1 ||
                                                                                          Utility.getOSFamily() == 5);
    }
}
