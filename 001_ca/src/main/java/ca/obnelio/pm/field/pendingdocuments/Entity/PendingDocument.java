/*
 * Tracks one locally edited document awaiting upload as a row of the PendingDocuments table, and
 * manages the working copy on disk that the row points to. Opening a document
 * (openFileAsPendingDoc) finds or creates the row and copies the stored file into a directory
 * named by a millisecond timestamp. It then picks a viewer, an editor or the pending-change popup,
 * depending on revision, file presence and modified status. Later actions either turn the working
 * copy into a new revision or attach it to another object. Discarding deletes both the directory
 * and the row. The timestamp is the row's only key and the only link between the row and its
 * directory, so every path helper reads it.
 */
package ca.obnelio.pm.field.pendingdocuments.Entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.DocPrivilege;
import ca.obnelio.field.mobile.application.securityroles.DocumentPrivileges;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.documents.Service.RevisionService;
import ca.obnelio.pm.field.filepresenter.FilePresenter;
import ca.obnelio.pm.field.filepresenter.FilePresenterUI;
import ca.obnelio.pm.field.filepresenter.ImageEditorHelper;
import ca.obnelio.pm.field.pendingdocuments.service.PendingDocumentsService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.util.Utility;

public class PendingDocument extends Entity {


  /**
   * Column names the entity framework maps to this table, in this order; the transient fields and
   * originalFileExists are not in it, so they are never stored.
   */
  private  static String[] rowDefinition =new String[]{
    "ObjectUUID",
    "UserName",
    "UserEnvironment",
    "TmpDirTimestamp",
    "ProjectOraseq",
    "FileName",
    "RevOraseq",
    "DocOraseq",
    "DocTypeCode",
    "DocModifiedStatus",
    "RelatedObjectType",
    "DocRevisionNum",
    "RelatedObjectOraseq",
    "RelatedObjectID",
    "DocRevDate",
    "DocTitle"};

  /**
   * The single key column; generateEntity builds its key from the same field, so both must change
   * together.
   */
  private static String[] primaryKes = new String[]{
    "TmpDirTimestamp"
  };

  
  private String objectUUID;
  private String userName;
  private String userEnvironment;
  private long tmpDirTimestamp;
  private Long projectOraseq;
  private String fileName;
  private Long revOraseq;
  private String docTypeCode;
  private Long docOraseq;
  private String docModifiedStatus;
  private String relatedObjectType;
  private Integer docRevisionNum;
  private Long relatedObjectOraseq;
  private String relatedObjectID;
  private Timestamp docRevDate;
  private String docTitle;
  /**
   * Setters fire change events through this object; replacing it through setPropertyChangeSupport
   * drops the listeners registered on the old one.
   */
  public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Path to a read-only copy of the modified file, prefixed with the OS base dir path, set by
   * showPopup for the pending-change popup.
   */
  private transient  String modifiedFileThumbnailPath;
  /**
   * Display name filled in by prepareAddToObject from the document type table; empty or null until
   * then.
   */
  private transient String docTypeName;
  /**
   * Only written by the setter; isOriginalFileExists checks the disk instead of reading this
   * value.
   */
  private boolean originalFileExists;

  public PendingDocument() {
    super();
  }

  public String[] accessRowDefinition() {
    return this.rowDefinition;
  }

  public String[] accessPrimaryKeys() {
    return this.primaryKes;
  }

  public String[] accessParentObjectOraseqField() {
    return new String[]{};
  }

  public String tableName() {
     return "PendingDocuments";
  }

  public Service[] accessChildArray() {
    return new Service[]{};
  }

  /**
   * Rows here have no sequence number of their own; identity comes from the timestamp key, and
   * there are no parent fields or child services.
   */
  public long accessOraseq() {
   return 0;
  }

  /**
   * One-unit key holding tmpDirTimestamp, matching primaryKes.
   */
  @Override
  public EntityKey generateEntity() {
    EntityKey generatedKey =  new EntityKey (1);
    generatedKey.setUnit(0, this.getTmpDirTimestamp());
    return generatedKey;
  }

  public void loadMoreData() {
    //Not used
  }

