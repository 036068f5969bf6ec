/*
 * Holds one document row from the Pmdocument table, together with the revision currently chosen
 * for viewing, and exposes its revisions and annotations as child services. Choosing a revision
 * copies that revision's date, number, attachment path, comment, oraseq, directory and contact
 * onto the document, and those copies drive the icon, the on-device file paths and display.
 * Displaying reloads the revision list, downloads the file when it is missing and a connection
 * exists, then opens it as a pending document. Many setters fire events through one shared
 * PropertyChangeSupport, and some methods also flush data change events so bound views refresh.
 * Download, annotation and thumbnail checks look at the file system on every call instead of
 * reading stored flags.
 */
package ca.obnelio.pm.field.documents.Entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.DocPrivilege;
import ca.obnelio.field.mobile.application.securityroles.DocumentPrivileges;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.FileStorageDirectory;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.model.FieldValuesService;
import ca.obnelio.maf.model.LovService;
import ca.obnelio.maf.model.ValidLovService;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.util.PreInsertModifiable;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.DocumentSyncJobHandler;
import ca.obnelio.pm.field.documents.Service.RevisionService;
import ca.obnelio.pm.field.documents.TheDocumentSyncJobHandler;
import ca.obnelio.pm.field.filepresenter.FilePresenter;
import ca.obnelio.pm.field.pendingdocuments.Entity.PendingDocument;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

/**
 * The FileStorageDirectory role maps the current revision's attachment directory to the UUID, its
 * attachment path to the file name and the type code to the parent folder. The PreInsertModifiable
 * role gives revisions their storage directories before they are inserted.
 */
public class DocumentEntity extends EntityWithDefinition implements FileStorageDirectory, PreInsertModifiable {

    /**
     * Column names returned by accessRowDefinition. The array is static, so setRowDefinition
     * called on any instance replaces it for every DocumentEntity.
     */
    public static String[] rowDefinition = {"PmdOraseq", "PmdId", "PmdTitle", "PmdType", "PmdProjOraseq", "PmdTypeCode", "PmdRevNum", "PmdRevDate", "PmdStatusCode", "PmdPmdrLatestCreateDate", "PmdPmdrLatestUpdateDate", "SyncFlag", "LocalFilePath", "UploadStatus", "TmpDirTimestamp"};
    private long pmdOraseq;
    private String pmdId;
    private String pmdTitle;
    private String pmdType;
    private long pmdProjOraseq;
    private String pmdTypeCode;
    private int pmdRevNum;
    private Timestamp pmdRevDate;
    private String pmdStatusCode;
    private Timestamp pmdPmdrLatestCreateDate;
    private Timestamp pmdPmdrLatestUpdateDate;
    /**
     * Starts as false rather than null, so getToggle returns a Boolean before any setter runs.
     */
    private Boolean toggle = false;
    private String pmdrRevUser;
    private String displayStatus;
    private String HasClassifier;
    private Integer SyncFlag;
    private String LocalFilePath;
    private String UploadStatus;
    private long TmpDirTimestamp;
    /**
     * Composite key in the same order that generateEntity writes its two units: document oraseq
     * first, then project oraseq.
     */
    private String[] primaryKeys = {"PmdOraseq", "PmdProjOraseq"};
    /**
     * Shared by every event-firing setter below. It is created in the field initializer, so it
     * already exists when the constructor body calls setPendingRevision.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
    /**
     * Each document owns its own revision service. accessChildArray returns it together with the
     * annotation service.
     */
    private RevisionService revisions = new RevisionService();
    private RevisionEntity revision;
    /**
     * The transient fields from here on hold state for the selected revision and the view. Most
     * are filled by switchRevision or by UI setters.
     */
    private transient PendingDocument pendingRevision;
    private transient long pmdrRevOraseq;
    private transient String pmdrAttPath;
    private transient String pmdrComment;
    private transient String pmdrAttDirectory;
    private transient String documentIconClasses;
    private transient String trade;
    private transient boolean selected;
    private transient File onDeviceFilePath;
    private transient Timestamp pmdrRecvdDate;
    private AnnotationService annotations;
    /**
     * The getters for thumbnailAvailable and downloaded ignore these fields and check the disk.
     * Only the setters use the fields, to supply the old value for their change events.
     */
    private transient boolean thumbnailAvailable;
    private transient boolean downloaded;
    private transient boolean annotationsAvailable;

    /**
     * The setter is used here instead of a plain assignment, so a "pendingRevision" event with a
     * null old value is fired during construction.
     */
    public DocumentEntity() {
        setPendingRevision(new PendingDocument());
        annotations = new AnnotationService();
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // An empty array means a document has no parent oraseq columns.
        return new String[0];
    }

    @Override
    public String tableName() {
        return "Pmdocument";
    }

    @Override
    public Service[] accessChildArray() {
        // Revisions come first and annotations second. Both services are the live instances held
        // by this entity.
        return new Service[]{this.revisions, annotations};
    }

    @Override
    public long accessOraseq() {
        return getPmdOraseq();
    }

    /**
     * The change event is fired on the new support object. Listeners registered only on the old
     * object therefore receive nothing.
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

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Both stores the revision and copies its values onto the document through switchRevision. A
     * null revision makes switchRevision throw when it reads the revision date.
     */
    public void setRevision(RevisionEntity revision) {
        this.revision = revision;
        switchRevision(revision);
    }

    public RevisionEntity getRevision() {
        return revision;
    }

