/*
 * Models one attachment row of the PMATTACHMENTSSYS table, which ties a stored file revision to a
 * parent record, and controls how that file is fetched, cached and opened on the device. The
 * constructors and setAttachmentFields fill in the user, date, oraseq and doc type values.
 * addValuesTo and accessSelectSql move the row to and from the local database, and the directory
 * is read through a join on Pmrevision. downloadAndDisplay and display open the local file as a
 * PendingDocument, fetching it over REST first when it is missing, while storeFile stores or
 * deletes the local file and sets Synced. The field setters fire events on propertyChangeSupport
 * so bound views refresh, and several getters recompute their value from the path on each read.
 */
package ca.obnelio.pm.field.attachments.record;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.DocPrivilege;
import ca.obnelio.field.mobile.application.securityroles.DocumentPrivileges;
import ca.obnelio.field.mobile.application.settings.AllowedDocType;
import ca.obnelio.field.mobile.application.settings.ObjectDocumentSettings;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.actionlist.entity.ActionEntity;
import ca.obnelio.pm.field.actionlist.service.ActionService;
import ca.obnelio.pm.field.attachments.DownloadableAttachment;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.pendingdocuments.Entity.PendingDocument;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONDeserializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.util.Utility;

public class Attachment extends Entity implements DownloadableAttachment, JSONDeserializable {

    /**
     * Function path of the combined file-and-record download; downloadFileAndRecord builds the
     * same path under a /sys prefix as a literal and does not read this constant.
     */
    public static final String ATTACHMENT_ACTION =
        "System/functions/downloadFileAndDocRevRecord/v2";
    // Database Columns
    private static String[] rowDefinition =
        { "SysrdObjectOraseq", "SysrdPmdrOraseq", "SysrdObjectType", "SysrdPartnCode", "SysrdPartnTypeCode", "SysrdContactCode",
          "SysrdContactName", "SysrdDateYYYYMMDD", "SysrdStatus", "SysrdDocOraseq", "SysrdDocTitle", "SysrdRevNum", "SysrdAttPath",
          "SysrdDocTypeCode", "SysrdDocTypeName", "SysrdDocUrl", "SysrdAttDirectory", "Synced","SysrdProjOraseq","SysrdRevDate" };
    /**
     * Lists two key columns, while generateEntity and accessOraseq key the row on SysrdPmdrOraseq
     * alone.
     */
    private static String[] primaryKes =

        { "SysrdPmdrOraseq", "SysrdObjectOraseq" };

    private Long SysrdObjectOraseq;
    private Long SysrdPmdrOraseq;
    private String SysrdObjectType;
    private String SysrdPartnCode;
    private String SysrdPartnTypeCode;
    private String SysrdContactCode;
    private String SysrdContactName;
    private String SysrdDateYYYYMMDD;
    private String SysrdStatus;
    private Long SysrdDocOraseq;
    private String SysrdDocTitle;
    private Integer SysrdRevNum;
    private String SysrdAttPath;
    private String SysrdDocTypeCode;
    private String SysrdDocTypeName;
    /**
     * Local file path; it is not in rowDefinition, so addValuesTo never writes it and it lives
     * only in memory, filled by fromJSON, copyFrom or callers and cleared by storeFile after the
     * file is stored.
     */
    private String PMA_LOCAL_FPATH;
    private String SysrdDocUrl;

    // Other Properties

    private boolean copied = false;
    private boolean inIO = false;
    /**
     * Soft-delete flag set by removeAttachment; storeFile reads it to choose between deleting the
     * local file and storing a new one.
     */
    private boolean isDeleted = false;
    /**
     * Stored and announced by setDisplayable, but isDisplayable returns true without reading it.
     */
    private boolean displayable = false;
    private String fileName;
    private Integer topSeq;

    /**
     * This field and the ones after it up to SysrdRevComment are not in rowDefinition, so
     * addValuesTo never writes them; fromJSON is where they get filled.
     */
    private String SysrdAttName;
    private Timestamp SysrdDate;
    private Timestamp SysrdAttRelDate;
    private Integer SysrdAttRelNum;
    private String SysrdAttRelUser;
    private String SysrdAttStatusCode;
    private String SysrdDocId;
    private String SysrdRevComment;
    private Timestamp SysrdRevDate;
    private String SysrdAttDirectory;
    /**
     * Set to -1 by storeFile, markAsCopied and initSysrelatedDocFromRevision, and to 0 by
     * updateUploadedAttachment when it takes over the server record.
     */
    private Integer Synced;
    private Long SysrdProjOraseq;

    /**
     * Set to true by the DocumentEntity constructor, where the attachment points at an existing
     * document's first revision instead of a new file.
     */
    private boolean linkedToExistingDocument;
    /**
     * Raised by setDefaultDocTypeProperties when the user may create none of the allowed doc
     * types; here the flag only fires an event, and any action on it happens in listeners.
     */
    private boolean removeFromList;

    /**
     * Every field setter fires through this instance. It can be replaced through
     * setPropertyChangeSupport, and listeners added before a replacement stay on the old instance.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Replaced with a fresh PendingDocument at the start of each downloadAndDisplay or display
     * call; discardPendingAndDisplayFile works on whichever instance is current, so one of those
     * calls must have run first.
     */
    private transient PendingDocument pendingRevision;
    /**
     * Passed unchanged to openFileAsPendingDoc whenever the file is opened.
     */
    private transient String relatedObjectID;

    private Integer rowKey;
    /**
     * Set to "startDownload" by _downloadAttachmentUsingRestAdapter before its blocking network
     * call.
     */
    private String displayStatus;