  /**
   * The event is fired on the new support object, so only listeners already attached to it hear
   * the swap.
   */
  @Override
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
  }

  @Override
  public PropertyChangeSupport accessPropertyChangeSupport() {
    return this.propertyChangeSupport;
  }

  /**
   * The clause comes from the authenticated user's default project, not from the criteria
   * argument. It lists only rows with status 'Y', newest TIME_MODIFIED first, so rows saved with
   * 'N' are not listed.
   */
  @Override
  public String accessSearchCriteriaWhereStatement(String criteria) {
    final String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
    return " WHERE ProjectOraseq = " + projOraseq + " AND  DocModifiedStatus = 'Y' ORDER BY TIME_MODIFIED DESC";
  }

  public void selectChild() {
    //Not Used
  }

  public PropertyChangeSupport getPropertyChangeSupport() {
    return this.propertyChangeSupport;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }

  public void setObjectUUID(String objectUUID) {
    String oldObjectUUID = this.objectUUID;
    this.objectUUID = objectUUID;
    propertyChangeSupport.firePropertyChange("objectUUID", oldObjectUUID, objectUUID);
  }

  public String getObjectUUID() {
    return objectUUID;
  }

  public void setUserName(String userName) {
    String oldUserName = this.userName;
    this.userName = userName;
    propertyChangeSupport.firePropertyChange("userName", oldUserName, userName);
  }

  public String getUserName() {
    return userName;
  }

  public void setUserEnvironment(String userEnvironment) {
    String oldUserEnvironment = this.userEnvironment;
    this.userEnvironment = userEnvironment;
    propertyChangeSupport.firePropertyChange("userEnvironment", oldUserEnvironment, userEnvironment);
  }

  public String getUserEnvironment() {
    return userEnvironment;
  }

  public void setTmpDirTimestamp(long tmpDirTimestamp) {
    long oldTmpDirTimestamp = this.tmpDirTimestamp;
    this.tmpDirTimestamp = tmpDirTimestamp;
    propertyChangeSupport.firePropertyChange("tmpDirTimestamp", oldTmpDirTimestamp, tmpDirTimestamp);
  }

  public long getTmpDirTimestamp() {
    return tmpDirTimestamp;
  }

  public void setProjectOraseq(Long projectOraseq) {
    Long oldProjectOraseq = this.projectOraseq;
    this.projectOraseq = projectOraseq;
    propertyChangeSupport.firePropertyChange("projectOraseq", oldProjectOraseq, projectOraseq);
  }

  public Long getProjectOraseq() {
    return projectOraseq;
  }

  /**
   * Stored copy lives at storageDir/projectOraseq/docTypeCode/objectUUID/fileName. A null type
   * code falls back to the ATTACHMENT folder; for example project 42, no type, uuid u1 and a.pdf
   * give storageDir/42/ATTACHMENT/u1/a.pdf.
   */
  public File getOriginalFile() {
    String _docTypeCode = this.docTypeCode;
    if (_docTypeCode == null) {
      _docTypeCode = "ATTACHMENT";
    }

    return new File(ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath() + File.separator + this.getProjectOraseq() + File.separator +  _docTypeCode + File.separator + this.getObjectUUID() + File.separator + this.getFileName() );
  }

  /**
   * Working copy lives at tmpDocDir/tmpDirTimestamp/fileName. Its parent directory is what discard
   * and cleanup delete, and its existence marks a pending change on disk.
   */
  public File getModifiedFile() {
    return new File(ApplicationManager.getCurrentApplicationManager().getUserTmpDocDir().getAbsolutePath() + File.separator + this.getTmpDirTimestamp() + File.separator + this.getFileName());

  }

  /**
   * Same directory as the modified file, with the name wrapped as MF<timestamp>MF_<fileName>; for
   * timestamp 12345 and plan.pdf this gives MF12345MF_plan.pdf, the same name openFileAsPendingDoc
   * builds for its exported copy.
   */
  public File getExportedFile() {
    return new File(ApplicationManager.getCurrentApplicationManager().getUserTmpDocDir().getAbsolutePath() + File.separator + this.getTmpDirTimestamp() + File.separator + "MF"  + this.getTmpDirTimestamp() + "MF_" + this.getFileName());
  }

  public void setFileName(String fileName) {
    String oldFileName = this.fileName;
    this.fileName = fileName;
    propertyChangeSupport.firePropertyChange("fileName", oldFileName, fileName);
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * Files for which shouldUsePSPDF is true go to the PDF read-only display by path; all others go
   * to the generic read-only display.
   */
  private void viewFileAsReadOnly(File file) {
    ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
    boolean usePSPDF = ApplicationManager.shouldUsePSPDF(file.getAbsolutePath());
    if (usePSPDF) {
        appMng.displayPdfFileAsReadOnly(file.getAbsolutePath());
    }
    else {
        appMng.displayFileAsReadOnly(file);
    }
  }

  public void viewOriginalFile() {
    this.viewFileAsReadOnly(getOriginalFile());
  }

  public void viewModifiedFile() {
    // When there is no stored original and the OS family is 0, the working copy is reopened in the
    // attachment editor, flagged as coming from the change log; in every other case it is shown
    // read-only.
    if (!(this.getOriginalFile().exists()) && Utility.getOSFamily() == 0) {
        ImageEditorHelper helper = (ImageEditorHelper) AdfmfJavaUtilities.getDataControlProvider ("ImageEditorHelper");
        helper.setFromDocumentChangelog(true);
        FilePresenter.presentNewAttachment(getModifiedFile().getAbsolutePath());
    }
    else {
        this.viewFileAsReadOnly(getModifiedFile());
    }
  }

  /**
   * Finds this entity's row in the service list by its key; -1 means it is not listed, and then
   * nothing is removed.
   */
  public void removePendingChangeFromList() {
    PendingDocumentsService pds = (PendingDocumentsService) AdfmfJavaUtilities.getDataControlProvider("PendingDocumentsService");
    int selectedIndex = pds.getIndexOf(pds.getRow(this.accessEntityKey()));

    if (selectedIndex != -1)  {
      pds.removeRow(selectedIndex);
    }
  }

  /**
   * Returns true only once the directory and the row are deleted. If the timestamp directory is
   * missing, nothing is touched and false is returned.
   */
  @SuppressWarnings("unchecked")
  public boolean discardPendingDocumentChanges(boolean refresh) {
    boolean discardComplete = false;
    if (this.getModifiedFile().getParentFile().exists()) {
      Path modifiedFileDir = this.getModifiedFile().getParentFile().toPath();
        try {
          // Files go first and the row second; a failure while deleting files skips the row
          // delete, the counter update and the refresh, and shows the close-file toast.
          deletePendingFileAndDir(modifiedFileDir);
            Future f = this.deleteRow();
            if (f != null)
                f.get();
            discardComplete = true;
            PendingDocumentsService pds = (PendingDocumentsService) AdfmfJavaUtilities.getDataControlProvider("PendingDocumentsService");
            // The counter is set to the service's current count minus one, so it drops by exactly
            // one per discard.
            int pendingDocuments = pds.getNumberOfPendingDocuments();
            pds.updatedPendingDocumentsCounter((pendingDocuments-1));
            // A refresh reruns searchRows with an empty criteria and refresh=true; the parameter
            // names, values and types lists must stay aligned by index.
            if (refresh) {
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                pnames.add("criteria");
                pnames.add("refresh");
                params.add("");
                params.add(Boolean.valueOf(refresh));
                ptypes.add(String.class);
                ptypes.add(boolean.class);

                 AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null, "searchRows", pnames, params, ptypes);
            }

        }
        catch (Exception  e) {
            e.printStackTrace();
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Please Close The Modified File", "short", "bottom");
        }
    }
      return discardComplete;
  }
    
    /**
     * Deletes the directory tree bottom-up: each file when it is visited, each directory after its
     * contents. The first IOException stops the walk and leaves the remaining entries in place.
     */
    public void deletePendingFileAndDir(Path modifiedFileDir) throws IOException {
        Files.walkFileTree(modifiedFileDir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
              Files.delete(file);
              return FileVisitResult.CONTINUE;
            }
            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
              Files.delete(dir);
              return FileVisitResult.CONTINUE;
            }
          });
    }
    
    /**
     * Deletes only the row and waits on the returned future when there is one; errors are printed
     * and swallowed, so callers cannot tell if it failed.
     */
    public void  deletePendingDocumentRecordFromDB() {
        try {
            Future f = this.deleteRow();
            if (f != null)
                f.get();
        }
            catch (Exception e) {
            e.printStackTrace();
          }
    } //deletePendingDocumentRecordFromDB

  public void setRevOraseq(Long revOraseq) {
    Long oldRevOraseq = this.revOraseq;
    this.revOraseq = revOraseq;
    propertyChangeSupport.firePropertyChange("revOraseq", oldRevOraseq, revOraseq);
  }

  public Long getRevOraseq() {
    return revOraseq;
  }

  public void setDocTypeCode(String docTypeCode) {
    String oldDocTypeCode = this.docTypeCode;
    this.docTypeCode = docTypeCode;
    propertyChangeSupport.firePropertyChange("docTypeCode", oldDocTypeCode, docTypeCode);
  }

  public String getDocTypeCode() {
    return docTypeCode;
  }

  /**
   * The EDIT privilege is read from an EL preference keyed by document type. A null value, a
   * non-Boolean value or any lookup error all count as no permission.
   */
  public boolean isCanEdit() {
    try {
      Object o = AdfmfJavaUtilities.getELValue(DocumentPrivileges.getPrefrenceString(this.getDocTypeCode(), DocPrivilege.EDIT));
      if (o == null) return false;
      return ((Boolean) o).booleanValue();
    }
    catch (Exception e) {
      return false;
    }
  }

  public void setDocOraseq(Long docOraseq) {
    Long oldDocOraseq = this.docOraseq;
    this.docOraseq = docOraseq;
    propertyChangeSupport.firePropertyChange("docOraseq", oldDocOraseq, docOraseq);
  }

  public Long getDocOraseq() {
    return docOraseq;
  }

  public void setDocModifiedStatus(String docModifiedStatus) {
    String oldDocModifiedStatus = this.docModifiedStatus;
    this.docModifiedStatus = docModifiedStatus;
    propertyChangeSupport.firePropertyChange("docModifiedStatus", oldDocModifiedStatus, docModifiedStatus);
  }

  public String getDocModifiedStatus() {
    return docModifiedStatus;
  }

    /**
     * The service state must be set before verifyAndAddNewRevision: target document, then the
     * working copy as the imported file, then the edit right. If verification throws, no toast is
     * shown and the pending change is kept.
     */
    public void createNewRevisionFromPendingChange(boolean refresh) {
      try {
          DocumentService docService = (DocumentService) AdfmfJavaUtilities.getDataControlProvider("DocumentService");
          docService.setSelectedDocOraseq(this.getDocOraseq());
          docService.setImportedFile(this.getModifiedFile().getAbsolutePath());
          docService.setCanAddRevision(this.isCanEdit());
          docService.verifyAndAddNewRevision(this);
          ApplicationManager.getCurrentApplicationManager().postToastNotification("Created A New Revision", "short", "bottom");
          // After a successful revision the working directory and row are discarded, and the list
          // is refreshed if asked.
          this.discardPendingDocumentChanges(refresh);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
    }

    /**
     * Returns the new working copy, or null if anything fails before the copy. If the copy works
     * but the insert fails, the copy is still returned with no row behind it.
     */
    public File createPendingRecordAndFile(File file, String docTypeCode, Long revOraseq, Long docOraseq, String relatedObjectType, Integer docRevNum, Long relatedObjectOraseq, String docTitle, String relatedObjectID, Timestamp revDate, boolean newDoc) {
      File fileToDisplay = null;
      try {
          final String userEnvironment = ApplicationManager.getCurrentApplicationManager().getUserEnvironment();
          final long projectOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
          final String userName = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();
          // Current time in milliseconds becomes both the directory name and the row key, so two
          // pending records created in the same millisecond would share a directory and key.
          final Long currTimestamp = System.currentTimeMillis();

          // Only existing documents carry identity fields. The UUID comes from the original file's
          // parent directory name, which matches the layout getOriginalFile builds; for a new
          // document these fields keep whatever values the entity already has.
          if (!newDoc) {
              String uuid = file.getParentFile().getName();
              this.setObjectUUID(uuid);
              this.setRevOraseq(revOraseq);
              this.setDocTypeCode(docTypeCode);
              this.setDocOraseq(docOraseq);
              this.setRelatedObjectType(relatedObjectType);
              this.setRelatedObjectOraseq(relatedObjectOraseq);
              this.setDocRevDate(revDate);
              this.setRelatedObjectID(relatedObjectID);
          }

          this.setUserName(userName);
          this.setUserEnvironment(userEnvironment);
          this.setTmpDirTimestamp(currTimestamp);
          this.setProjectOraseq(projectOraseq);
          this.setFileName(file.getName());
          // New documents are saved as changed ('Y') at once; opened existing documents start as
          // 'N' until edited.
          this.setDocModifiedStatus(newDoc? "Y" : "N");
          this.setDocRevisionNum(docRevNum);
          this.setDocTitle(docTitle);

          // The file is copied before the row is inserted, so getModifiedFile already resolves
          // when the row appears.
          fileToDisplay = copyFileToTimestampDir(file, currTimestamp, newDoc);
          Future f = this.insertRow();
          if (f != null)
              f.get();
      }
      catch (AccessDeniedException ade) {
          // On OS family 1 the failure is also recorded in an application-scope flag, which
          // checkAccessDeniedErrorAndroid later turns into a toast and clears.
          if (Utility.getOSFamily() == 1) {
              AdfmfJavaUtilities.setELValue("#{applicationScope.accessDeniedError}", "true");
          }
          System.out.println("@@@ ACCESS DENIED EXCEPTION CAUGHT!!!");
          ade.printStackTrace();
      }
        catch (Exception e) {
          e.printStackTrace();
      }
      return fileToDisplay;
    }

  /**
   * The mkdir makes only the timestamp directory, so the temp doc directory must already exist. A
   * new document is copied on OS family 1 and moved everywhere else, so the source is gone there;
   * an existing document is always copied so its stored original stays in place.
   */
  public File copyFileToTimestampDir(File file, Long currTimestamp, boolean newDoc) throws Exception {
    File tmpDocDir = new File(ApplicationManager.getCurrentApplicationManager().getUserTmpDocDir().getPath() + File.separator + currTimestamp.toString() + File.separator + file.getName());
    tmpDocDir.getParentFile().mkdir();
    if (newDoc) {
        if (Utility.getOSFamily() == 1) {
            Files.copy(file.toPath(), tmpDocDir.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        else {
            Files.move(file.toPath(), tmpDocDir.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
    else {
        Files.copy(file.toPath(), tmpDocDir.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
      return tmpDocDir;
  }
    
    /**
     * Only the record's modified status decides here. A record with no change loses its working
     * directory and its row, and any error is logged and swallowed so the open can go on.
     */
    private void deletePendingInfoIfNoChange(String objUUID, long projOraseq, long relatedObjOraseq) {
        try {
            if(noChangeStatus()) {
                try {
                    deletePendingFileAndDir(this.getModifiedFile().getParentFile().toPath());
                    deletePendingDocumentRecordFromDB();
                }
                catch (Exception e) {
                    System.out.println("openFileAsPendingDoc error deleting file");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * The modified file is copied into a read-only directory and marked read-only, and that path
     * is stored for the popup before it is shown.
     */
    private void showPopup() {
        File thumbnailFile = ApplicationManager.getCurrentApplicationManager().copyFileToReadOnlyDir(this.getModifiedFile());
        thumbnailFile.setReadOnly();
        this.setModifiedFileThumbnailPath(ApplicationManager.getOSBaseDirPath() + thumbnailFile.getAbsolutePath());
      
        ApplicationManager.getCurrentApplicationManager().showAmxPopUp("pendingDocumentAction-button");
    }


    /**
     * Decides how to open a document, in this order: a plain attachment, a temporary document, a
     * missing file, an older revision, then the latest revision with or without a pending change.
     * All errors are printed and swallowed.
     */
    public void openFileAsPendingDoc(File fileToDisplay, String objUUID, long projOraseq, String docTypeCode, long revOraseq, long docOraseq, String relatedObjType, long relatedObjOraseq, int revNum, String docTitle, String relatedObjectID, Timestamp revDate) {
      try {
          ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
          boolean usePSPDF = ApplicationManager.shouldUsePSPDF(fileToDisplay.getAbsolutePath());
          // With no UUID and no PSPDF viewer, the file opens in the default viewer and no pending
          // record is made.
          if ((objUUID == null || objUUID.equals("")) && !usePSPDF) {
              FilePresenter.presentDefaultViewer(fileToDisplay, "Attachment", false);
              return;
          }

          // A negative docOraseq is handled as a temporary document: OS families 1 and 5 report
          // the viewer as dismissed, and the others open the attachment editor in non-add mode.
          if (docOraseq < 0) {
              if (Utility.getOSFamily() == 1 || Utility.getOSFamily() == 5) {
                  FilePresenterUI.viewerDismissedTmpdoc(fileToDisplay.getAbsolutePath());
              }
                else {
                  ImageEditorHelper helper = (ImageEditorHelper) AdfmfJavaUtilities.getDataControlProvider ("ImageEditorHelper");
                helper.setAdd(false);
                FilePresenter.presentNewAttachment(fileToDisplay.getAbsolutePath());
              }
              return;
          }
          
          // Any non-null pspdfNavigator value means the call came from the navigator, which
          // changes the missing-file and changed-file branches below.
          boolean comeFromNav = AdfmfJavaUtilities.getELValue("#{applicationScope.pspdfNavigator}") != null;
          // quotes are doubled so the UUID cannot break out of the SQL literal
          String safeUUID = objUUID == null ? null : objUUID.replace("'", "''");
          // Loads any existing pending row for this object into this entity, which sets
          // tmpDirTimestamp and so decides where getModifiedFile points.
          this.selectRow(" WHERE ObjectUUID = '" + safeUUID + "' AND ProjectOraseq = " + projOraseq + " AND RelatedObjectOraseq = " + relatedObjOraseq, "");
          RevisionService rs = new RevisionService();
          boolean latestRev;
          // The document counts as latest when revNum equals the first revision returned. For
          // example, if that first entry is revision 3 and revNum is 2, the file opens read-only;
          // with no revisions it counts as latest.
          List<RevisionEntity> revList = rs.retrieveRevisionList(docOraseq);
          int numberOfRevisions = revList.size();
          if (numberOfRevisions > 0) {
              latestRev = revNum == revList.get(0).getPmdrRevNum();
          }
            else {
              latestRev = true;
          }
          // Read before the cleanup below, which may delete the record this status comes from.
          boolean changed = !noChangeStatus();
          // Unchanged records are cleaned up only on the non-PSPDF path; on the PSPDF path an
          // unchanged working copy is reopened below.
          if (!usePSPDF) {
              deletePendingInfoIfNoChange(objUUID, projOraseq, relatedObjOraseq);
          }
          // A missing file or a directory: the navigator gets presentDocument with the revision
          // number text as its path argument, and any other caller gets a failure toast.
          if (!fileToDisplay.exists() || fileToDisplay.isDirectory()) {
              if (comeFromNav) {
                  FilePresenter.presentDocument (revOraseq, docOraseq, String.valueOf(revOraseq), null);
                  return;
              }
              else {
                    appMng.postToastNotificationLB("Download failed: The file for the selected document is either missing or inaccessible. Contact your system administrator.");
                return;
              }
          }
          else if (!latestRev) {
              // Older revisions are never copied into a pending record; they open read-only.
              if (usePSPDF) {
                  FilePresenter.presentDocument (revOraseq, docOraseq, fileToDisplay.getAbsolutePath(), null);
              }
              else {
                  appMng.displayFileAsReadOnly(fileToDisplay);
              }
          }
          else {
              if (usePSPDF) {
                  // A timestamp directory that still exists means a working copy from an earlier
                  // open.
                  if (this.getModifiedFile().getParentFile().exists()) {
                        // A changed copy opens straight from the navigator; any other caller gets
                        // the pending-change popup instead of the viewer.
                        if (changed) {
                            if (comeFromNav) {
                                FilePresenter.presentDocument (revOraseq, docOraseq, this.getModifiedFile().getAbsolutePath(), null);
                                return;
                            }
                            else {
                                showPopup();
                                return;
                            }
                        }
                    
                      // An unchanged copy is reopened as is, with no new record.
                      String filePath = this.getModifiedFile().getAbsolutePath();
                      FilePresenter.presentDocument (revOraseq, docOraseq, filePath, null);
                  }
                    else {
                    // No working copy yet: create the record and copy, and stop with a toast if
                    // that failed and returned null.
                    File pendingFile = this.createPendingRecordAndFile(fileToDisplay, docTypeCode, revOraseq, docOraseq, relatedObjType, revNum, relatedObjOraseq, docTitle, relatedObjectID, revDate, false);
                    if (pendingFile == null) {
                        appMng.postToastNotificationLB("The selected document could not be opened.");
                        return;
                    }
                    String filePath = pendingFile.getAbsolutePath();
                    FilePresenter.presentDocument (revOraseq, docOraseq, filePath, null);
                  }
              }
              else {
                    // On this path an unchanged record was already deleted above, so only a
                    // changed one survives to show the popup.
                    if (changed) {
                      showPopup();
                      return;
                  }

                  // Each open without a pending change creates a fresh timestamp directory and
                  // row.
                  File pendingFile = this.createPendingRecordAndFile(fileToDisplay, docTypeCode, revOraseq, docOraseq, relatedObjType, revNum, relatedObjOraseq, docTitle, relatedObjectID, revDate, false);
                  if (pendingFile == null) {
                      appMng.postToastNotificationLB("The selected document could not be opened.");
                      return;
                  }

                // on OS families other than 1 and 5 the viewer gets a separate exported copy
                if (Utility.getOSFamily() != 5 && Utility.getOSFamily() != 1) {
                      // The copy is named MF<dir>MF_<name> beside the working copy, where the
                      // directory name is the new timestamp; this matches getExportedFile.
                      File tmpDocDir = new File(ApplicationManager.getCurrentApplicationManager().getUserTmpDocDir().getPath() + File.separator + pendingFile.getParentFile().getName() + File.separator +  "MF"  + pendingFile.getParentFile().getName() + "MF_" + pendingFile.getName());
                      Files.copy(pendingFile.toPath(), tmpDocDir.toPath(), StandardCopyOption.REPLACE_EXISTING);
                      pendingFile = tmpDocDir;
                }

                  // The true flag is passed only on this path, where a pending copy has just been
                  // made.
                  FilePresenter.presentDefaultViewer(pendingFile, "Attachment", true);
              }
          }
      }
        catch (Exception e ) {
            e.printStackTrace();
        }
    } //openFileAsPendingDoc

  /**
   * Hands the working copy to the pending-revision presenter with this record's document and
   * revision numbers.
   */
  public void displayPendingModifiedFile() {
    ApplicationManager.getCurrentApplicationManager();
    try {
      File toDisplay = this.getModifiedFile();
      FilePresenter.presentPendingRevision(this.getDocOraseq(), this.getRevOraseq(), toDisplay);
    }
      catch(Exception e) {
       e.printStackTrace();
    }
  }

  public void setRelatedObjectType(String relatedObjectType) {
    String oldRelatedObjectType = this.relatedObjectType;
    this.relatedObjectType = relatedObjectType;
    propertyChangeSupport.firePropertyChange("relatedObjectType", oldRelatedObjectType, relatedObjectType);
  }

  public String getRelatedObjectType() {
    return relatedObjectType;
  }

  public void setDocRevisionNum(Integer docRevisionNum) {
    Integer oldDocRevisionNum = this.docRevisionNum;
    this.docRevisionNum = docRevisionNum;
    propertyChangeSupport.firePropertyChange("docRevisionNum", oldDocRevisionNum, docRevisionNum);
  }

  public Integer getDocRevisionNum() {
    return docRevisionNum;
  }

  public void setRelatedObjectID(String relatedObjectID) {
    String oldRelatedObjectID = this.relatedObjectID;
    this.relatedObjectID = relatedObjectID;
    propertyChangeSupport.firePropertyChange("relatedObjectID", oldRelatedObjectID, relatedObjectID);
  }

  public String getRelatedObjectID() {
    return relatedObjectID;
  }

  public void setRelatedObjectOraseq(Long relatedObjectOraseq) {
    Long oldRelatedObjectOraseq = this.relatedObjectOraseq;
    this.relatedObjectOraseq = relatedObjectOraseq;
    propertyChangeSupport.firePropertyChange("relatedObjectOraseq", oldRelatedObjectOraseq, relatedObjectOraseq);
  }

  public Long getRelatedObjectOraseq() {
    return relatedObjectOraseq;
  }

  /**
   * Taken from the file's last-modified time; a missing file gives 0, which is the epoch.
   */
  public Timestamp getModifiedDate() {
    File modifiedFile = this.getModifiedFile();
    return new Timestamp(modifiedFile.lastModified());
  }

  public void setDocRevDate(Timestamp docRevDate) {
    Timestamp oldDocRevDate = this.docRevDate;
    this.docRevDate = docRevDate;
    propertyChangeSupport.firePropertyChange("docRevDate", oldDocRevDate, docRevDate);
  }

  public Timestamp getDocRevDate() {
    return docRevDate;
  }

  public void setDocTitle(String docTitle) {
    String oldDocTitle = this.docTitle;
    this.docTitle = docTitle;
    propertyChangeSupport.firePropertyChange("docTitle", oldDocTitle, docTitle);
  }

  public String getDocTitle() {
    return docTitle;
  }

  /**
   * Loads document types with addAllRow=false before preparing the popup, so the type chosen there
   * can be matched against a freshly loaded list.
   */
  public void addPendingDocumentToDocument() {
    try {
      List pnames = new ArrayList();
      List params = new ArrayList();    
      List ptypes = new ArrayList();
      
      pnames.add("addAllRow");    

      params.add(false);    

      ptypes.add(boolean.class);
      AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "loadDocumentTypes", pnames, params, ptypes);
     
      this.prepareNewRevisionPopup();
    }
        catch (Exception e) {
          e.printStackTrace();
    }
  }

  /**
   * Fills the document service for a new revision popup, or for a new document popup on the
   * change-log feature when newObject is set.
   */
  public void prepareNewRevisionPopup() {
      try {
          // Opening the working copy read-write throws if it cannot be opened, which ends in the
          // catch below and its close-file toast.
          FileChannel channel = new RandomAccessFile(this.getModifiedFile(), "rw").getChannel();
          DocumentService docService = (DocumentService) AdfmfJavaUtilities.getDataControlProvider("DocumentService");
          docService.setRecvdDate(getModifiedDate());
            DocumentTypeService doctypeService = (DocumentTypeService) AdfmfJavaUtilities.getDataControlProvider("DocumentTypeService");
          doctypeService.setSelectedDocType(this.getDocTypeCode());
          // The channel is not otherwise used; it is closed once the services are set.
          channel.close();
            if (AdfmfJavaUtilities.getFeatureId().equalsIgnoreCase("ca.obnelio.pm.field.documentchangelog")) {
                // A null newObject value throws here and ends in the catch below.
                boolean newObject = ((Boolean)AdfmfJavaUtilities.getELValue("#{pageFlowScope.PendingDocumentsBean.newObject}")).booleanValue();
                if (newObject) {
                    docService.setDescription("Original Version");
                    docService.setDocTitle(this.getDocTitle());
                    docService.setDocumentTypeCode(doctypeService.getSelectedDocType());
                    docService.prepareNewDocument();
                    ApplicationManager.getCurrentApplicationManager().showAmxPopUp("pendingDocumentAction-newDocumentButton");
                    return;
                }
            }

          docService.setDescription("New Revision");
          ApplicationManager.getCurrentApplicationManager().showAmxPopUp("pendingDocumentAction-newRevisionButton");
      } catch (Exception e) {
          e.printStackTrace();
          ApplicationManager.getCurrentApplicationManager().postToastNotification("Please Close The Modified File", "short", "bottom");
        }
    }

    /**
     * Photos always have a preview. A PDF has one only on OS family 0 and within the size limit:
     * 500000 bytes when the sliding window flag is true, otherwise 2097152 (2 × 1024 × 1024). A
     * 1,000,000-byte PDF passes only when the flag is not true.
     */
    public boolean isThumbnailPreviewAvailable() {
      Boolean slidingWindowShown = (Boolean) AdfmfJavaUtilities.getELValue("#{applicationScope.pendingDocumentsSlidingWindow}");
      int maxFileLength = (slidingWindowShown != null && slidingWindowShown.booleanValue() == true) ? 500000 : 2097152;
      File f = this.getModifiedFile();
      boolean previewAvail = false;
          String iconType = ApplicationManager.getIcontype(f.getName());

          if (iconType.equals("photo") || ((f.length() <= maxFileLength && iconType.equals("pdf")) && Utility.getOSFamily() == 0)) {
          previewAvail = true;
        }
      return previewAvail;

    }
    
    public String getIconTypeClass() {
        return ApplicationManager.getFileTypeIconClass(this.getModifiedFile().getAbsolutePath());
    }
    
    /**
     * Both path getters prefix the absolute path with ApplicationManager's OS base dir path.
     */
    public String getModifiedFilePath() {
        return ApplicationManager.getOSBaseDirPath() + this.getModifiedFile().getAbsolutePath();
    }
    
    public String getOriginalFilePath() {
        return ApplicationManager.getOSBaseDirPath() + this.getOriginalFile().getAbsolutePath();
    }

    public void setModifiedFileThumbnailPath(String modifiedFileThumbnailPath) {
      String oldModifiedFileThumbnailPath = this.modifiedFileThumbnailPath;
      this.modifiedFileThumbnailPath = modifiedFileThumbnailPath;
      propertyChangeSupport.firePropertyChange("modifiedFileThumbnailPath", oldModifiedFileThumbnailPath, modifiedFileThumbnailPath);
    }

    public String getModifiedFileThumbnailPath() {
        return modifiedFileThumbnailPath;

    }
    
    /**
     * A file counts as pending only if neither its parent nor its grandparent directory, each with
     * a separator appended, equals the application dir or the application temp dir. For example,
     * if the temp dir is /t/, then /t/9/f.pdf and /t/f.pdf are both not pending.
     */
    public boolean isPendingDoc(File theFile) {
        String parentPath = theFile.getParentFile().getParent() + File.separator;
        String pathForNonEntityObj = theFile.getParent() + File.separator;
        boolean nonEntityCheck = pathForNonEntityObj.equals(ApplicationManager.getApplicationDirPath()) || pathForNonEntityObj.equals(ApplicationManager.getApplicationTempDirPath());
        return !parentPath.equals(ApplicationManager.getApplicationDirPath()) && !parentPath.equals(ApplicationManager.getApplicationTempDirPath()) && !nonEntityCheck;
    }

    /**
     * For a pending path, the row is loaded by its timestamp directory name, then discarded
     * without refresh and removed from the list. Removal must follow selectRow because it looks
     * the row up by this entity's key; a new revision record is made only when asked.
     */
    public void createNewRevisionFromPendingSysrelatedDoc(String attachmentPath, long docOraseq, String fileName, String UUID, long revOraseq, boolean createNewRevision) {
      try {
          //Check to see if this is a pending document
          File pendingFile = new File(attachmentPath);
          if (isPendingDoc(pendingFile)) {
              String dirName = pendingFile.getParentFile().getName();
              selectRow(" WHERE TmpDirTimestamp = '" + (dirName == null ? null : dirName.replace("'", "''")) + "'", "");
              discardPendingDocumentChanges(false);
              removePendingChangeFromList();

              if (createNewRevision) {
                  RevisionEntity newRevision = new RevisionEntity();
                  newRevision.createNewRevisioRecord(docOraseq, fileName, UUID, "New Revision", new Timestamp(System.currentTimeMillis()), revOraseq);
              }
          }
      }
        catch (Exception e) {
          e.printStackTrace();
      }
    }
    
    /**
     * Only types with auto doc number flag 'Y' are searched. No match makes get(0) throw, which is
     * caught, and "" is returned.
     */
    public String loadDocTypeName(String docTypeCode) {
        String docTypeName = "";
        try {
            DocumentTypeService ats = new DocumentTypeService();
            String safeCode = docTypeCode == null ? null : docTypeCode.replace("'", "''");
            ats.selectRows(" WHERE PmdgtAutoDocNumberFlag = 'Y' AND PmdgtTypeCode = '" + safeCode + "'");
            docTypeName = ats.getRows().get(0).getPmdgtTypeName();
        }
        catch (Exception e) {e.printStackTrace();}
        return docTypeName;
    }
    /**
     * On OS family 5 the working copy is dropped from the file watch service first. A null or
     * empty type code leaves docTypeName unchanged.
     */
    public void prepareAddToObject() {
        try {
            if (Utility.getOSFamily() == 5) {
                ApplicationManager.getCurrentApplicationManager().getFileWatchService().removeFromWatch(this.getModifiedFile());
            }
            if (this.getDocTypeCode() != null && !this.getDocTypeCode().equals("")) {
                String name = loadDocTypeName(this.getDocTypeCode());
                this.setDocTypeName(name);
            }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

}

    /**
     * This and the four methods below all run the same preparation; they differ only by name.
     */
    public void addPendingDocumentToRFI() {
        try {
            this.prepareAddToObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addPendingDocumentToPCI() {
        try {
            this.prepareAddToObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addPendingDocumentToSubmittal() {
        try {
            this.prepareAddToObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addPendingDocumentToIssue() {
        try {
            this.prepareAddToObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addPendingDocumentToJournal() {
        try {
            this.prepareAddToObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDocTypeName(String docTypeName) {
        String oldDocTypeName = this.docTypeName;
      this.docTypeName = docTypeName;
      propertyChangeSupport.firePropertyChange("docTypeName", oldDocTypeName, docTypeName);
    }

    public String getDocTypeName() {
      return docTypeName;

    }

    /**
     * Maps the stored related object codes to display names; null, empty or unknown codes give an
     * empty string.
     */
    public String getRelatedObjectTypeName() {
      String relatedObjectTypeName = "";
      if (this.getRelatedObjectType() == null || this.getRelatedObjectType().equals ("")) {
          return relatedObjectTypeName;
      }
      if (this.getRelatedObjectType().equals("PMRFI")) {
          relatedObjectTypeName = "RFI";
      }
      else if (this.getRelatedObjectType().equals("DMISSUE")) {
          relatedObjectTypeName = "Issue";
      }
      else if (this.getRelatedObjectType().equals("PMCHGM")) {
          relatedObjectTypeName = "PCI";
      }
      else if (this.getRelatedObjectType().equals("PMSBM")) {
          relatedObjectTypeName = "Submittal";
      }
      else if (this.getRelatedObjectType().equals("PMDAYJR")) {
          relatedObjectTypeName = "Journal";
      }
      else if (this.getRelatedObjectType().equals("PMPL")) {
          relatedObjectTypeName = "Punch List";
      }
      else if (this.getRelatedObjectType().equals("PMPLI")) {
          relatedObjectTypeName = "Punch List Item";
      }
      else if (this.getRelatedObjectType().equals("PMCHKLST")) {
          relatedObjectTypeName = "Checklist";
      }
      return relatedObjectTypeName;
    }

    /**
     * Null, empty or "N" count as unchanged; any other value, such as "Y", counts as a pending
     * change.
     */
    public boolean noChangeStatus() {
        String status = this.getDocModifiedStatus();
        return status == null || status.equals("") || status.equals("N");
    }

    public void setOriginalFileExists(boolean originalFileExists) {
        boolean oldOriginalFileExists = this.originalFileExists;
      this.originalFileExists = originalFileExists;
      propertyChangeSupport.firePropertyChange("originalFileExists", oldOriginalFileExists, originalFileExists);
    }

    /**
     * Checks the disk each time, so the result follows the stored original at the moment of the
     * call.
     */
    public boolean isOriginalFileExists() {
        return this.getOriginalFile().exists();
    }

    /**
     * Shows the storage-permission toast once per recorded access-denied failure, then clears the
     * flag so it is not shown again.
     */
    public void checkAccessDeniedErrorAndroid() {
        String accessDeniedError = (String)AdfmfJavaUtilities.getELValue("#{applicationScope.accessDeniedError}");
        if (accessDeniedError != null && accessDeniedError.equalsIgnoreCase("true")) {
            ApplicationManager.getCurrentApplicationManager().postToastNotificationLB("Access Denied Error: Please grant Sample App Storage permission.");
            AdfmfJavaUtilities.setELValue("#{applicationScope.accessDeniedError}", null);
        }
    }


}