    /**
     * Always limits results to the authenticated user's default project, whose oraseq is appended
     * unquoted. A null or empty criteria returns only that filter. Example: criteria "O'Neil"
     * gives " WHERE pmdProjOraseq=7 AND (pmdTitle like '%O''Neil%' or pmdId like '%O''Neil%')".
     * Criteria "123" also adds " or pmdOraseq=123" inside the parentheses.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String sql = " WHERE pmdProjOraseq=" + projOraseq;
        if (criteria != null && !criteria.isEmpty()) {
            // Quotes are doubled and the oraseq comparison is only added for numeric input
            String escapedCriteria = criteria.replace("'", "''");
            sql += " AND (pmdTitle like '%" + escapedCriteria +"%' or pmdId like '%" + escapedCriteria +"%'";
            if (criteria.matches("\\d+")) {
                sql += " or pmdOraseq=" + criteria;
            }
            sql += ")";
        }
        return sql;
    }

    @Override
    public void selectChild() {
        // The document oraseq is passed as a string. loadRevList passes the same value with an
        // ORDER BY clause appended.
        this.revisions.searchRows(String.valueOf(getPmdOraseq()));
    }

    @Override
    public void loadMoreData() {
    }

    public void setPmdOraseq(long pmdOraseq) {
        this.pmdOraseq = pmdOraseq;
    }

    public long getPmdOraseq() {
        return pmdOraseq;
    }

    public void setPmdId(String pmdId) {
        String oldPmdId = this.pmdId;
        this.pmdId = pmdId;
        propertyChangeSupport.firePropertyChange("pmdId", oldPmdId, pmdId);
    }

    public String getPmdId() {
        return pmdId;
    }

    public void setPmdTitle(String pmdTitle) {
        String oldPmdTitle = this.pmdTitle;
        this.pmdTitle = pmdTitle;
        propertyChangeSupport.firePropertyChange("pmdTitle", oldPmdTitle, pmdTitle);
    }

    public String getPmdTitle() {
        return pmdTitle;
    }

    /**
     * This setter and the other plain setters fire no property change, so bound views are not told
     * when these columns change.
     */
    public void setPmdType(String pmdType) {
        this.pmdType = pmdType;
    }

    public String getPmdType() {
        return pmdType;
    }

    public void setPmdProjOraseq(long pmdProjOraseq) {
        this.pmdProjOraseq = pmdProjOraseq;
    }

    public long getPmdProjOraseq() {
        return pmdProjOraseq;
    }

    public void setSyncFlag(Integer SyncFlag) {
        this.SyncFlag = SyncFlag;
    }

    public Integer getSyncFlag() {
        return SyncFlag;
    }

    public void setTmpDirTimestamp(long TmpDirTimestamp) {
        this.TmpDirTimestamp = TmpDirTimestamp;
    }

    public long getTmpDirTimestamp() {
        return TmpDirTimestamp;
    }

    public void setPmdTypeCode(String pmdTypeCode) {
        this.pmdTypeCode = pmdTypeCode;
    }

    public String getPmdTypeCode() {
        return pmdTypeCode;
    }

    public void setPmdPmdrLatestCreateDate(Timestamp pmdPmdrLatestCreateDate) {
        this.pmdPmdrLatestCreateDate = pmdPmdrLatestCreateDate;
    }

    public Timestamp getPmdPmdrLatestCreateDate() {
        return pmdPmdrLatestCreateDate;
    }

    public void setPmdRevNum(int pmdRevNum) {
        this.pmdRevNum = pmdRevNum;
    }

    public int getPmdRevNum() {
        return pmdRevNum;
    }

    public void setPmdRevDate(Timestamp pmdRevDate) {
        this.pmdRevDate = pmdRevDate;
    }

    public Timestamp getPmdRevDate() {
        return pmdRevDate;
    }

    public void setPmdStatusCode(String pmdStatusCode) {
        this.pmdStatusCode = pmdStatusCode;
    }

    public String getPmdStatusCode() {
        return pmdStatusCode;
    }

    public void setPmdPmdrLatestUpdateDate(Timestamp pmdPmdrLatestUpdateDate) {
        this.pmdPmdrLatestUpdateDate = pmdPmdrLatestUpdateDate;
    }

    public Timestamp getPmdPmdrLatestUpdateDate() {
        return pmdPmdrLatestUpdateDate;
    }

    public void setUploadStatus(String UploadStatus) {
        String oldUploadStatus = this.UploadStatus;
        this.UploadStatus = UploadStatus;
        propertyChangeSupport.firePropertyChange("uploadStatus", oldUploadStatus, UploadStatus);
    }

    public String getUploadStatus() {
        return UploadStatus;
    }

    /**
     * Writes the static field, so the change affects every instance, not only this one.
     */
    public void setRowDefinition(String[] rowDefinition) {
        DocumentEntity.rowDefinition = rowDefinition;
    }

    public String[] getRowDefinition() {
        return rowDefinition;
    }

    /**
     * Replaces every revision row with the given array. An empty array leaves the service with no
     * rows, and a null array makes Arrays.asList throw before anything is added.
     */
    public void setRevisions(RevisionEntity[] revisions) {
        this.revisions.clearRows();
        List<RevisionEntity> newRevisions = new ArrayList(Arrays.asList(revisions));
        this.revisions.getRows().addAll(newRevisions);
    }

    public RevisionEntity[] getRevisions() {
        return this.revisions.getRowsArray();
    }