    /**
     * Bare instance, used by fromJSON, that only sets the project oraseq. That value is parsed
     * from the signed-in user's default project text, so Long.parseLong throws
     * NumberFormatException if the text is not a whole number; the other constructors share this
     * step.
     */
    public Attachment() {
        setSysrdProjOraseq(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));
    }

    /**
     * createLocalStorage runs first because inside the daily journal feature it assigns
     * SysrdPmdrOraseq, and setAttachmentFields keeps a non-zero revision oraseq that is already
     * set. setDefaultDocTypeProperties runs last because it reads the object type set just above.
     */
    public Attachment(long parentObjectOraseq, String parentObjectType, int topSeq) {
        createLocalStorage(parentObjectOraseq, parentObjectType);
        setSysrdObjectOraseq(parentObjectOraseq);
        setSysrdObjectType(parentObjectType);
        this.topSeq = topSeq;
        setAttachmentFields();
        setSysrdProjOraseq(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));
        setDefaultDocTypeProperties();
    }

    /**
     * Creates an attachment that has an object type but no parent oraseq and no document or
     * revision oraseq; the revision date starts at the current time and the doc type is chosen
     * from that type's settings.
     */
    public Attachment(String objType) {
        setDisplayable(false);
        setCopied(false);
        setDownloaded(false);
        setSysrdProjOraseq(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));
        setSysrdRevDate(new Timestamp(System.currentTimeMillis()));
        setSysrdObjectType(objType);
        setDefaultDocTypeProperties();
    }

    /**
     * Links to an existing document. The revision oraseq, directory and path come from its first
     * revision, so document.getRevisions() must hold at least one element. The doc type name is
     * looked up only after the code has been set from the document.
     */
    public Attachment(long parentObjectOraseq, String parentObjectType, DocumentEntity document) {
        setSysrdObjectOraseq(parentObjectOraseq);
        setSysrdObjectType(parentObjectType);
        setSysrdProjOraseq(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));
        String userPartnCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();

        String userPartnTypeCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
        String userContactCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
        String userName = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();
        // The single S in the pattern prints milliseconds without padding, so 5 ms gives a ".5"
        // ending and 123 ms gives ".123".
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date());

        // Set Details Tab

        setSysrdContactCode(userContactCode);
        setSysrdPartnCode(userPartnCode);
        setSysrdPartnTypeCode(userPartnTypeCode);
        setSysrdContactName(userName);
        setSysrdDateYYYYMMDD(date);
        setSysrdRevNum(0);
        setSysrdStatus("new");

        // Set Attachments Tab

        setSysrdDocOraseq(document.getPmdOraseq());
        setSysrdPmdrOraseq(document.getRevisions()[0].getPmdrRevOraseq());
        setSysrdAttDirectory(document.getRevisions()[0].getPmdrAttDirectory());
        setSysrdAttPath(document.getRevisions()[0].getPmdrAttPath());
        setSysrdDocTitle(document.getPmdTitle());
        setSysrdDocTypeCode(document.getPmdTypeCode());
        setDocTypeProperties(getSysrdDocTypeCode());
        //mark the file as downloaded
        setDownloaded(true);
        setLinkedToExistingDocument(true);
    }

    /**
     * Acts only inside the daily journal feature. It maps the parent type to a storage name and
     * shape, takes a fresh oraseq, registers a listener keyed by the parent type and that oraseq,
     * and keeps the oraseq as the revision oraseq. For example, if requestOraseq returns 42, a
     * PMDJTASK parent registers "PMDJTASK:42" as DailyJournalManPower with shape Array.
     */
    public void createLocalStorage(long parentObjectOraseq, String parentObjectType) {
        if (AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.dailyJournal")){
            String objName = null;
            String objType = null;
            if (parentObjectType.equals("PMDAYJR")) {
                objName = "DailyJournal";
                objType = "SingleObject";
            } else if (parentObjectType.equals("PMDJTASK")) {
                objName = "DailyJournalManPower";
                objType = "Array";
            } else if (parentObjectType.equals("DJ_VIS")) {
                objName = "DailyJournalVisitor";
                objType = "Array";
            } else if (parentObjectType.equals("DJ_MAT")) {
                objName = "DailyJournalMaterials";
                objType = "Array";
            }
            // Runs for every parent type, so an unlisted type still registers, with a null name
            // and shape.
            long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
            addLocalStorageEvenetListener(parentObjectType + ":" + oraseq, objName, objType, parentObjectOraseq);
            setSysrdPmdrOraseq(oraseq);

        }
    }

    public void setDefaultDocTypeProperties() {
        // sets the default doc type code & name, based on objectDocumentSettings
        new DocumentTypeService();

        // PMCHKITEM rows use the PMCHKLST settings entry, so the lookup goes through
        // checkObjectTypeForSystemSettings.
        String objectType = checkObjectTypeForSystemSettings();

        ObjectDocumentSettings docSettings =
            ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get(objectType);
        //get the object document setting entry of the object type
        String defaultTypeCode = docSettings == null ? "ATTACHMENT" : docSettings.getDefaultDocTypeCode();
        //default doc type code of the settings, ATTACHMENT if there are no settings.
        //Take the first allowed doc type if the default one is not allowed
        AllowedDocType[] docTypes = getAllowedDocTypes();
        // Matching ignores case and the loop has no break, so with several matches the last one
        // wins. For example, a default of "attachment" selects the allowed entry "ATTACHMENT", and
        // the entry's own spelling is what gets stored.
        if (docTypes.length > 0) {
            AllowedDocType docType = null;
            for (AllowedDocType dt : docTypes) {
                if (dt.getDocTypeCode().equalsIgnoreCase(defaultTypeCode)) {
                    docType = dt;
                }
            }
            if (docType==null){
            docType = docTypes[0];
            }
            setSysrdDocTypeCode(docType.getDocTypeCode());
            setSysrdDocTypeName(docType.getDocTypeName());
        } else {
            // With no creatable doc type, the code and name keep their previous values, the row is
            // flagged for removal and a toast names the object type.
            setRemoveFromList(true);
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Your project role does not have access to create new attachments on this " +
                                                                                    objectType +
                                                                                    ". Please reach out to your system administrator !",
                                                                                    "long", "bottom");

        }

        // Runs in both branches, so the view scope always receives the current code, which can
        // still be null when no type was allowed.
        setSelectedDocTypeCode();

    }

    public void setRemoveFromList(boolean removeFromList) {
        boolean oldRemoveFromList = this.removeFromList;
        this.removeFromList = removeFromList;
        propertyChangeSupport.firePropertyChange("removeFromList", oldRemoveFromList, removeFromList);
    }

    public boolean isRemoveFromList() {
        return removeFromList;
    }

    /**
     * Copies the current doc type code into the view scope so the view's selector shows it; unlike
     * the field setters, it fires no property event.
     */
    public void setSelectedDocTypeCode() {
       AdfmfJavaUtilities.setELValue("#{viewScope.selectedDocTypeCode}",getSysrdDocTypeCode());
    }


    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKes;
    }

    @Override
    public EntityKey generateEntity() {
        // A one-unit key holding the revision oraseq; an attachment with no revision oraseq yet
        // produces a null unit.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getSysrdPmdrOraseq());
        return generatedKey;
    }

    /**
     * An attachment loads no extra data, and together with selectChild and the empty
     * accessChildArray it has no child rows.
     */
    @Override
    public void loadMoreData() {
        return;
    }

    @Override
    public String tableName() {
        return "PMATTACHMENTSSYS";
    }


    public void setSysrdObjectOraseq(Long SysrdObjectOraseq) {
        Long oldSysrdObjectOraseq = this.SysrdObjectOraseq;
        this.SysrdObjectOraseq = SysrdObjectOraseq;
        propertyChangeSupport.firePropertyChange("SysrdObjectOraseq", oldSysrdObjectOraseq, SysrdObjectOraseq);
    }

    public Long getSysrdObjectOraseq() {
        return SysrdObjectOraseq;
    }

    public void setSysrdPmdrOraseq(Long SysrdPmdrOraseq) {
        Long oldSysrdPmdrOraseq = this.SysrdPmdrOraseq;
        this.SysrdPmdrOraseq = SysrdPmdrOraseq;
        propertyChangeSupport.firePropertyChange("SysrdPmdrOraseq", oldSysrdPmdrOraseq, SysrdPmdrOraseq);
    }

    @Override
    public Long getSysrdPmdrOraseq() {
        return SysrdPmdrOraseq;
    }

    public void setSysrdObjectType(String SysrdObjectType) {
        String oldSysrdObjectType = this.SysrdObjectType;
        this.SysrdObjectType = SysrdObjectType;
        propertyChangeSupport.firePropertyChange("SysrdObjectType", oldSysrdObjectType, SysrdObjectType);
    }

    @Override
    public String getSysrdObjectType() {
        return SysrdObjectType;
    }

    public void setSysrdPartnCode(String SysrdPartnCode) {
        String oldSysrdPartnCode = this.SysrdPartnCode;
        this.SysrdPartnCode = SysrdPartnCode;
        propertyChangeSupport.firePropertyChange("SysrdPartnCode", oldSysrdPartnCode, SysrdPartnCode);
    }

    public String getSysrdPartnCode() {
        return SysrdPartnCode;
    }

    public void setSysrdPartnTypeCode(String SysrdPartnTypeCode) {
        String oldSysrdPartnTypeCode = this.SysrdPartnTypeCode;
        this.SysrdPartnTypeCode = SysrdPartnTypeCode;
        propertyChangeSupport.firePropertyChange("SysrdPartnTypeCode", oldSysrdPartnTypeCode, SysrdPartnTypeCode);
    }

    public String getSysrdPartnTypeCode() {
        return SysrdPartnTypeCode;
    }

    public void setSysrdContactCode(String SysrdContactCode) {
        String oldSysrdContactCode = this.SysrdContactCode;
        this.SysrdContactCode = SysrdContactCode;
        propertyChangeSupport.firePropertyChange("SysrdContactCode", oldSysrdContactCode, SysrdContactCode);
    }

    public String getSysrdContactCode() {
        return SysrdContactCode;
    }

    public void setSysrdContactName(String SysrdContactName) {
        String oldSysrdContactName = this.SysrdContactName;
        this.SysrdContactName = SysrdContactName;
        propertyChangeSupport.firePropertyChange("SysrdContactName", oldSysrdContactName, SysrdContactName);
    }

    public String getSysrdContactName() {
        return SysrdContactName;
    }

    public void setSysrdDateYYYYMMDD(String SysrdDateYYYYMMDD) {
        String oldSysrdDateYYYYMMDD = this.SysrdDateYYYYMMDD;
        this.SysrdDateYYYYMMDD = SysrdDateYYYYMMDD;
        propertyChangeSupport.firePropertyChange("SysrdDateYYYYMMDD", oldSysrdDateYYYYMMDD, SysrdDateYYYYMMDD);
    }

    public String getSysrdDateYYYYMMDD() {
        return SysrdDateYYYYMMDD;
    }

    public void setSysrdStatus(String SysrdStatus) {
        String oldSysrdStatus = this.SysrdStatus;
        this.SysrdStatus = SysrdStatus;
        propertyChangeSupport.firePropertyChange("SysrdStatus", oldSysrdStatus, SysrdStatus);
    }

    public String getSysrdStatus() {
        return SysrdStatus;
    }

    public void setSysrdDocOraseq(Long SysrdDocOraseq) {
        Long oldSysrdDocOraseq = this.SysrdDocOraseq;
        this.SysrdDocOraseq = SysrdDocOraseq;
        propertyChangeSupport.firePropertyChange("SysrdDocOraseq", oldSysrdDocOraseq, SysrdDocOraseq);
    }

    @Override
    public Long getSysrdDocOraseq() {
        return SysrdDocOraseq;
    }

    public void setSysrdDocTitle(String SysrdDocTitle) {
        String oldSysrdDocTitle = this.SysrdDocTitle;
        this.SysrdDocTitle = SysrdDocTitle;
        propertyChangeSupport.firePropertyChange("SysrdDocTitle", oldSysrdDocTitle, SysrdDocTitle);
    }

    public String getSysrdDocTitle() {
        return SysrdDocTitle;
    }

    public void setSysrdRevNum(Integer SysrdRevNum) {
        Integer oldSysrdRevNum = this.SysrdRevNum;
        this.SysrdRevNum = SysrdRevNum;
        propertyChangeSupport.firePropertyChange("SysrdRevNum", oldSysrdRevNum, SysrdRevNum);
    }

    public Integer getSysrdRevNum() {
        return SysrdRevNum;
    }

    public void setSysrdAttPath(String SysrdAttPath) {
        String oldSysrdAttPath = this.SysrdAttPath;
        this.SysrdAttPath = SysrdAttPath;
        propertyChangeSupport.firePropertyChange("SysrdAttPath", oldSysrdAttPath, SysrdAttPath);
    }

    public String getSysrdAttPath() {
        return SysrdAttPath;
    }

    public void setSysrdDocTypeCode(String SysrdDocTypeCode) {
        String oldSysrdDocTypeCode = this.SysrdDocTypeCode;
        this.SysrdDocTypeCode = SysrdDocTypeCode;
        propertyChangeSupport.firePropertyChange("SysrdDocTypeCode", oldSysrdDocTypeCode, SysrdDocTypeCode);
    }

    public String getSysrdDocTypeCode() {
        return SysrdDocTypeCode;
    }

    public void setSysrdDocTypeName(String SysrdDocTypeName) {
        String oldSysrdDocTypeName = this.SysrdDocTypeName;
        this.SysrdDocTypeName = SysrdDocTypeName;
        propertyChangeSupport.firePropertyChange("SysrdDocTypeName", oldSysrdDocTypeName, SysrdDocTypeName);
    }

    public String getSysrdDocTypeName() {
        return SysrdDocTypeName;
    }

    public void setPMA_LOCAL_FPATH(String PMA_LOCAL_FPATH) {
        String oldPMA_LOCAL_FPATH = this.PMA_LOCAL_FPATH;
        this.PMA_LOCAL_FPATH = PMA_LOCAL_FPATH;
        propertyChangeSupport.firePropertyChange("PMA_LOCAL_FPATH", oldPMA_LOCAL_FPATH, PMA_LOCAL_FPATH);
    }

    /**
     * When the explicit path is null or empty, the result falls back to
     * ApplicationManager.getFileDirectory(this). isImage, getDownloaded, getIconType,
     * getFileTypeIconClass and storeFile therefore see that directory-based path rather than null.
     */
    public String getPMA_LOCAL_FPATH() {
        String PMA_LOCAL_FPATH = this.PMA_LOCAL_FPATH;
        if (PMA_LOCAL_FPATH == null || "".equals(PMA_LOCAL_FPATH)) {
            return ApplicationManager.getFileDirectory(this);
        }
        return PMA_LOCAL_FPATH;
    }

    /**
     * URL-encodes the effective path as UTF-8; for example, a space becomes + and a slash becomes
     * %2F.
     */
    public String getEncodedFilePath() {
        try {
            return URLEncoder.encode(getPMA_LOCAL_FPATH(), "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }

    public void setSysrdDocUrl(String SysrdDocUrl) {
        String oldSysrdDocUrl = this.SysrdDocUrl;
        this.SysrdDocUrl = SysrdDocUrl;
        propertyChangeSupport.firePropertyChange("SysrdDocUrl", oldSysrdDocUrl, SysrdDocUrl);
    }

    public String getSysrdDocUrl() {
        return SysrdDocUrl;
    }


    public void setCopied(boolean copied) {
        boolean oldCopied = this.copied;
        this.copied = copied;
        propertyChangeSupport.firePropertyChange("copied", oldCopied, copied);
    }

    public boolean isCopied() {
        return copied;
    }

    public void setInIO(boolean inIO) {
        boolean oldInIO = this.inIO;
        this.inIO = inIO;
        propertyChangeSupport.firePropertyChange("inIO", oldInIO, inIO);
    }

    public boolean isInIO() {
        return inIO;
    }


    public void setIsDeleted(boolean isDeleted) {
        boolean oldIsDeleted = this.isDeleted;
        this.isDeleted = isDeleted;
        propertyChangeSupport.firePropertyChange("isDeleted", oldIsDeleted, isDeleted);
    }

    public boolean isIsDeleted() {
        return isDeleted;
    }

    @Override
    public void setDisplayable(boolean displayable) {
        boolean oldDisplayable = this.displayable;
        this.displayable = displayable;
        propertyChangeSupport.firePropertyChange("displayable", oldDisplayable, displayable);
    }

    /**
     * Every file type is treated as displayable.
     * @return always true
     */
    @Override
    public boolean isDisplayable() {
        return true;
    }

    /**
     Checks whether the attachment is an image
     **/
    public boolean isImage() {
        // Uses the fallback path as well, so the null check only matters if getFileDirectory
        // returns null. Only the lowercased last segment is tested: "/x/Site.JPG" gives "site.jpg"
        // and true, while "/x/scan.pdf" gives false.
        String path = getPMA_LOCAL_FPATH();
        if (path == null) {
            return false;
        }
        File theFile = new File(path);
        path = theFile.getName().toLowerCase();
        return (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".bmp") ||
                path.endsWith(".gif") || path.endsWith(".tif") || path.endsWith(".tiff")) && path.lastIndexOf(".") !=
               -1;
    }

    /**
     Checks whether a thumbnail can be shown for the file (pdf or image)
     **/
    public boolean isThumbnailAvailable(File theFile) {
        // Asks Files.probeContentType for the type. A null result or any exception leaves false,
        // and a type containing "pdf" or "image", such as application/pdf or image/png, gives
        // true.
        boolean thumbnailAvailable = false;
        try{
            String mimeTypeOfFile = Files.probeContentType(theFile.toPath());
            if(mimeTypeOfFile != null && (mimeTypeOfFile.toLowerCase().contains("pdf") || mimeTypeOfFile.toLowerCase().contains("image"))) {
                thumbnailAvailable=true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return thumbnailAvailable;
    }
    public void setFileName(String fileName) {
        String oldFileName = this.fileName;
        this.fileName = fileName;
        propertyChangeSupport.firePropertyChange("fileName", oldFileName, fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public void setSysrdAttName(String SysrdAttName) {
        String oldSysrdAttName = this.SysrdAttName;
        this.SysrdAttName = SysrdAttName;
        propertyChangeSupport.firePropertyChange("SysrdAttName", oldSysrdAttName, SysrdAttName);
    }

    public String getSysrdAttName() {
        return SysrdAttName;
    }

    public void setSysrdDate(Timestamp SysrdDate) {
        Timestamp oldSysrdDate = this.SysrdDate;
        this.SysrdDate = SysrdDate;
        propertyChangeSupport.firePropertyChange("SysrdDate", oldSysrdDate, SysrdDate);
    }

    public Timestamp getSysrdDate() {
        return SysrdDate;
    }

    public void setSysrdAttRelDate(Timestamp SysrdAttRelDate) {
        Timestamp oldSysrdAttRelDate = this.SysrdAttRelDate;
        this.SysrdAttRelDate = SysrdAttRelDate;
        propertyChangeSupport.firePropertyChange("SysrdAttRelDate", oldSysrdAttRelDate, SysrdAttRelDate);
    }

    public Timestamp getSysrdAttRelDate() {
        return SysrdAttRelDate;
    }

    public void setSysrdAttRelNum(Integer SysrdAttRelNum) {
        Integer oldSysrdAttRelNum = this.SysrdAttRelNum;
        this.SysrdAttRelNum = SysrdAttRelNum;
        propertyChangeSupport.firePropertyChange("SysrdAttRelNum", oldSysrdAttRelNum, SysrdAttRelNum);
    }

    public Integer getSysrdAttRelNum() {
        return SysrdAttRelNum;
    }

    public void setSysrdAttRelUser(String SysrdAttRelUser) {
        String oldSysrdAttRelUser = this.SysrdAttRelUser;
        this.SysrdAttRelUser = SysrdAttRelUser;
        propertyChangeSupport.firePropertyChange("SysrdAttRelUser", oldSysrdAttRelUser, SysrdAttRelUser);
    }

    public String getSysrdAttRelUser() {
        return SysrdAttRelUser;
    }

    public void setSysrdAttStatusCode(String SysrdAttStatusCode) {
        String oldSysrdAttStatusCode = this.SysrdAttStatusCode;
        this.SysrdAttStatusCode = SysrdAttStatusCode;
        propertyChangeSupport.firePropertyChange("SysrdAttStatusCode", oldSysrdAttStatusCode, SysrdAttStatusCode);
    }

    public String getSysrdAttStatusCode() {
        return SysrdAttStatusCode;
    }

    public void setSysrdDocId(String SysrdDocId) {
        String oldSysrdDocId = this.SysrdDocId;
        this.SysrdDocId = SysrdDocId;
        propertyChangeSupport.firePropertyChange("SysrdDocId", oldSysrdDocId, SysrdDocId);
    }

    public String getSysrdDocId() {
        return SysrdDocId;
    }

    public void setSysrdRevComment(String SysrdRevComment) {
        String oldSysrdRevComment = this.SysrdRevComment;
        this.SysrdRevComment = SysrdRevComment;
        propertyChangeSupport.firePropertyChange("SysrdRevComment", oldSysrdRevComment, SysrdRevComment);
    }

    public String getSysrdRevComment() {
        return SysrdRevComment;
    }

    public void setSysrdRevDate(Timestamp SysrdRevDate) {
        Timestamp oldSysrdRevDate = this.SysrdRevDate;
        this.SysrdRevDate = SysrdRevDate;
        propertyChangeSupport.firePropertyChange("SysrdRevDate", oldSysrdRevDate, SysrdRevDate);
    }

    public Timestamp getSysrdRevDate() {
        return SysrdRevDate;
    }

    /**
     * Fires four events. The first is the directory itself, spelled sysrdAttDirectory with a
     * lower-case s. The others are PMA_LOCAL_FPATH, fileURL and accessRelObjectFlag, whose getters
     * recompute from the path on each read. All four carry the old and new directory, not the
     * derived values. A listener that re-reads accessRelObjectFlag runs getAccessRelObjectFlag,
     * which calls gotoSelected.
     */
    public void setSysrdAttDirectory(String SysrdAttDirectory) {

        String oldSysrdAttDirectory = this.SysrdAttDirectory;
        this.SysrdAttDirectory = SysrdAttDirectory;
        propertyChangeSupport.firePropertyChange("sysrdAttDirectory", oldSysrdAttDirectory, SysrdAttDirectory);
        propertyChangeSupport.firePropertyChange("PMA_LOCAL_FPATH", oldSysrdAttDirectory, SysrdAttDirectory);
        propertyChangeSupport.firePropertyChange("fileURL", oldSysrdAttDirectory, SysrdAttDirectory);
        propertyChangeSupport.firePropertyChange("accessRelObjectFlag", oldSysrdAttDirectory, SysrdAttDirectory);
    }

    public String getSysrdAttDirectory() {
        return SysrdAttDirectory;
    }

    /**
     * The event names here and in setSysrdProjOraseq start lower case (synced, sysrdProjOraseq),
     * unlike most other setters, so listeners must use that spelling.
     */
    public void setSynced(Integer Synced) {
        Integer oldSynced = this.Synced;
        this.Synced = Synced;
        propertyChangeSupport.firePropertyChange("synced", oldSynced, Synced);
    }

    public Integer getSynced() {
        return Synced;
    }

    public void setSysrdProjOraseq(Long SysrdProjOraseq) {
        Long oldSysrdProjOraseq = this.SysrdProjOraseq;
        this.SysrdProjOraseq = SysrdProjOraseq;
        propertyChangeSupport.firePropertyChange("sysrdProjOraseq", oldSysrdProjOraseq, SysrdProjOraseq);
    }

    public Long getSysrdProjOraseq() {
        return SysrdProjOraseq;
    }

// Other Attachment Methods


    public String getFileTypeIconClass() {
        String path = getPMA_LOCAL_FPATH();
        return ApplicationManager.getFileTypeIconClass(path);
    }

    /**
     * Same fallback as getPMA_LOCAL_FPATH, with ApplicationManager.getOSBaseDirPath() put in
     * front, which getPMA_LOCAL_FPATH does not do.
     */
    public String getFileURL() {
        String PMA_LOCAL_FPATH = this.PMA_LOCAL_FPATH;

        if (PMA_LOCAL_FPATH == null || "".equals(PMA_LOCAL_FPATH)) {
            return ApplicationManager.getOSBaseDirPath() + ApplicationManager.getFileDirectory(this);
        }
        return ApplicationManager.getOSBaseDirPath() + PMA_LOCAL_FPATH;
    }

    /**
     * Downloaded means a regular file exists at the effective path; a directory of that name
     * counts as not downloaded.
     */
    @Override
    public boolean getDownloaded() {
        String path = getPMA_LOCAL_FPATH();
        if (path == null) {
            return false;
        }
        File theFile = new File(path);
        if (theFile.exists() && theFile.isFile()) {
            return true;
        }
        return false;
    }


    /**
     * Stores nothing. Passing !downloaded as the old value makes the two values always differ, so
     * the event is delivered and listeners re-read getDownloaded, which checks the disk.
     */
    @Override
    public void setDownloaded(boolean downloaded) {
        propertyChangeSupport.firePropertyChange("downloaded", !downloaded, downloaded);
    }

    /**
     * Passes only the last path segment to ApplicationManager.getIcontype, so the icon follows the
     * file name and its extension.
     */
    public String getIconType() {
        File f = new File(getPMA_LOCAL_FPATH());
        return ApplicationManager.getIcontype(f.getName());
    }


    public String getFileTooLargeWarning() {
        return "";
    }

    /**
     * After the base copy, the local path and deleted flag are carried over by reflection,
     * stopping at the first getter that e lacks. If e is an Attachment whose own path is empty,
     * its getter returns the fallback directory path, and that computed path is what gets stored
     * here.
     */
    @Override
    public void copyFrom(Entity e) {
        super.copyFrom(e);
        //save some of the local properties
        Method m = accessMethod(e, "getPMA_LOCAL_FPATH");
        if (m == null) {
            return;
        }

        invokeMethod(this, "setPMA_LOCAL_FPATH", invokeMethod(e, "getPMA_LOCAL_FPATH"), m.getReturnType());
        m = accessMethod(e, "isIsDeleted");
        if (m == null) {
            return;
        }
        invokeMethod(this, "setIsDeleted", invokeMethod(e, "isIsDeleted"), m.getReturnType());


    }
    //Reads the attachment directory from the joined Pmrevision record

    @Override
    public String accessSelectSql(String prefix) {

        if (prefix == null || "".equals(prefix)) {
            prefix = tableName();
        }

        // The prefix also becomes the table alias after FROM. With no prefix the text reads "...
        // FROM PMATTACHMENTSSYS PMATTACHMENTSSYS LEFT OUTER JOIN Pmrevision Pmrevision ON
        // PMATTACHMENTSSYS.SysrdPmdrOraseq = Pmrevision.PmdrRevOraseq", so a custom prefix serves
        // as both column qualifier and alias.
        String sql = "SELECT " + accessCommaSeparatedAttributesWithTimes(prefix) + " FROM " + tableName();

        // The directory comes from the joined revision row, or from the stored column while the
        // attachment has no local revision row yet (a new file not yet uploaded).
        // The replace only takes effect if the attribute list writes the column as
        // "<prefix>.SysrdAttDirectory", e.g. "PMATTACHMENTSSYS.SysrdAttDirectory".
        sql = sql.replace(prefix + ".SysrdAttDirectory", "COALESCE(Pmrevision.PmdrAttDirectory, " + prefix + ".SysrdAttDirectory) AS SysrdAttDirectory");

        // Left Outer Join
        sql = sql + " " + prefix + " LEFT OUTER JOIN Pmrevision Pmrevision ON " + prefix +
            ".SysrdPmdrOraseq = Pmrevision.PmdrRevOraseq ";


        return sql;
    }


    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {

        // criteria is inserted as the parent object oraseq text, so "1234" gives "WHERE
        // SysrdObjectOraseq =1234". Rows whose TIME_DELETED is set are left out, and rows are
        // sorted descending by the stored date text.
        return " WHERE SysrdObjectOraseq =" + criteria + " AND (PMATTACHMENTSSYS.TIME_DELETED is null) ORDER BY SysrdDateYYYYMMDD DESC";
    }


    @Override
    public void selectChild() {
        return;
    }


    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[] { "SysrdObjectOraseq" };
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[] {  };
    }

    /**
     * Maps the file type icon class to the source object of an ActionEntity and passes it to
     * ActionService.gotoSelected on every read, returning that result. For example, icon "rfis"
     * gives source type PMRFI, this row's object oraseq and the doc title as id. An unlisted icon
     * returns null when the object type is set; with a null object type, gotoSelected is still
     * called with an empty action.
     */
    public String getAccessRelObjectFlag() {
        String icon = getFileTypeIconClass();

        ActionEntity action = new ActionEntity();
        //Check to see what type of object the Path points to

        if (icon.equals("rfis")) {
            action.setSysaiSrcObjectType("PMRFI");
            action.setSysaiSrcObjectOraseq(getSysrdObjectOraseq());
            action.setSysaiObjId(getSysrdDocTitle());

        } else if (icon.equals("issues")) {

            // Unlike the other branches, no source oraseq is set here, only the title as id.
            action.setSysaiSrcObjectType("DMISSUE");
            action.setSysaiObjId(getSysrdDocTitle());

        } else if (icon.equals("journal")) {

            action.setSysaiSrcObjectType("PMDAYJR");
            action.setSysaiSrcObjectOraseq(getSysrdObjectOraseq());
            action.setSysaiObjId(getSysrdDocTitle());

        } else if (icon.equals("tasks")) {

            // Type and oraseq only; no object id is set for tasks.
            action.setSysaiSrcObjectType("PMPL");
            action.setSysaiSrcObjectOraseq(getSysrdObjectOraseq());

        } else if (icon.equals("checklists")) {

            action.setSysaiSrcObjectType("PMCHKLIST");
            action.setSysaiSrcObjectOraseq(getSysrdObjectOraseq());
            action.setSysaiObjId(getSysrdDocTitle());

        } else if (icon.equals("document-log")) {

            action.setSysaiSrcObjectType("DOC");
            action.setSysaiSrcObjectOraseq(getSysrdObjectOraseq());
            action.setSysaiObjId(getSysrdDocTitle());

        } else if (icon.equals("submittal")) {

            action.setSysaiSrcObjectType("PMSBM");
            action.setSysaiSrcObjectOraseq(getSysrdObjectOraseq());
            action.setSysaiObjId(getSysrdDocTitle());

        } else {
            if(getSysrdObjectType()!=null){
            return null;
            }
        }
        ActionService actions = new ActionService();


        return actions.gotoSelected(action);
    }

    /**
     * Opens the file only when the current pendingRevision reports that its changes were
     * discarded; an exception from either step is printed and swallowed.
     */
    public void discardPendingAndDisplayFile() {
        try {
            if (pendingRevision.discardPendingDocumentChanges(false)) {
                downloadAndDisplay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Opens Attachment on the Client's OS
    @Override
    public void downloadAndDisplay() {
        try {
            setPendingRevision(new PendingDocument());
            String filePath = getPMA_LOCAL_FPATH();
            // A non-null flag means the attachment stands for another record and gotoSelected has
            // already run, so no file is opened.
            if (getAccessRelObjectFlag() != null) {
                return;
            }
            File f = new File(filePath);
            // For a missing file with a connection available, the download stores the file and
            // points the Pmrevision row at the new directory. The file is then opened from
            // ApplicationManager.getFileObject(this) rather than f, whose path was taken before
            // the download.
            if (!f.exists()) {
                if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                    downloadAttachmentUsingRestAdapter();
                    setDisplayable(true);
                    setDownloaded(true);
                    if (!isDisplayable() && Utility.getOSFamily() != 5) {
                        ApplicationManager.getCurrentApplicationManager().postToastNotification("This file type cannot be displayed.",
                                                                                                "long", "bottom");
                    } else {
                        pendingRevision.openFileAsPendingDoc(ApplicationManager.getFileObject(this),
                                                             getUUID(), getSysrdProjOraseq(),
                                                             getSysrdDocTypeCode(), getSysrdPmdrOraseq(),
                                                             getSysrdDocOraseq(), getSysrdObjectType(),
                                                             getSysrdObjectOraseq(), getSysrdRevNum(),
                                                             getSysrdDocTitle(), getRelatedObjectID(),
                                                             getSysrdRevDate());
                    }
                } else {
                    // Offline with no local copy, nothing is opened and a toast asks the user to
                    // try again later.
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("This file was never downloaded, no internet connection is available! Try again later.",
                                                                                            "long", "bottom");
                }

            } else if (!isDisplayable() && Utility.getOSFamily() != 5) {
                ApplicationManager.getCurrentApplicationManager().postToastNotification("This file type cannot be displayed.",
                                                                                        "long", "bottom");
            } else {
                pendingRevision.openFileAsPendingDoc(f, getUUID(), getSysrdProjOraseq(),
                                                     getSysrdDocTypeCode(), getSysrdPmdrOraseq(),
                                                     getSysrdDocOraseq(), getSysrdObjectType(),
                                                     getSysrdObjectOraseq(), getSysrdRevNum(),
                                                     getSysrdDocTitle(), getRelatedObjectID(),
                                                     getSysrdRevDate());
            }
        } catch (Exception e) {
            // Network, storage and opening failures all end in this one toast; the exception is
            // printed and not rethrown.
            ApplicationManager.getCurrentApplicationManager().postToastNotification("An error occurred on the server when attempting to download this file!",
                                                                                    "long", "bottom");
            e.printStackTrace();
        }
    }

    /**
     * Fetches the bytes together with the document record, stores the file, then writes the
     * returned directory into the Pmrevision row's PmdrAttDirectory and waits for that update.
     * accessSelectSql reads the directory through COALESCE with Pmrevision first, so later selects
     * pick up the new location. Both oraseqs are unboxed to long, so neither may be null.
     */
    public void downloadAttachmentUsingRestAdapter() throws Exception {
        byte[] b = downloadFileAndRecord(getSysrdPmdrOraseq(), getSysrdObjectType(), getSysrdDocOraseq());
        String newDirectory = ApplicationManager.storeFile(this, b);
        RevisionEntity r = new RevisionEntity();
        r.setPmdrRevOraseq(getSysrdPmdrOraseq());
        r.setPmdrDocOraseq(getSysrdDocOraseq());
        Future f = r.updateRow("PmdrAttDirectory = " + toSqlStringLiteral(newDirectory));
        if (f != null) {
            f.get();
        }
    }

    /**
     * Quotes text for SQL by doubling single quotes, so a'b becomes 'a''b'. A null value becomes
     * the quoted text 'null', not SQL NULL.
     */
    private static String toSqlStringLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    //Opens the file without downloading it first
    @Override
    public void display() {
        try {
            setPendingRevision(new PendingDocument());
            String filePath = getPMA_LOCAL_FPATH();
            if (getAccessRelObjectFlag() != null) {
                return;
            }
            File f = new File(filePath);
            // A missing local file triggers no download here; the file object is taken from
            // ApplicationManager.getFileObject(this) and opened as it is.
            if (!f.exists()) {

                if (!isDisplayable() && Utility.getOSFamily() != 5) {
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("This file type cannot be displayed.",
                                                                                            "long", "bottom");
                } else {
                    pendingRevision.openFileAsPendingDoc(ApplicationManager.getFileObject(this),
                                                         getUUID(), getSysrdProjOraseq(),
                                                         getSysrdDocTypeCode(), getSysrdPmdrOraseq(),
                                                         getSysrdDocOraseq(), getSysrdObjectType(),
                                                         getSysrdObjectOraseq(), getSysrdRevNum(),
                                                         getSysrdDocTitle(), getRelatedObjectID(),
                                                         getSysrdRevDate());
                }
            } else if (!isDisplayable() && Utility.getOSFamily() != 5) {
                ApplicationManager.getCurrentApplicationManager().postToastNotification("This file type cannot be displayed.",
                                                                                        "long", "bottom");
            } else {
                pendingRevision.openFileAsPendingDoc(f, getUUID(), getSysrdProjOraseq(),
                                                     getSysrdDocTypeCode(), getSysrdPmdrOraseq(),
                                                     getSysrdDocOraseq(), getSysrdObjectType(),
                                                     getSysrdObjectOraseq(), getSysrdRevNum(),
                                                     getSysrdDocTitle(), getRelatedObjectID(),
                                                     getSysrdRevDate());
            }
        } catch (Exception e) {
            ApplicationManager.getCurrentApplicationManager().postToastNotification("An error occurred on the server when attempting to display this file!",
                                                                                    "long", "bottom");
            e.printStackTrace();
        }
    }

    /**
     * Marks the download as started and flushes data change events so bound views see the status
     * before the blocking network call. Unlike downloadAttachmentUsingRestAdapter, it returns the
     * bytes without storing them or updating Pmrevision.
     */
    public byte[] _downloadAttachmentUsingRestAdapter() throws Exception {
        setDisplayStatus("startDownload");
        AdfmfJavaUtilities.flushDataChangeEvent();
        return downloadFileAndRecord(getSysrdPmdrOraseq(), getSysrdObjectType(), getSysrdDocOraseq());
    }

    /**
     * Calls the combined download function with both oraseqs and the object type as query
     * parameters; doc 10, revision 20 and type PMRFI give
     * "?docOraseq=10&revOraseq=20&objFileType=PMRFI". The reply's Pmdocument object is inserted
     * locally unless a matching row exists, and its base64 File field is returned as bytes.
     */
    public static byte[] downloadFileAndRecord(long revOraseq, String objectType, long docOraseq) throws Exception {
        String baseRequest = "/sys/System/functions/downloadFileAndDocRevRecord/v2";
        String augmentedReq = "?docOraseq=" + docOraseq + "&revOraseq=" + revOraseq + "&objFileType=" + objectType;
        String finalRequest = baseRequest + augmentedReq;

        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());

        GetStringRestWebService getStringService = new GetStringRestWebService(finalRequest);
        client.call(getStringService);

        String result = getStringService.getResult();

        JSONObject jo = new JSONObject(result);

        //Insert PMDOCUMENT records
        DocumentService de = new DocumentService();
        JSONObject d = jo.getJSONObject("Pmdocument");
        // parseJsonToRecord is given an array, so the single document object is wrapped in a
        // one-element array.
        JSONArray ary = new JSONArray();
        ary.put(d);
        de.parseJsonToRecord(ary);
        de.insertOrIgnoreRows();

        // java.util.Base64's basic decoder rejects line breaks and any character outside the
        // base64 alphabet with IllegalArgumentException.
        return Base64.getDecoder().decode(jo.get("File").toString());
    }


    //Marks the attachment as deleted
    public void removeAttachment() {
        setIsDeleted(true);
        // The row is kept, not removed. The time comes from getUTCDate(), whose text must match
        // Timestamp.valueOf's yyyy-[m]m-[d]d hh:mm:ss[.f...] form, or IllegalArgumentException is
        // thrown.
        setTimeDeleted(Timestamp.valueOf(ApplicationManager.getCurrentApplicationManager().getUTCDate()));
    }


    /*******************************************
                PROPERTY CHANGE SUPPORT
    *******************************************/


    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The change event goes out on the new instance, so only listeners already on it hear it;
        // listeners of the old instance are not moved across.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    //The primary key of an attachment is its revision oraseq
    @Override
    public long accessOraseq() {
        // Unboxes the revision oraseq, so calling this before one is set throws
        // NullPointerException.
        return getSysrdPmdrOraseq();
    }

    /**
     * Two cases. A row that is deleted, already created and not copied gets TimeDeleted set and
     * its local file removed. A row that is not deleted and was never created has the file at its
     * current path stored, its fields refreshed from the storage directory and a new revision
     * requested from a PendingDocument.
     */
    public void storeFile() {
        try {
            if (isDeleted && getTimeCreated() != null && !isCopied()) {
                setTimeDeleted(new Timestamp(System.currentTimeMillis()));
                ApplicationManager.deleteFile(this);
            } else if (!isDeleted && getTimeCreated() == null) {
                // The path is read before setPMA_LOCAL_FPATH(null) because after that call
                // getPMA_LOCAL_FPATH returns the storage directory instead of the picked file.
                String path = getPMA_LOCAL_FPATH();
                ApplicationManager.storeFile(this, path);
                setAttachmentFields(ApplicationManager.getFileDirectory(this));
                setPMA_LOCAL_FPATH(null);
                // True for a positive document oraseq with a negative revision oraseq, for example
                // document 500 and revision -3. Both values are unboxed, so both must be set.
                boolean createNewRevision = getSysrdDocOraseq() > 0 && getSysrdPmdrOraseq() < 0;
                PendingDocument pd = new PendingDocument();
                pd.createNewRevisionFromPendingSysrelatedDoc(path,
                                                             getSysrdDocOraseq(),
                                                             getFileName(),
                                                             getUUID(),
                                                             getSysrdPmdrOraseq(),
                                                             createNewRevision);
            }
            // Reached after either branch and also when neither applies, such as a deleted row
            // that was never created; an exception earlier in the block skips it.
            setSynced(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Fills in the user and default values of a new attachment
    public void setAttachmentFields() {
        try {
            String userPartnCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();

            String userPartnTypeCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
            String userContactCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            String userName =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();
            // Same date pattern as the DocumentEntity constructor, so rows from either path store
            // date text in one format.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date());

            // Set Details Tab
            setSysrdRevNum(0);
            setSysrdStatus("new");
            setSysrdDateYYYYMMDD(date);
            setSysrdPartnCode(userPartnCode);
            setSysrdPartnTypeCode(userPartnTypeCode);
            setSysrdContactCode(userContactCode);
            setSysrdContactName(userName);


            setTimeDownloaded(null);

            // A fresh document oraseq is always requested and replaces any earlier one, while a
            // revision oraseq already set, for example by createLocalStorage, is kept.
            setSysrdDocOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());

            //keep a revision oraseq that has already been set
            if (getSysrdPmdrOraseq() == null || getSysrdPmdrOraseq() == 0l) {
            setSysrdPmdrOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
            }
            setPMA_LOCAL_FPATH(null);
            setSysrdRevDate(new Timestamp(System.currentTimeMillis()));

        } catch (Exception e) {
            // Any exception is printed, and the fields set before it keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * Derives names from the last path segment: "/files/abc/site.jpg" gives site.jpg as file name,
     * attachment path and title. A null or empty doc type code becomes ATTACHMENT, and any other
     * code is kept. new File(null) throws NullPointerException, which the catch prints.
     */
    public void setAttachmentFields(String picPath) {

        try {

            File newFile = new File(picPath);
            String fileName = newFile.getName();
            setFileName(fileName);
            String sysrdDocTypeCode = getSysrdDocTypeCode();
            setSysrdDocTypeCode(sysrdDocTypeCode != null && !"".equals(sysrdDocTypeCode) ? sysrdDocTypeCode : "ATTACHMENT");
            setSysrdAttPath(fileName);
            setSysrdDocTitle(fileName);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds 20 parameters from index 1 in the same order as rowDefinition, so both must change
     * together. Null numeric values are bound with setNull and Types.INTEGER; strings and the
     * revision date timestamp are passed as they are.
     */
    @Override
    public void addValuesTo(PreparedStatement ps) throws SQLException {
        int i = 1;
        if (getSysrdObjectOraseq() == null) {
            ps.setNull(i++, java.sql.Types.INTEGER);
        } else {
            ps.setLong(i++, getSysrdObjectOraseq());
        }

        if (getSysrdPmdrOraseq() == null) {
            ps.setNull(i++, java.sql.Types.INTEGER);
        } else {
            ps.setLong(i++, getSysrdPmdrOraseq());
        }

        ps.setString(i++, getSysrdObjectType());
        ps.setString(i++, getSysrdPartnCode());
        ps.setString(i++, getSysrdPartnTypeCode());
        ps.setString(i++, getSysrdContactCode());
        ps.setString(i++, getSysrdContactName());
        ps.setString(i++, getSysrdDateYYYYMMDD());
        ps.setString(i++, getSysrdStatus());

        if (getSysrdDocOraseq() == null) {
            ps.setNull(i++, java.sql.Types.INTEGER);
        } else {
            ps.setLong(i++, getSysrdDocOraseq());
        }
        ps.setString(i++, getSysrdDocTitle());

        if (getSysrdRevNum() == null) {
            ps.setNull(i++, java.sql.Types.INTEGER);
        } else {
            ps.setInt(i++, getSysrdRevNum());
        }


        ps.setString(i++, getSysrdAttPath());
        ps.setString(i++, getSysrdDocTypeCode());
        ps.setString(i++, getSysrdDocTypeName());
        ps.setString(i++, getSysrdDocUrl());
        ps.setString(i++, getSysrdAttDirectory());

        if (getSynced() == null) {
            ps.setNull(i++, java.sql.Types.INTEGER);
        } else {
            ps.setInt(i++, getSynced());
        }
        if (getSysrdProjOraseq() == null) {
            ps.setNull(i++, java.sql.Types.INTEGER);
        } else {
            ps.setLong(i++, getSysrdProjOraseq());
        }

        ps.setTimestamp(i++, getSysrdRevDate());
    }

    @Override
    public String getUUID() {
        return getSysrdAttDirectory();
    }

    @Override
    public void setUUID(String uuid) {
        setSysrdAttDirectory(uuid);
    }

    @Override
    public String getFullFileName() {
        return getSysrdAttPath();
    }

    @Override
    public void setFullFileName(String fileName) {
        setSysrdAttPath(fileName);
    }

    //Updates this attachment with the record created on the server.
    public void updateUploadedAttachment(Attachment newAtt) {
        setSysrdDocOraseq(newAtt.getSysrdDocOraseq());
        setSysrdPmdrOraseq(newAtt.getSysrdPmdrOraseq());
        setSysrdDocTitle(newAtt.getSysrdDocTitle());
        setSysrdDocTypeCode(newAtt.getSysrdDocTypeCode());
        setSysrdDocTypeName(newAtt.getSysrdDocTypeName());
        // Setting TimeCreated means a later storeFile no longer takes its store-new-file branch,
        // which requires TimeCreated to be null.
        setSynced(0);
        setTimeCreated(new Timestamp(System.currentTimeMillis()));

    }

    public void setPendingRevision(PendingDocument pendingRevision) {
        PendingDocument oldPendingRevision = this.pendingRevision;
        this.pendingRevision = pendingRevision;
        propertyChangeSupport.firePropertyChange("pendingRevision", oldPendingRevision, pendingRevision);
    }

    public PendingDocument getPendingRevision() {
        return pendingRevision;
    }

    public void setRelatedObjectID(String relatedObjectID) {
        String oldRelatedObjectID = this.relatedObjectID;
        this.relatedObjectID = relatedObjectID;
        propertyChangeSupport.firePropertyChange("relatedObjectID", oldRelatedObjectID, relatedObjectID);
    }

    public String getRelatedObjectID() {
        return relatedObjectID;
    }

    /**
     * Returns the doc types from this object type's settings that the user may create. ANNOTATION
     * reads the PMMEDIA entry and PMCHKITEM reads PMCHKLST. Each entry's create privilege is read
     * as an EL value, and null counts as no. Entries without the privilege are removed with
     * iterator.remove on the list the settings returned, so an empty array means nothing can be
     * created.
     */
    public AllowedDocType[] getAllowedDocTypes() {
        String objectType = checkObjectTypeForSystemSettings();
        if ("ANNOTATION".equals(objectType)) {
            objectType = "PMMEDIA";
        }
        List<AllowedDocType> al =
            ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get(objectType).getAllowedDocTypesList();

        // keep only the doc types the user has the create privilege for
        Iterator<AllowedDocType> docTypeIterator = al.iterator();
        while (docTypeIterator.hasNext()) {
            boolean canCreate=false;
            AllowedDocType adt = docTypeIterator.next();
            Object o = AdfmfJavaUtilities.getELValue(DocumentPrivileges.getPrefrenceString(adt.getDocTypeCode(),
                                                                                            DocPrivilege.CREATE));
            if(o == null){
            canCreate =false;
            } else {
            canCreate =(Boolean)o;
            }
            if (!canCreate) {
                docTypeIterator.remove();
            }
        }
        return al.toArray(new AllowedDocType[al.size()]);
    }


    // allowed doc types of the given object type

    public List<AllowedDocType> getAllowedDocTypesByObjectType(String objectType) {

        // Unlike getAllowedDocTypes, there is no privilege filter and no ANNOTATION or PMCHKITEM
        // mapping.
        return ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get(objectType).getAllowedDocTypesList();

    }

    /**
     * ANNOTATION rows always get the fixed code and name, whatever docTypeCode is. Other types
     * look up the code in the settings of the raw object type, and an unknown code leaves both
     * fields unchanged. Any exception, including one from a null object type, is printed.
     */
    public void setDocTypeProperties(String docTypeCode) {
        try {
            if (getSysrdObjectType().equals("ANNOTATION")) {
                setSysrdDocTypeCode("ANNOTATION");
                setSysrdDocTypeName("Annotation");
            } else {
                AllowedDocType dt =
                    ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get(getSysrdObjectType()).accessAllowedDocTypes().get(docTypeCode);
                if (dt != null) {
                    setSysrdDocTypeCode(dt.getDocTypeCode());
                    setSysrdDocTypeName(dt.getDocTypeName());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Open the documents popup to allow the user to choose a different folder
    public void openDocumentFolderPopup() {
        String objectType = checkObjectTypeForSystemSettings();
        ObjectDocumentSettings settings =
            ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getObjectDocumentSettings().get(objectType);
        // Shows the popup only when the settings flag is exactly "Y", and opens it through the
        // style class name hiddenButton.
        if (settings.getMustSelectDocTypeFlag().equals("Y")) {
            ApplicationManager.getCurrentApplicationManager().showAmxPopUpByStyleClassName("hiddenButton");
        }
    }

    /**
     * Turns a pending document revision into a new attachment row: the type and parent come from
     * pd, the revision number and oraseqs from the arguments, and the user fields from the
     * signed-in user. prepareAddToObject is called only when pd has no doc type name, so the name
     * read right after has been prepared. Synced ends at -1.
     */
    public void initSysrelatedDocFromRevision(PendingDocument pd, int newRevNum, long docOraseq, long revOraseq,
                                              Timestamp recvdDate) {
        String userPartnCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String userPartnTypeCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
        String userContactCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
        String userName = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();
        setSysrdDocTypeCode(pd.getDocTypeCode());
        if (pd.getDocTypeName() == null) {
            pd.prepareAddToObject();
        }
        setSysrdDocTypeName(pd.getDocTypeName());
        setAttachmentFields(ApplicationManager.getFileDirectory(this));
        setSysrdObjectOraseq(pd.getRelatedObjectOraseq());
        setSysrdObjectType(pd.getRelatedObjectType());
        setSysrdRevNum(newRevNum);
        setSysrdStatus("new");
        setSysrdDateYYYYMMDD(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date()));
        setSysrdPartnCode(userPartnCode);
        setSysrdPartnTypeCode(userPartnTypeCode);
        setSysrdContactCode(userContactCode);
        setSysrdContactName(userName);


        setTimeDownloaded(null);

        setSysrdDocOraseq(docOraseq);
        setSysrdPmdrOraseq(revOraseq);

        setPMA_LOCAL_FPATH(null);
        setSysrdRevDate(recvdDate);
        setSynced(-1);
    }

    /**
     * Moves the row to objectOraseq; the copied flag stops storeFile from deleting this row's file
     * if the row is later marked deleted.
     */
    public void markAsCopied(long objectOraseq) {
        setCopied(true);
        setSysrdObjectOraseq(objectOraseq);
        setSynced(-1);
    }

    @Override
    public void setDisplayStatus(String displayStatus) {
        String oldDisplayStatus = this.displayStatus;
        this.displayStatus = displayStatus;
        propertyChangeSupport.firePropertyChange("displayStatus", oldDisplayStatus, displayStatus);
    }

    @Override
    public String getDisplayStatus() {
        return displayStatus;
    }

    /**
     * Same request shape as downloadFileAndRecord but against the plain downloadFile function;
     * only the base64 File field is read, and no document row is inserted.
     */
    public static byte[] downloadFile(long revOraseq, String objectType, long docOraseq) throws Exception {
        String baseRequest = "/sys/System/functions/downloadFile";
        String augmentedReq = "?docOraseq=" + docOraseq + "&revOraseq=" + revOraseq + "&objFileType=" + objectType;
        String finalRequest = baseRequest + augmentedReq;

        RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());

        GetStringRestWebService getStringService = new GetStringRestWebService(finalRequest);
        client.call(getStringService);

        String result = getStringService.getResult();

        JSONObject jo = new JSONObject(result);

        return Base64.getDecoder().decode(jo.get("File").toString());
    }

    /**
     * Stores the fetched bytes through ApplicationManager.storeFile without inserting a document
     * row.
     */
    public void downloadFileUsingRestAdapter() throws Exception {
        byte[] b = downloadFile(getSysrdPmdrOraseq(), getSysrdObjectType(), getSysrdDocOraseq());
        ApplicationManager.storeFile(this, b);
        RevisionEntity r = new RevisionEntity();
        r.setPmdrRevOraseq(getSysrdPmdrOraseq());
        r.setPmdrDocOraseq(getSysrdDocOraseq());
    }

    /**
     * Fetches only when no file exists at the effective path. Offline, it fires downloaded false
     * and shows a toast unless the feature's current state is PRE_ACTIVATE. When the file already
     * exists, no event is fired and nothing is fetched.
     */
    public void downloadAttachment() throws Exception {
        String filePath = getPMA_LOCAL_FPATH();
        File f = new File(filePath);
        System.out.println("file exists: " + f.exists());
        if (!f.exists()) {
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                downloadFileUsingRestAdapter();
                setDownloaded(true);
            } else {
                if (!AdfmfJavaUtilities.getFeatureContext().getCurrentState().equals("PRE_ACTIVATE")) {
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("This file was never downloaded, no internet connection is available! Try again later.",
                                                                                            "long", "bottom");
                }
                setDownloaded(false);
            }
        }
    }

    public void setLinkedToExistingDocument(boolean linkedToExistingDocument) {
        boolean oldLinkedToExistingDocument = this.linkedToExistingDocument;
        this.linkedToExistingDocument = linkedToExistingDocument;
        propertyChangeSupport.firePropertyChange("linkedToExistingDocument", oldLinkedToExistingDocument,
                                                 linkedToExistingDocument);
    }

    public boolean isLinkedToExistingDocument() {
        return linkedToExistingDocument;
    }

    /**
     * PMCHKITEM maps to the PMCHKLST settings entry; every other type, null included, maps to
     * itself.
     */
    public String checkObjectTypeForSystemSettings(){
        return "PMCHKITEM".equals(getSysrdObjectType())? "PMCHKLST" : getSysrdObjectType();
    }

    /**
     * Calls "get" plus each rowDefinition name by reflection, so every entry needs a getter with
     * exactly that name. Keys keep rowDefinition's capitalised spelling, and values are the getter
     * results as objects.
     */
    public Object toJSON() throws Exception {
        JSONObject jSONObject = new JSONObject();
        int len = rowDefinition.length;
        Method m;
        for (int i = 0; i < len; i++) {
            m = accessMethod(this, "get" + rowDefinition[i]);
            jSONObject.put(rowDefinition[i], m.invoke(this));
        }
        return jSONObject;
    }

    /**
     * Delegates to AttachmentDownloadThread.runTask for this attachment.
     */
    public void downloadAttachmentFile() {
        AttachmentDownloadThread downloadThread = new AttachmentDownloadThread(this);
        downloadThread.runTask();
    }

    //The doc type code is used as the parent folder name
    @Override
    public String getParentFolderName() {
        return getSysrdDocTypeCode();
    }
    /**
     * Builds a new Attachment rather than filling this one, so like the no-argument constructor it
     * needs a signed-in user. Keys are read with a lower-case first letter, such as
     * sysrdObjectOraseq. A missing or non-numeric number makes new Long throw, and the catch
     * leaves that field null.
     */
    public Object fromJSON(Object json) {
        Attachment a = new Attachment();
        JSONObject jo = (JSONObject)json;
        try {
            a.setSysrdObjectOraseq(new Long(jo.optString("sysrdObjectOraseq", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            a.setSysrdPmdrOraseq(new Long(jo.optString("sysrdPmdrOraseq", null)));
        } catch (Exception e) {
            e.printStackTrace();

        }
        a.setSysrdObjectType(jo.optString("sysrdObjectType", null));
        a.setSysrdPartnCode(jo.optString("sysrdPartnCode", null));
        a.setSysrdPartnTypeCode(jo.optString("sysrdPartnTypeCode", null));
        a.setSysrdContactCode(jo.optString("sysrdContactCode", null));
        a.setSysrdContactName(jo.optString("sysrdContactName", null));
        a.setSysrdDateYYYYMMDD(jo.optString("sysrdDateYYYYMMDD", null));
        a.setSysrdStatus(jo.optString("sysrdStatus", null));
        try {
            a.setSysrdDocOraseq(new Long(jo.optString("sysrdDocOraseq", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        a.setSysrdDocTitle(jo.optString("sysrdDocTitle", null));
        try {
            // Here and for the dates and numbers below, a failure is ignored without printing,
            // leaving the field null.
            a.setSysrdRevNum(new Integer(jo.optString("sysrdRevNum", null)));
        } catch (Exception e) {
        }
        a.setSysrdAttPath(jo.optString("sysrdAttPath", null));
        a.setSysrdDocTypeCode(jo.optString("sysrdDocTypeCode", null));
        a.setSysrdDocTypeName(jo.optString("sysrdDocTypeName", null));
        a.setSysrdDocUrl(jo.optString("sysrdDocUrl", null));
        a.setSysrdAttName(jo.optString("sysrdAttName", null));
        try {
            a.setSysrdDate(isoToTimestamp(jo.optString("sysrdDate", null)));
        } catch (Exception e) {
        }
        try {
            a.setSysrdAttRelDate(isoToTimestamp(jo.optString("sysrdAttRelDate", null)));
        } catch (Exception e) {
        }
        try {
            a.setSysrdAttRelNum(new Integer(jo.optString("sysrdAttRelNum", null)));
        } catch (Exception e) {
        }
        a.setSysrdAttRelUser(jo.optString("sysrdAttRelUser", null));
        a.setSysrdAttStatusCode(jo.optString("sysrdAttStatusCode", null));
        a.setSysrdDocId(jo.optString("sysrdDocId", null));
        a.setSysrdRevComment(jo.optString("sysrdRevComment", null));
        try {
            a.setSysrdRevDate(isoToTimestamp(jo.optString("sysrdRevDate", null)));
        } catch (Exception e) {
        }

        try {
            // Any exception while reading PMA_LOCAL_FPATH or fileName leaves that field null.
            a.setPMA_LOCAL_FPATH(jo.getString("PMA_LOCAL_FPATH").toString());
        } catch (Exception e) {
        }
        try {
            a.setFileName(jo.getString("fileName").toString());
        } catch (Exception e) {
        }
        try {
            // parseBoolean gives true only for the text true, ignoring case, so any other value,
            // including a missing key, gives false.
            a.setLinkedToExistingDocument(Boolean.parseBoolean(jo.optString("linkedToExistingDocument")));
        } catch (Exception e) {
        }

        a.setSysrdAttDirectory(jo.optString("sysrdAttDirectory"));
        return a;
    }
}