    public RevisionService getRevisionService() {
        return this.revisions;
    }

    /**
     * Works the same way as setRevisions, but for the annotation service.
     */
    public void setAnnotations(Annotation[] annotations) {
        this.annotations.clearRows();
        List<Annotation> newAnnotations = new ArrayList(Arrays.asList(annotations));
        this.annotations.getRows().addAll(newAnnotations);
    }

    public Annotation[] getAnnotations() {
        return this.annotations.getRowsArray();
    }

    public AnnotationService getAnnotationService() {
        return annotations;
    }

    public PendingDocument getPendingRevision() {
        return pendingRevision;
    }

    public void setPendingRevision(PendingDocument pendingRevision) {
        PendingDocument oldPendingRevision = this.pendingRevision;
        this.pendingRevision = pendingRevision;
        propertyChangeSupport.firePropertyChange("pendingRevision", oldPendingRevision, pendingRevision);
    }

    @Override
    public EntityKey generateEntity() {
        // The two units follow the primaryKeys order. Keys built here must match that order to
        // find the same row.
        EntityKey ek = new EntityKey(2);
        ek.setUnit(0, getPmdOraseq());
        ek.setUnit(1, getPmdProjOraseq());
        return ek;
    }

    /**
     * Selects this table's attributes with times under alias A. When field definitions exist, it
     * also selects that many field columns and inner joins FieldValues on the document oraseq, so
     * documents with no PMDOCUMENT FieldValues row are left out. With an empty list the result is
     * "SELECT <attrs> FROM (Pmdocument) A ". The finished statement is also printed to standard
     * output.
     */
    @Override
    public String accessSelectSql(String prefix, boolean filterAtt, List<FieldDef> fieldDef) {
        String sql = "SELECT " + accessCommaSeparatedAttributesWithTimes("A");
        if (fieldDef.size() != 0) {
            sql += accessSelectField(fieldDef.size());
        }
        sql += " FROM (" + tableName() + ") A ";
        if (fieldDef.size() != 0) {
            sql += " INNER JOIN FieldValues F ON F.ObjectOraseq = A.PmdOraseq AND F.ObjectType = 'PMDOCUMENT'";
        }
        System.out.println("return sql : " + sql);
        return sql;
    }

    public void setTrade(String trade) {
        String oldTrade = this.trade;
        this.trade = trade;
        propertyChangeSupport.firePropertyChange("trade", oldTrade, trade);
    }

    public String getTrade() {
        return trade;
    }

    public void setDocumentIconClasses(String documentIconClasses) {
        String oldDocumentIconClasses = this.documentIconClasses;
        this.documentIconClasses = documentIconClasses;
        propertyChangeSupport.firePropertyChange("documentIconClasses", oldDocumentIconClasses, documentIconClasses);
    }

    /**
     * Computes the icon once and caches it until setPmdrAttPath clears the cache. An explicit
     * setDocumentIconClasses value also stays until then. The path is lower-cased and tested both
     * as a bare kind word and by extension. Example: "Plan.PDF" becomes "plan.pdf" and gives "icon
     * file-pdf". "notes.txt", or an empty path when none was set, falls through to "icon
     * file-text-o".
     */
    public String getDocumentIconClasses() {
        if (documentIconClasses == null) {
            String path = getPmdrAttPath();
            path = path.toLowerCase();
            if (path.equals("photo") || path.endsWith(".gif") || path.endsWith(".jpeg") || path.endsWith("jpg")
                    || path.endsWith(".jif") || path.endsWith(".jfif") || path.endsWith(".pcd") || path.endsWith(".png")) {
                documentIconClasses = "icon file-photo";
            } else if (path.equals("word") || path.endsWith(".doc") || path.endsWith(".docx")) {
                documentIconClasses = "icon file-word";
            } else if (path.equals("pdf") || path.endsWith(".pdf")) {
                documentIconClasses = "icon file-pdf";
            } else if (path.equals("excel") || path.endsWith(".xls") || path.endsWith(".xlsx")) {
                documentIconClasses = "icon file-excel";
            } else if (path.equals("ppt") || path.endsWith(".ppt") || path.endsWith(".pps")) {
                documentIconClasses = "icon file-powerpoint-o";
            } else if (path.equals("zip")) {
                documentIconClasses = "icon file-zip";
            } else {
                documentIconClasses = "icon file-text-o";
            }
        }

        return documentIconClasses;
    }

    /**
     * The base class fills the mapped columns first, then the custom fields are rebuilt from
     * scratch. A definition matching the row's PmdTypeCode reads column "Field" plus its number;
     * number 3 reads "Field3". A definition that matches only the type selected in view scope gets
     * an empty custom field, so the form can still show the field.
     */
    @Override
    public void setValueFromRs(ResultSet rs, List<FieldDef> list) throws SQLException {
        super.setValueFromRs(rs);
        customFields.clear();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                FieldDef fd = list.get(i);

                if (rs.getString("PmdTypeCode").equals(fd.getObjectSubType())) {
                    String value = rs.getString("Field" + fd.getFieldNumber());
                    String valueDescription = "";

                    // No lookup is done when the LOV code is "NONE" or the value is null, so the
                    // description stays the empty string.
                    if (!"NONE".equals(fd.getLovCode()) && value != null) {
                        // INTERNAL lists are searched in the valid-LOV table, keyed by the field
                        // code. All other lists are searched in the LOV table, keyed by the
                        // definition's own LOV code. Only the first matching row's description is
                        // used.
                        if ("INTERNAL".equals(fd.getLovCode())) {
                            ValidLovService vls = new ValidLovService();
                            vls.selectRows(" WHERE LovCode = '" + escapeLiteral(fd.getFieldCode()) + "' AND Code = '" + escapeLiteral(value) + "'");

                            if (vls.getRows().size() > 0) {
                                valueDescription = vls.getRow(0).getDescription();
                            }
                        } else {
                            LovService ls = new LovService();
                            ls.selectRows(" WHERE LovCode = '" + escapeLiteral(fd.getLovCode()) + "' AND Code = '" + escapeLiteral(value) + "'");

                            if (ls.getRows().size() > 0) {
                                valueDescription = ls.getRow(0).getDescription();
                            }
                        }
                    }

                    CustomField customField = new CustomField();
                    customField.setValue(value);
                    // The raw value is used only when a lookup returned a null description. An
                    // empty description from a skipped or failed lookup is kept as it is.
                    customField.setValueDescription((valueDescription != null) ? valueDescription : value);
                    customField.setFieldDef(fd);

                    customFields.add(customField);
                } else if (fd.getObjectSubType().equals(AdfmfJavaUtilities.getELValue("#{viewScope.selectedDocTypeCode}"))) {
                    CustomField customField = new CustomField();
                    customField.setFieldDef(fd);
                    customFields.add(customField);
                }
            }
        }
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal; "A'B" becomes
     * "A''B". A null passes through and is concatenated as the text null.
     */
    private static String escapeLiteral(String text) {
        return text == null ? null : text.replace("'", "''");
    }

    public void setPmdrRevOraseq(long pmdrRevOraseq) {
        long oldPmdrRevOraseq = this.pmdrRevOraseq;
        this.pmdrRevOraseq = pmdrRevOraseq;
        propertyChangeSupport.firePropertyChange("pmdrRevOraseq", oldPmdrRevOraseq, pmdrRevOraseq);
    }

    public long getPmdrRevOraseq() {
        return pmdrRevOraseq;
    }

    public void setLocalFilePath(String LocalFilePath) {
        this.LocalFilePath = LocalFilePath;
    }

    public String getLocalFilePath() {
        return LocalFilePath;
    }

    public void setPmdrAttPath(String pmdrAttPath) {
        String oldPmdrAttPath = this.pmdrAttPath;
        this.pmdrAttPath = pmdrAttPath;
        propertyChangeSupport.firePropertyChange("pmdrAttPath", oldPmdrAttPath, pmdrAttPath);
        
        String oldDocumentIconClasses = this.documentIconClasses;
        // Clearing the cache makes the next getDocumentIconClasses call derive the icon from the
        // new path.
        this.documentIconClasses = null;
        // A placeholder old value makes sure listeners always see a change
        propertyChangeSupport.firePropertyChange("documentIconClasses", "boom", getDocumentIconClasses());
        // Pushes the queued path and icon events to the UI straight away.
        AdfmfJavaUtilities.flushDataChangeEvent();
    }

    public String getPmdrAttPath() {
        // Returns "" for null, so getDocumentIconClasses can lower-case it and the URL builders
        // never append a null attachment path.
        return (this.pmdrAttPath == null ? "" : pmdrAttPath);
    }

    public void setPmdrComment(String pmdrComment) {
        String oldPmdrComment = this.pmdrComment;
        this.pmdrComment = pmdrComment;
        propertyChangeSupport.firePropertyChange("pmdrComment", oldPmdrComment, pmdrComment);
    }

    public String getPmdrComment() {
        return pmdrComment;
    }

    public void setPmdrAttDirectory(String pmdrAttDirectory) {
        String oldPmdrAttDirectory = this.pmdrAttDirectory;
        this.pmdrAttDirectory = pmdrAttDirectory;
        propertyChangeSupport.firePropertyChange("pmdrAttDirectory", oldPmdrAttDirectory, pmdrAttDirectory);
    }

    public String getPmdrAttDirectory() {
        return pmdrAttDirectory;
    }

    /**
     * Picks the revision by position in the service's current rows, which after loadRevList are in
     * descending revision-number order.
     */
    public void switchRevision(int index) {
        RevisionEntity r = getRevisionService().getRow(index);
        switchRevision(r);
    }

    /**
     * Copies the revision's values onto the document but leaves the revision field alone; only
     * setRevision updates it. setPmdrAttPath here also refreshes the icon and flushes events.
     */
    public void switchRevision(RevisionEntity revision) {
        setPmdRevDate(revision.getPmdrRevDate());
        setPmdRevNum(revision.getPmdrRevNum());
        setPmdrAttPath(revision.getPmdrAttPath());
        setPmdrComment(revision.getPmdrComment());
        setPmdrRevOraseq(revision.getPmdrRevOraseq());
        setPmdrAttDirectory(revision.getPmdrAttDirectory());
        setPmdrRevUser(revision.getPmdrContactName());
    }

    /**
     * After loadRevList sorts rows in descending revision-number order, row 0 is the highest
     * revision, so its contact becomes the shown revision user.
     */
    public void loadRevisionsData() {
        loadRevList();
        RevisionEntity r = getRevisionService().getRow(0);
        this.setPmdrRevUser(r.getPmdrContactName());
    }

    public File getOnDeviceFilePath() {
        // Derived from the entity on every call through ApplicationManager. The onDeviceFilePath
        // field is not used.
        return ApplicationManager.getFileObject(this);
    }

    public void loadRevList() {
        try {
            // The ORDER BY clause is sent as part of the search argument, so rows come back newest
            // revision first. Any exception is printed and not rethrown.
            getRevisionService().searchRows(getPmdOraseq() + " ORDER BY PmdrRevNum Desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the stored flag from the presence of the downloaded XFDF file for the current
     * project and this document, and fires a change with the previous flag.
     */
    public void setAnnotationsAvailable() {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        boolean oldAnnotationsAvailable = annotationsAvailable;
        File docWithAnnotationsMark = new File(appMng.getXfdfsDownloadedPath(appMng.getProjectOraseq(), this.getPmdOraseq()));        
        annotationsAvailable = docWithAnnotationsMark.exists();
        propertyChangeSupport.firePropertyChange("annotationsAvailable", oldAnnotationsAvailable, annotationsAvailable);
    }

    /**
     * Re-checks the disk on each call, and does not read or update the stored flag.
     */
    public boolean isAnnotationsAvailable() {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        File docWithAnnotationsMark = new File(appMng.getXfdfsDownloadedPath(appMng.getProjectOraseq(), this.getPmdOraseq()));
        return  docWithAnnotationsMark.exists();
    }
       
    public void setDownloaded(boolean downloaded) {
        boolean oldDownloaded = this.downloaded;
        this.downloaded = downloaded;
        propertyChangeSupport.firePropertyChange("downloaded", oldDownloaded, downloaded);
    }

    /**
     * Returns whether the document's on-device file exists. The value set through setDownloaded is
     * not used.
     */
    public boolean isDownloaded() {
        return getOnDeviceFilePath().exists();
    }    
    
    /**
     * Looks for the fixed 200x200 thumbnail name in the folder that holds the document file.
     */
    public boolean isDefaultThumbnailExist() {
        File parent = getOnDeviceFilePath().getParentFile();
        File thumbnail = new File(parent.getAbsolutePath() + File.separator + "thumbnail200x200.jpg");
        return thumbnail.exists();
    }
    
    /**
     * Height goes before width in the name. Example: (100, 50) checks "thumbnail100x50.jpg" beside
     * the document file.
     */
    public boolean isThumbnailExists(int height, int width) {
        File parent = getOnDeviceFilePath().getParentFile();
        File thumbnail = new File(parent.getAbsolutePath() + File.separator + "thumbnail" + height + "x" + width + ".jpg");
        return thumbnail.exists();
    }


    public void setThumbnailAvailable(boolean thumbnailAvailable) {
        boolean oldThumbnailAvailable = this.thumbnailAvailable;
        this.thumbnailAvailable = thumbnailAvailable;
        propertyChangeSupport.firePropertyChange("thumbnailAvailable", oldThumbnailAvailable, thumbnailAvailable);
    }

    /**
     * Checks the path given by ApplicationManager, not the stored field.
     */
    public boolean isThumbnailAvailable() {
        String thumbnailPath = ApplicationManager.getThumbnailFilePath(this);
        return new File(thumbnailPath).exists();
    }

    /**
     * Finds the revision whose oraseq matches the document's current pmdrRevOraseq, using a
     * one-unit key, and asks it to download its file for this document. Any exception during
     * lookup or download is turned into a long toast at the bottom instead of propagating.
     */
    public static void downloadRevision(DocumentEntity document) {
        try {
            EntityKey ekey = new EntityKey(1);
            ekey.setUnit(0, document.getPmdrRevOraseq());
            RevisionEntity revision = document.getRevisionService().getRow(ekey);
            revision.downloadRevisionFile(document);
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().postToastNotification("The mobile server encountered a problem! Could not download the file!", "long", "bottom");
        }
    }

    public void discardPendingAndDisplayFile() {
        try {
            // The file is displayed only when discarding pending changes returns true. Exceptions
            // are printed and swallowed.
            if (pendingRevision.discardPendingDocumentChanges(false)) {
                display();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a sync job whose identifier is the given number as text and whose request body
     * carries it as a quoted string. Example: 42 gives identifier "42" and body {"oraseq":"42"}.
     * JSONException comes from the JSONObject constructor.
     */
    public static Job generateJob(long jobIdentifier) throws JSONException {
        DocumentSyncJobHandler jobHandler = new DocumentSyncJobHandler();
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(jobIdentifier));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + jobIdentifier + "\"}"));
        theJob.isUrgent();
        return theJob;
    }

    public void display() {
        displayWithRevisionMng();
    }

    /**
     * Reloads revisions, then handles a file that is not on the device. When offline, it either
     * shows an "Invalid" state in the navigator or posts a toast, and returns. When online, it
     * downloads the current revision. The file is then opened as a pending document with the
     * current revision's data. Any exception is printed and reported with a toast.
     */
    public void displayWithRevisionMng() {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        retrieveRevisionList();
        // A non-null pspdfNavigator value in application scope means the call came from the
        // document navigator. That changes how errors are reported and skips the displayable
        // check.
        boolean comeFromNav = AdfmfJavaUtilities.getELValue("#{applicationScope.pspdfNavigator}") != null;
        try {
            if (!getOnDeviceFilePath().exists()) {
                if (!appMng.isConnectionAvailable()) {
                    String noNetworkConnectionMsg = "Unable to download the file.\nNo network connection.";
                    if (comeFromNav) {
                        FilePresenter.presentDocument(getPmdrRevOraseq(), getPmdOraseq(), "Invalid", noNetworkConnectionMsg);
                        return;
                    } else {
                        appMng.postToastNotificationLB(noNetworkConnectionMsg);
                        return;
                    }
                }
                DocumentEntity.downloadRevision(this);
            }

            if (!isDisplayable() && !comeFromNav) {
                appMng.postToastNotificationLB("This file type cannot be displayed.");
                return;
            }

            // The document oraseq is passed twice, and two arguments are empty strings. The
            // revision date is copied into a new Timestamp, and a null date stays null.
            pendingRevision.openFileAsPendingDoc(getOnDeviceFilePath(),
                                                 getUUID(),
                                                 getPmdProjOraseq(),
                                                 getPmdTypeCode(),
                                                 getPmdrRevOraseq(),
                                                 getPmdOraseq(),
                                                 "",
                                                 getPmdOraseq(),
                                                 getPmdRevNum(),
                                                 getPmdTitle(),
                                                 "",
                                                 getPmdRevDate() != null ? new Timestamp(getPmdRevDate().getTime()) : null);
        } catch (Exception e) {
            System.out.println("ERROR displayWithRevisionMng");
            e.printStackTrace();
            appMng.postToastNotificationLB("Could not display the file. Check the application log for details.");
        }
    }

    /**
     * Revisions are ordered newest first, so the next revision sits one index earlier. Example:
     * revision numbers [5, 4, 3] with current 4 at index 1 switches to 5 and displays it. At index
     * 0 only a message is printed. A current number not found in the list does nothing.
     */
    public void nextRevisionOfPdfFile() {
        Object[] revList = retrieveRevisionList().toArray();
        for (int i = 0; i < revList.length; i++) {
            RevisionEntity re = (RevisionEntity) revList[i];
            if (re.getPmdrRevNum() == getPmdRevNum()) {
                if (i != 0) {
                    int nextIndex = i - 1;
                    switchRevision((RevisionEntity) revList[nextIndex]);
                    display();
                    return;
                } else {
                    System.out.println("There is no next revision.");
                }
            }
        }
    }

    /**
     * The older revision sits one index later. Example: [5, 4, 3] with current 4 switches to 3.
     * When the current revision is last in the list, only a message is printed.
     */
    public void previousRevisionOfPdfFile() {
        Object[] revList = retrieveRevisionList().toArray();
        for (int i = 0; i < revList.length; i++) {
            RevisionEntity re = (RevisionEntity) revList[i];
            if (re.getPmdrRevNum() == getPmdRevNum()) {
                if (i != revList.length - 1) {
                    int previousIndex = i + 1;
                    switchRevision((RevisionEntity) revList[previousIndex]);
                    display();
                    return;
                } else {
                    System.out.println("There is no previous revision.");
                }
            }
        }
    }

    /**
     * Every document counts as displayable here.
     */
    public boolean isDisplayable() {
        return true;
    }

    /**
     * Reads the EDIT privilege for this document type through an EL expression built from the type
     * code. A null result, or any exception including a failed Boolean cast, returns false.
     */
    public boolean isCanEdit() {
        try {
            Object o = AdfmfJavaUtilities.getELValue(DocumentPrivileges.getPrefrenceString(this.getPmdTypeCode(),
                                                                                            DocPrivilege.EDIT));
            if (o == null) {
                return false;
            } else {
                return (Boolean) o;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same pattern as isCanEdit, but reads the SHOW_IN_MENU privilege.
     */
    public boolean isCanView() {
        try {
            Object o = AdfmfJavaUtilities.getELValue(DocumentPrivileges.getPrefrenceString(this.getPmdTypeCode(),
                                                                                            DocPrivilege.SHOW_IN_MENU));
            if (o == null) {
                return false;
            } else {
                return (Boolean) o;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void setSelected(boolean selected) {
        boolean oldselected = this.selected;
        this.selected = selected;
        propertyChangeSupport.firePropertyChange("selected", oldselected, selected);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Reloads from storage on every call before returning the service's rows, so callers always
     * get the newest-first order.
     */
    public List<RevisionEntity> retrieveRevisionList() {
        loadRevList();
        return getRevisionService().getRows();
    }

    /**
     * Drawings need both the file and the annotations marker file on the device. Other types need
     * only the file.
     */
    public boolean isReadyToOpen() {
        if (DocumentTypeService.DRAWINGS_DOC_TYPE.equals( getPmdTypeCode() )) {
            return isDownloaded() && isAnnotationsAvailable();
        }
        
        return isDownloaded();
    }

    public void didFinishFileDownloadForTheCurrentRevision() {
        // The file was not on the device before this download, so the old readiness is false.
        // fileUrl is fired with an empty old value, so listeners receive it whenever the URL is
        // non-empty.
        boolean oldReadyToOpen =  false;
        setDownloaded(true);
        propertyChangeSupport.firePropertyChange("readyToOpen", oldReadyToOpen, isReadyToOpen());        
        propertyChangeSupport.firePropertyChange("fileUrl", "" , getFileUrl());
        // Pushes the downloaded, readiness and URL events to the UI together.
        AdfmfJavaUtilities.flushDataChangeEvent();
    }

    public void didFinishAnnotationsDownload() {
        // The marker file was not on the device before this download, so the old readiness is
        // false.
        boolean oldReadyToOpen =  false;
        setAnnotationsAvailable();
        propertyChangeSupport.firePropertyChange("readyToOpen", oldReadyToOpen, isReadyToOpen());
        AdfmfJavaUtilities.flushDataChangeEvent();
    }

    /**
     * Always builds the path under the drawings type folder, whatever this document's type is. The
     * path is base dir + user storage dir + project + drawings folder + attachment directory +
     * attachment path. Example: project 7, directory "d1", path "a.pdf" ends in "/7/<drawings
     * folder>/d1/a.pdf". A null directory appears as "null".
     */
    public String getFileUrl() {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String fileurl = ApplicationManager.getOSBaseDirPath()+ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath()+File.separator+projOraseq+File.separator+DocumentTypeService.DRAWINGS_DOC_TYPE+File.separator+this.getPmdrAttDirectory()+File.separator+this.getPmdrAttPath();
        return fileurl;
    }

    /**
     * Same layout as getFileUrl, but uses this document's own type code as the folder, matching
     * getParentFolderName.
     */
    public String getDocumentFileUrl() {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String fileurl = ApplicationManager.getOSBaseDirPath()+ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath()+File.separator+projOraseq+File.separator+this.getPmdTypeCode()+File.separator+this.getPmdrAttDirectory()+File.separator+this.getPmdrAttPath();
        return fileurl;
    }
    
    /**
     * The storage UUID is the current revision's attachment directory. setUUID writes it back
     * through the event-firing setter.
     */
    @Override
    public String getUUID() {
        return this.getPmdrAttDirectory();
    }

    @Override
    public String getFullFileName() {
        return this.getPmdrAttPath();
    }

    @Override
    public void setUUID(String uuid) {
        this.setPmdrAttDirectory(uuid);
    }

    /**
     * Goes through setPmdrAttPath, so changing the file name also recomputes the icon and flushes
     * events.
     */
    @Override
    public void setFullFileName(String fileName) {
        this.setPmdrAttPath(fileName);
    }

    /**
     * Calls getDocumentIconClasses, so printing an entity can compute and cache its icon.
     */
    @Override
    public String toString() {
        return "DocumentEntity:: " + "pmdOraseq: " + getPmdOraseq() + ", " +
                "pmdId: " + getPmdId() + ", " +
                "pmdTitle: " + getPmdTitle() + ", " +
                "pmdType: " + getPmdType() + ", " +
                "pmdProjOraseq: " + getPmdProjOraseq() + ", " +
                "pmdTypeCode: " + getPmdTypeCode() + ", " +
                "pmdRevNum: " + getPmdRevNum() + ", " +
                "PmdRevDate: " + getPmdRevDate() + ", " +
                "pmdStatusCode: " + getPmdStatusCode() + ", " +
                "pmdPmdrLatestCreateDate: " + getPmdPmdrLatestCreateDate() + ", " +
                "pmdPmdrLatestUpdateDate: " + getPmdPmdrLatestUpdateDate() + ", " +
                "pmdrRevOraseq: " + getPmdrRevOraseq() + ", " +
                "pmdrAttPath: " + getPmdrAttPath() + ", " +
                "pmdrComment: " + getPmdrComment() + ", " +
                "pmdrAttDirectory: " + getPmdrAttDirectory() + ", " +
                "documentIconClasses: " + getDocumentIconClasses();
    }

    public void setPmdrRecvdDate(Timestamp pmdrRecvdDate) {
        Timestamp oldPmdrRecvdDate = this.pmdrRecvdDate;
        this.pmdrRecvdDate = pmdrRecvdDate;
        propertyChangeSupport.firePropertyChange("pmdrRecvdDate", oldPmdrRecvdDate, pmdrRecvdDate);
    }

    public Timestamp getPmdrRecvdDate() {
        return pmdrRecvdDate;
    }

    /**
     * Returns true only when UUID.fromString accepts the text. A null or malformed string throws
     * inside and gives false.
     */
    public boolean isUUID(String string) {
        try {
            UUID.fromString(string);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * For each in-memory revision, looks up the stored revision with this document oraseq and the
     * same revision number. Its directory is reused when it parses as a UUID, so an already stored
     * revision keeps its folder; otherwise a new UUID is generated. Every revision also gets the
     * document's type code.
     */
    @Override
    public void applyPreInsertModifications() {
        for (RevisionEntity rev_Obj : this.getRevisionService().getRows()) {
            RevisionService revService = new RevisionService();
            RevisionEntity revision = revService.findRevision(this.getPmdOraseq(), rev_Obj.getPmdrRevNum());
            String pmdrAttDirectory = null;
            if (revision!=null) 
                pmdrAttDirectory = revision.getPmdrAttDirectory();
            if (pmdrAttDirectory != null && isUUID(pmdrAttDirectory))
                rev_Obj.setPmdrAttDirectory(pmdrAttDirectory);
            else
                rev_Obj.setPmdrAttDirectory(ApplicationManager.generateUUID());
            rev_Obj.setPmdrTypeCode(this.getPmdTypeCode());
        }
    }

    @Override
    public String getParentFolderName() {
        return this.getPmdTypeCode();
    }

    /**
     * Fires "toggle" with the previous Boolean, which starts as false.
     */
    public void setToggle(Boolean toggle) {
        Boolean oldToggle = this.toggle;
        this.toggle = toggle;
        propertyChangeSupport.firePropertyChange("toggle", oldToggle, toggle);
    }

    public Boolean getToggle() {
        return toggle;
    }

    public void setPmdrRevUser(String pmdrRevUser) {
        String oldPmdrRevUser = this.pmdrRevUser;
        this.pmdrRevUser = pmdrRevUser;
        propertyChangeSupport.firePropertyChange("pmdrRevUser", oldPmdrRevUser, pmdrRevUser);
    }

    public String getPmdrRevUser() {
        return pmdrRevUser;
    }

    /**
     * Loads the active field definitions for this document type, then the FieldValues rows for
     * this document. Definitions are applied before values, and both calls use the first values
     * row, so at least one FieldValues row must exist or get(0) throws. Events are flushed at the
     * end so the classifier form refreshes.
     */
    public void loadClassifiers() {
        FieldDefService fdservice = new FieldDefService();
        fdservice.selectRows(" WHERE ObjectType = 'PMDOCUMENT' and ObjectSubType = '" + escapeLiteral(this.getPmdTypeCode()) +
                             "' and ActiveFlag = 'Y' ");

        FieldValuesService fvService = new FieldValuesService();
        String sql = fvService.accessRow().accessSelectSql("") +
                " WHERE objectType = 'PMDOCUMENT' and objectSubType = '" + escapeLiteral(this.getPmdTypeCode()) +
                "'and objectOraseq = " + this.getPmdOraseq() + "";
        fvService.setRows(fvService.loadRowsUsingSelectStatement(sql));

        this.setCustomFieldsFromFieldValues(fdservice.getRows(), fvService.getRows().get(0));
        this.setCustomFieldValues(fvService.getRows().get(0));

        AdfmfJavaUtilities.flushDataChangeEvent();

    }

    public void setDisplayStatus(String displayStatus) {
        String oldDisplayStatus = this.displayStatus;
        this.displayStatus = displayStatus;
        propertyChangeSupport.firePropertyChange("displayStatus", oldDisplayStatus, displayStatus);
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setHasClassifier(String HasClassifier) {
        String oldHasClassifier = this.HasClassifier;
        this.HasClassifier = HasClassifier;
        propertyChangeSupport.firePropertyChange("hasClassifier", oldHasClassifier, HasClassifier);
    }

    public String getHasClassifier() {
        return HasClassifier;
    }

    /**
     * HasClassifier is held only in memory; it is not in rowDefinition, so it is not read from or
     * written to the table.
     */
    @Override
    public String[] accessInMemoryFieldDefinition() {
        return new String[] {"HasClassifier"};
    }
    
    /**
     * Instance version of generateJob. The handler is bound to this entity, and the identifier and
     * request body use this document's oraseq.
     */
    public Job generateSyncJob() throws JSONException {
        TheDocumentSyncJobHandler jobHandler = new TheDocumentSyncJobHandler(this);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(this.getPmdOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + this.getPmdOraseq() + "\"}"));
        theJob.isUrgent();
        return theJob;
    } 
        
    /**
     * Flips selected directly instead of calling setSelected, so no "selected" event fires. It
     * then tells the DocumentService data control which row index was toggled, ignoring any
     * failure. Finally it refreshes the documents iterator so the list re-reads each row's state.
     */
    public void multiselectDocument(Integer index) {
        if (this.isSelected() == false) {
            selected = true;
        } else {
            selected = false;
        }
        try {
            List pNames = new ArrayList();
            pNames.add("index");
            List pVals = new ArrayList();
            pVals.add(index);
            List pTypes = new ArrayList();
            pTypes.add(Integer.class);

            AdfmfJavaUtilities.invokeDataControlMethod("DocumentService",
                                                       null, "selectDocumentsCheckbox", pNames, pVals, pTypes);
        } catch (Exception e) {
              
        }
        Object o = AdfmfJavaUtilities.getELValue("#{bindings.documentsIterator}");
        AmxIteratorBinding ib = (AmxIteratorBinding)o;
        ib.getIterator().refresh();
    }

    /**
     * Reads the multiselect flag from page flow scope. A missing flag makes the unboxing throw,
     * and the catch falls back to display, as does any exception raised inside
     * multiselectDocument.
     */
    public void displayORMultiselect(Integer index) {
        try {
            Boolean isMultiselect =
                (Boolean)AdfmfJavaUtilities.getELValue("#{pageFlowScope.mutliselectCheckbox}");
            if (isMultiselect) {
                multiselectDocument(index);
            } else {
                display();
            }


        } catch (Exception e) {
            display();
        }
    }
    /**
     * Same choice as displayORMultiselect, but reloads the revision list instead of displaying. A
     * missing flag, or any exception, leads to loadRevList.
     */
    public void loadRevListORMultiselect(Integer index) {
        try {
            Boolean isMultiselect =
                (Boolean)AdfmfJavaUtilities.getELValue("#{pageFlowScope.mutliselectCheckbox}");
            if (isMultiselect) {
                multiselectDocument(index);
            } else {
                loadRevList();
            }


        } catch (Exception e) {
            loadRevList();
        }
    }
    /**
     * Toggles the selection only when the flag is present and true. A missing or false flag does
     * nothing, and exceptions are ignored.
     */
    public void multiselect(Integer index) {
        try {
            Boolean isMultiselect =
                (Boolean)AdfmfJavaUtilities.getELValue("#{pageFlowScope.mutliselectCheckbox}");
            if (isMultiselect != null) {
                if (isMultiselect) {
                    multiselectDocument(index);
                }
            }
        } catch (Exception e) {
              
        }
    }
}
