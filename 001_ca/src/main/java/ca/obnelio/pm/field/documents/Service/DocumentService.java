/*
 * Backs the mobile document and drawing screens by loading document rows from the local SQLite
 * store. Each Pmdocument row (alias A) is joined to one Pmrevision row (alias B), and optionally
 * to a FieldValues row that supplies a trade column. Search paths such as loadDocuments,
 * searchDrawings, searchByOraseq and downloadLatestRevisionForAllDocuments build SQL through
 * getSelectWithJoinSql and getSearchWhereClause, prefix a hasClassifier column, then map result
 * columns through getJoinColumns. Screen state such as the selected document, imported file and
 * description lives in applicationScope EL values, while multi-select state lives in documentsMap,
 * keyed by row index. Revision creation writes Pmrevision directly, then marks related objects or
 * uploads the revision through background tasks whose futures are awaited.
 */
package ca.obnelio.pm.field.documents.Service;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.tasks.UploadRevision;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldDefService;
import ca.obnelio.maf.model.Lov;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.model.ValidLov;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.maf.util.CmicTrace;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.checklistValue.entity.Checklist;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.documentType.entity.DocumentType;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.DownloadDocuments;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.tasks.DownloadMediaFile;
import ca.obnelio.pm.field.drawings.service.DrawingsDownloadService;
import ca.obnelio.pm.field.filepresenter.FilePresenter;
import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.pci.entity.Pci;
import ca.obnelio.pm.field.pendingdocuments.Entity.PendingDocument;
import ca.obnelio.pm.field.pendingdocuments.service.PendingDocumentsService;
import ca.obnelio.pm.field.pmmedia.entity.Media;
import ca.obnelio.pm.field.punchlists.entity.Punchlist;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItem;
import ca.obnelio.pm.field.rfi.entity.Rfi;
import ca.obnelio.pm.field.submittals.record.Submittal;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.logging.Level;

import javax.el.MethodExpression;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.framework.internal.AdfmfContainerUtilitiesInternal;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

import sync.SyncFlags;

/**
 * Data control for document rows. The addTo* methods fetch the instance registered under the name
 * "DocumentService" and read its documentsMap, so selection state must be kept on that instance.
 */
public class DocumentService extends ServiceWithDefinition<DocumentEntity> {

    public static final String DOCUMENTS_WEB_SERVICE = "Pmdocument/selectWithChildrenByRownumber";

    /**
     * Returned by getObjectType; the same literal is also hard-coded in the FieldDef and custom
     * field value SQL in this class.
     */
    public static final String OBJECT_TYPE = "PMDOCUMENT";

    /**
     * Static, so one flag is shared by every instance; pullToRefresh and updateDocumentsLog reset
     * it to false only on the branch that reloads the document type list.
     */
    public static Boolean UpdatesAvailable = false;

    public static final int MAX_NUMBER_OF_DRAWINGS_IN_LOG = 100;

    /**
     * Entity behind the create/edit form. The constructor makes it non-null and clearDocumentsMap
     * sets it to null, so loadCustomFields and saveDocument require prepareNewDocument or
     * setEditDocument to run first.
     */
    private transient DocumentEntity editDocument;

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    /**
     * Every setter in this class that fires a change event goes through this object, so bound
     * pages refresh only through listeners registered here.
     */
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private transient Timestamp recvdDate;

    private transient int documentTypePopup;

    private transient String searchStringPopup;

    /**
     * Starts empty and is replaced from DocumentTypeService on every loadDocuments(String) call.
     */
    private String filterColor = "";

    /**
     * Used only by the non-drawings branch of getSearchWhereClause. Because it is a field, a sort
     * chosen in loadDocuments stays in effect for later searches until another recognised sort
     * code replaces it.
     */
    private String orderBy = "PmdTitle COLLATE NOCASE";

    private String docTitle;

    private String documentTypeCode;

    private Boolean mutliselectSwitch;

    /**
     * Multi-selected documents keyed by their index in getRows(). selectDocumentsCheckbox,
     * selectAllDocuments and clearSelectedRows all treat the key as a row position, so the keys
     * stay valid only while the row list is unchanged.
     */
    private HashMap<Integer, DocumentEntity> documentsMap = new HashMap<>();

    private Boolean multiSelectedDocFlag;

    private List<CustomField> editCustomFieldObj;
    
    /**
     * Set from DrawingsDownloadService by calculateTotalNumberOfDrawings; numberOfDrawingsLoaded
     * is reset to the row count after each load.
     */
    private Integer drawingsTotal;
    private Integer numberOfDrawingsLoaded;
    
    /**
     * Starts true so the progress view shows until loadDocuments(String) finds that the drawings
     * download is complete or a filter is active.
     */
    private transient boolean shouldShowDownloadProgress = true;
    
    /**
     * When true, loadDocuments(String) searches the local tables directly and skips the
     * download-completion check.
     */
    private transient boolean shouldShowDrawingsJustFromDb = false;

  /**
   * False when the type code is the "%" wildcard and true for any concrete type, as set by
   * loadDocuments(DocumentType, String).
   */
  private Boolean docTypeFilter;

  /**
   * Starts with a blank entity so the edit form bindings have something to read before
   * prepareNewDocument runs.
   */
  public DocumentService() {
      editDocument = new DocumentEntity();
    }

    /**
     * The change is announced through propertyChangeSupport, not through the provider support
     * being replaced.
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new support object, so only listeners already added to the new
        // object are notified; listeners on the replaced object do not carry over.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);

  }

    public void setEditDocument(DocumentEntity editDocument) {
        DocumentEntity oldEditDocument = this.editDocument;
        this.editDocument = editDocument;
        propertyChangeSupport.firePropertyChange("editDocument", oldEditDocument, editDocument);
    }

    public void setDocumentTypeCode(String documentTypeCode) {
        this.documentTypeCode = documentTypeCode;
    }

    public String getDocumentTypeCode() {
        return documentTypeCode;
    }

    public DocumentEntity getEditDocument() {
        return editDocument;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Key under which this service's rows are exposed as a provider collection.
     */
    public String accessProviderKeyName() {
        return "documents";
    }

    /**
     * Full refresh. When online, it uploads pending revisions, then downloads documents for the
     * page's selected type and records the task's sync date. It then reloads rows from the local
     * tables and re-executes the page's load binding. When no specific type is selected, it also
     * reloads the document type list and clears UpdatesAvailable. Any exception is printed and
     * swallowed, so a failed network step still leaves the list reloaded from the local tables if
     * the later steps succeed.
     */
    @Override
    public void pullToRefresh() {
        try {
            // Name of the type chosen on the page; null, empty or "All" (in any case) means every
            // type.
            String SelectedDocType = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.documentTypeName}");
            
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable() ) {
                UploadRevision ur = new UploadRevision();
                // The upload future is awaited before the download is submitted, so local
                // revisions are sent before server data is pulled in. A null future means nothing
                // is waited on.
                Future f = ApplicationManager.getCurrentApplicationManager().submitTask(ur); 
                    if (f != null) {
                        f.get();
                    }
                    
                DownloadDocuments documents = new DownloadDocuments(ExecutionMode.SYNC_MODE,SelectedDocType);
                f = ApplicationManager.getCurrentApplicationManager().submitTask(documents);
                if (f != null) {
                    f.get(); 
                }
                // Taken from the download task after its future completes, so it reflects that
                // run.
                setLastSyncDate(documents.getLastSyncDate());
            }
    
            // Clearing the field definition list before searchRows makes the search run with no
            // custom field criteria.
            setFieldDefList(new ArrayList());
            searchRows("", true, getFieldDefList());
            // Re-runs the page's "load" binding so the screen's iterators pick up the reloaded
            // rows.
            MethodExpression loadExpression =
                AdfmfJavaUtilities.getMethodExpression("#{bindings.load.execute}", null,
                new Class[] { });
            loadExpression.invoke(AdfmfJavaUtilities.getELContext(), new Object[] { });
            
            if(SelectedDocType == null || SelectedDocType.isEmpty() || SelectedDocType.equalsIgnoreCase("All")){
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                // invokeDataControlMethod takes parallel name, value and type lists; here
                // loadDocumentTypes receives a single boolean true.
                pnames.add("");
                params.add(true);
                ptypes.add(boolean.class);
                AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "loadDocumentTypes",
                                                               pnames, params, ptypes);
                Object documentTypesObj = AdfmfJavaUtilities.getELValue("#{bindings.documentTypesIterator}");
                AmxIteratorBinding ib = (AmxIteratorBinding)documentTypesObj;
                // The iterator is refreshed explicitly so the type list on screen shows the
                // reloaded types.
                ib.getIterator().refresh();
                
                UpdatesAvailable = false;
                
            }       
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the current rows into a new array sized to the list, so changes to the array do not
     * affect getRows().
     */
    public DocumentEntity[] getRowsArray() {
        return getRows().toArray(new DocumentEntity[getRows().size()]);
    }

    /**
     * Clears and refills the existing list in place instead of replacing it, so code holding the
     * list reference sees the new contents.
     */
    public void setRowsArray(DocumentEntity[] rowsArray) {
        getRows().clear();
        List<DocumentEntity> isn = new ArrayList<DocumentEntity>(Arrays.asList(rowsArray));
        getRows().addAll(isn);
    }

    public String getRestRequest(String url) {
        return null;
    }

    public Class accessRowClass() {
        return DocumentEntity.class;
    }

    public String getSelectUrl() {
        return null;
    }

    public DocumentEntity createNewRow() {
        return new DocumentEntity();
    }

    /**
     * Used after a sync returns a new version of a row. It applies only when the old key still
     * finds a cached row; then the new values are copied into oldEntity and the key index is
     * remapped to the cached row's key. Errors are printed, and a background refresh is requested
     * in every case.
     */
    public void updateOldFromNew(DocumentEntity oldEntity, DocumentEntity newEntity) {
        try{
            EntityKey oldKey = oldEntity.accessEntityKey();
            DocumentEntity doc = getRow(oldEntity.accessEntityKey());
            if (doc != null) {
                oldEntity.copyFrom(newEntity);
                replaceKey(oldKey, doc.accessEntityKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
    }

    public void markRecordToSync(DocumentEntity theEntity) throws Exception {
        // do nothing
    }

    public String getObjectType() {
        return OBJECT_TYPE;
    }
    
    /**
     * Expands every row and loads its classifiers, which fill the row's custom fields. A failure
     * on one row is printed and the loop moves on.
     */
    public void expandAllRows() {
        for (DocumentEntity de: getRows()) {
            try{
              de.setToggle(true);
              de.loadClassifiers();          
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Flushes a data change event after each row so the collapse reaches the UI row by row; errors
     * are ignored.
     */
    public void collapseAllRows(){
        for (DocumentEntity de: getRows()) {
            try{
              de.setToggle(false);      
                    AdfmfJavaUtilities.flushDataChangeEvent();
                }catch(Exception e){}
        }       
    }

    /**
     * Loads revision data for every row, ignoring per-row failures, then publishes the row count
     * and sets applicationScope.isDocumentsRecordsEmpty to true for zero rows, false otherwise.
     */
    public List<DocumentEntity> getDocuments() {
        for (DocumentEntity de: getRows()) {
            try{
                de.loadRevisionsData();
            } catch (Exception e) {}
        }
        setNumberOfDrawingsLoaded(getRows().size());
        if (getRows().size() <= 0) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.isDocumentsRecordsEmpty}", true);
        } else {
            AdfmfJavaUtilities.setELValue("#{applicationScope.isDocumentsRecordsEmpty}", false);
        }
        return getRows();
    }

    /**
     * Builds "SELECT … FROM Pmdocument A, Pmrevision B" with optional extras: a per-document
     * revision summary C when getLatestRevision is true, and a left join to FieldValues D when a
     * trade field is configured. Callers append a WHERE clause whose join conditions must match
     * what is included here; C is referenced only when getLatestRevision was true.
     */
    public String getSelectWithJoinSql(String documentType, boolean getLatestRevision) {
        String tradeField = DocumentTypeService.getTradeField();
        // "Fieldnull" and "Field0" mean no trade field is configured, so neither the trade column
        // nor the FieldValues join is added.
        if ("Fieldnull".equals(tradeField) || "Field0".equals(tradeField)) {
            tradeField = "";
        }
        String sql = getJoinSelectSql(tradeField);
        // Replacements are case-sensitive. The two aliases make the revision's number and date
        // arrive under the document column names PmdRevNum and PmdRevDate; then any A.Pmdr… column
        // is read from B instead, so A.PmdrRevUser becomes B.PmdrRevUser.
        sql = sql.replace("A.PmdRevNum", "B.pmdrRevNum as PmdRevNum");
        sql = sql.replace("A.PmdRevDate", "B.pmdrRevDate as PmdRevDate");
        sql = sql.replace("A.Pmdr", "B.Pmdr");

        sql = sql + " A, Pmrevision B ";
        if (getLatestRevision) {
            // C gives each document's highest and lowest revision oraseq. The caller's CASE picks
            // the lowest when it is negative, otherwise the highest: revisions 101, 102 and -5
            // give min -5, so -5 is chosen, while 101 and 102 give min 101, so 102 is chosen.
            sql += ", (SELECT MAX(PmdrRevOraseq) as maxRevOra, MIN(PmdrRevOraseq) as minRevOra, PmdrDocOraseq as docOra FROM Pmrevision GROUP BY PmdrDocOraseq) C ";
        }
        if (!"".equals(tradeField)) {
            // The join uses alias D because getJoinSelectSql reads the trade value as D.<field>.
            sql = sql + getFieldValuesSql(documentType, "D");
        }
        return sql;
    }

    /**
     * A left outer join keeps documents that have no FieldValues row; their trade column is then
     * null. The type is quoted through escapeSql, so O'Brien is emitted as O''Brien.
     */
    public String getFieldValuesSql(String documentType, String prefix) {
        return " LEFT OUTER JOIN FieldValues " + prefix + " ON PmdOraseq = " + prefix + ".ObjectOraseq AND " + prefix +
            ".ObjectSubType = '" + escapeSql(documentType) + "'";
    }

    public void searchDocumentsJS(){
        ApplicationManager.getCurrentApplicationManager().showAmxPopUp("searchDocPopup");
    }

    /**
     * Looks up the definition whose description matches 'Trade' for PMDOCUMENT/DRAWMGMT and
     * returns its field number. A null number or any exception gives 0.
     */
    public int getFieldNumberOfTrade(String documentType) {
        int fieldNumber = 0;
        try {
            String sql =
                " WHERE ObjectType = 'PMDOCUMENT' and " + "ObjectSubType = 'DRAWMGMT' and " + "FieldDesc like " +
                "'Trade'";
            FieldDefService fieldDefService = new FieldDefService();
            FieldDef fieldDef = fieldDefService.getFieldDef(sql);
            return fieldDef.getFieldNumber() == null ? 0 : fieldDef.getFieldNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldNumber;
    }

    /**
     * Latest-revision search: always includes summary C and restricts B to the chosen revision,
     * then appends extraWhereClause (null is treated as empty) before the project, type, filter
     * and search conditions from getSearchWhereClause.
     */
    public String searchSqlJoinWithTempRevision(long projOraseq, String documentType, String searchString,
                                                String extraWhereClause) {

      String sql = getSelectWithJoinSql(documentType, true);
      String join =
        " AND A.PmdOraseq = B.PmdrDocOraseq AND B.PmdrRevOraseq = CASE WHEN C.minRevOra < 0 THEN C.minRevOra ELSE C.maxRevOra END " +
        (extraWhereClause == null ? "" : extraWhereClause);
      sql = sql + getSearchWhereClause(projOraseq, documentType, searchString, join);

      return sql;
    }

    /**
     * The index lives in applicationScope, so every instance and page sees the same selection. The
     * old value reported in the event is -1 when none was stored.
     */
    public void setSelectedDocIndex(int selectedDocIndex) {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.selectedDocIndex}");
        int oldSelectedDocIndex = o == null ? -1 : (Integer)o;
        AdfmfJavaUtilities.setELValue("#{applicationScope.selectedDocIndex}", selectedDocIndex);
        propertyChangeSupport.firePropertyChange("selectedDocIndex", oldSelectedDocIndex, selectedDocIndex);
    }

    /**
     * Returns -1 when nothing has been selected yet; getSelectedDocument then passes -1 to getRow.
     */
    public int getSelectedDocIndex() {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.selectedDocIndex}");
        return o == null ? -1 : ((Integer)o);
    }

    /**
     * Stored in applicationScope like the index; -1 means no document, which
     * verifyAndAddNewRevision rejects.
     */
    public void setSelectedDocOraseq(long selectedDocOraseq) {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.selectedDocOraseq}");
        long oldSelectedDocOraseq = o == null ? -1 : (Long)o;
        AdfmfJavaUtilities.setELValue("#{applicationScope.selectedDocOraseq}", selectedDocOraseq);
        propertyChangeSupport.firePropertyChange("selectedDocOraseq", oldSelectedDocOraseq, selectedDocOraseq);
    }

    public long getSelectedDocOraseq() {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.selectedDocOraseq}");
        return o == null ? -1 : ((Long)o);
    }

    /**
     * Missing value reads as false, so revision creation is refused until a page sets this flag.
     */
    public boolean isCanAddRevision() {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.canAddRevision}");
        return o == null ? false : ((Boolean)o).booleanValue();
    }

    public void setCanAddRevision(boolean canAddRevision) {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.canAddRevision}");
        boolean oldCanAddRevision = o == null ? false : ((Boolean)o).booleanValue();
        AdfmfJavaUtilities.setELValue("#{applicationScope.canAddRevision}", canAddRevision);
        propertyChangeSupport.firePropertyChange("canAddRevision", oldCanAddRevision, canAddRevision);
    }

    /**
     * Optional received date written into new or updated revisions; when null, the SQL stores
     * datetime(null), which is NULL.
     */
    public void setRecvdDate(Timestamp recvdDate) {
        Timestamp oldRecvdDate = this.recvdDate;
        this.recvdDate = recvdDate;
        propertyChangeSupport.firePropertyChange("recvdDate", oldRecvdDate, recvdDate);
    }

    public Timestamp getRecvdDate() {
        return recvdDate;
    }

    // doubles single quotes so the value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    

    /**
     * Validates the form state, stores the imported file and writes a Pmrevision row. When the
     * latest revision has a negative oraseq, that row is overwritten in place instead of a new one
     * being inserted. The new revision is then either linked to pd's related object or uploaded
     * when online. Each failed check sets message and throws an empty exception so the catch block
     * shows that toast; any other failure shows the initial generic text. The caller always
     * receives a new, message-less Exception.
     */
    public void verifyAndAddNewRevision(PendingDocument pd) throws Exception {

        String message = "Fail to create new revision";
        try {
        
            boolean hasEditPrivilege = isCanAddRevision(); // check binding variable has edit setting
            if (!hasEditPrivilege) {
                message = "Not Allowed. Document Type " + getDocType() + " Does Not Have Edit Privilege.";
                // Empty exception used only to jump to the catch block, which posts the message
                // set just above.
                throw new Exception();
            }

            // Read from applicationScope; below zero means no selection was stored.
            long docOraseq = getSelectedDocOraseq();
            if (docOraseq < 0) {
                message = "Document is not selected";
                throw new Exception();
            }

            String description = getDescription();
            // check user entered description
            if (description == null || "".equals(description.trim())) {
                message = "Description field required to submit new revision";
                throw new Exception();
            }

            // The path comes from applicationScope.importedFile, set by openRevPopup.
            File file = new File(getImportedFile());
            if (!file.exists()) {
                message = "Imported file doesn't exist";
                throw new Exception();
            }


            RevisionEntity oldRevision = new RevisionEntity();
            // select document with latest revision
            oldRevision.selectRow(" WHERE PmdrDocOraseq=" + docOraseq +
                                  " GROUP BY PmdrDocOraseq ORDER BY PmdrRevOraseq", "");

            String fileName = file.getName();
            // A negative latest oraseq is reused, so the UPDATE below targets that same row;
            // otherwise a fresh oraseq is requested from ApplicationManager.
            long revOraseq =
                oldRevision.getPmdrRevOraseq() < 0 ? oldRevision.getPmdrRevOraseq() :
                ApplicationManager.getCurrentApplicationManager().requestOraseq();
            Attachment newSysrelatedDoc = new Attachment();
            newSysrelatedDoc.setSysrdDocTypeCode(pd.getDocTypeCode());
            // A null path means the file could not be copied into attachment storage; the check
            // below turns that into the "Please Close The Modified File" toast.
            String newAttPath = ApplicationManager.storeFile(newSysrelatedDoc, file.getAbsolutePath());
            
            // the file could not be stored
                    if(newAttPath == null) {
                        message = "Please Close The Modified File";
                        throw new Exception();
                    }

            // clear the imported file
            setImportedFile(null);

            // One more than the latest revision number, e.g. 3 becomes 4. The in-place UPDATE does
            // not change PmdrRevNum, but the value is still passed to the related-object path.
            int newRevNum = oldRevision.getPmdrRevNum() + 1;

            // get user info
            TheAuthenticatedUser user = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
            ContactsService contactSvc = new ContactsService();
            // The display name is the contact's first and last name; when no contact matches the
            // user's codes, the login name is used instead.
            ContactEntity contact =
                contactSvc.findByContactCodePartnerCodeAndPartnerTypeCode(user.getContactCode(), user.getPartnerCode(),
                                                                          user.getPartnerTypeCode());
                        String fullUserName =
                            contact == null ? user.getUsername() : contact.getPmpcFirstName() + " " +
                            contact.getPmpcLastName();
                        String userName = user.getUsername();

            // Every user-supplied text value is escaped before being concatenated into the SQL
            // literals built below.
            String sqlFileName = escapeSql(fileName);
            String sqlDescription = escapeSql(description);
            String sqlFullUserName = escapeSql(fullUserName);
            String sqlUserName = escapeSql(userName);

            // add new record
            String sql =
                "INSERT INTO Pmrevision(PmdrDocOraseq, " + "PmdrRevOraseq, " + "PmdrAttPath, " + "PmdrComment, " +
                "PmdrContactName, " + "PmdrRecvdDate, " + "PmdrRevDate, " + "PmdrRevUser, " + "PmdrRevNum, " +
                "PmdrAttDirectory," +
                "PmdrTypeCode) VALUES(" + docOraseq + ", " + revOraseq + ", '" + sqlFileName + "', " + "'" + sqlDescription +
                "', " + "'" + sqlFullUserName + "', " + "datetime(" +
                (getRecvdDate() == null ? "null" : "'" + getRecvdDate() + "'") + "), " + "datetime('now'), " + "'" +
                sqlUserName + "', " + newRevNum + ", " + "'" + newAttPath + "'," +
                "'"+pd.getDocTypeCode()+"')";

            // The INSERT stores the received date through SQLite datetime(), or NULL when unset,
            // and sets the revision date to datetime('now'). When the latest revision oraseq is
            // negative, the statement is swapped for an UPDATE of that row's file, comment, dates
            // and directory, leaving its number, user and type unchanged.
            if (oldRevision.getPmdrRevOraseq() < 0) {
                sql =
                        "UPDATE Pmrevision SET PmdrAttPath ='" + sqlFileName + "', PmdrComment='" +
                        sqlDescription + "', PmdrRecvdDate=datetime(" +
                        (getRecvdDate() == null ? "null" : "'" + getRecvdDate() + "'") + "), " + "PmdrRevDate=" +
                        "datetime('now'), " + "PmdrAttDirectory='" + newAttPath + "' "
                        + " WHERE PmdrDocOraseq = " + docOraseq + " AND PmdrRevOraseq = " +
                        oldRevision.getPmdrRevOraseq();
            }
            // Process the SQL
            GenericDatabaseOperations.ExecuteDatabaseStatement eds =
                new GenericDatabaseOperations.ExecuteDatabaseStatement();
            OperationParameter[] etp = new OperationParameter[1];
            // ExecuteDatabaseStatement reads its SQL from the "STATEMENT" parameter; the future is
            // awaited so the row exists before files are deleted or uploads start.
            etp[0] = new OperationParameter("STATEMENT", sql);
            eds.setParameters(etp);
            Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);
            if (f != null)
                f.get();      

            // delete old revision directory
            if (oldRevision.getPmdrRevOraseq() < 0) {
                // Runs only after the UPDATE completes, removing the old revision's stored files
                // so the row's new directory is the one kept.
                ApplicationManager.deleteFile(oldRevision);
            }

            // sync this new revision
            if(!pd.getRelatedObjectType().equals("")){
              // A non-empty related object type means the document came from another record; the
              // revision is re-linked to that record instead of being uploaded on its own. A null
              // type would throw here and land in the catch block.
              updateAndUploadSysrelatedObjectWithNewRevision(pd, newSysrelatedDoc, newRevNum, docOraseq, revOraseq);
            }else if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
                    // Uploads only this revision, identified by its oraseq. When offline, nothing
                    // is uploaded here.
                    UploadRevision ur = new UploadRevision(Long.valueOf(revOraseq), null); 
                    f = ApplicationManager.getCurrentApplicationManager().submitTask(ur);
                    if (f != null) {
                        f.get();
                    }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The toast is posted before the rethrow, so callers that swallow the exception still
            // leave the user informed.
            ApplicationManager.getCurrentApplicationManager().postToastNotification(message, "short", "bottom");
            throw new Exception();
        }

    }
    
    // delete the old Sysrelated doc, insert new one and package for upload
    public void updateAndUploadSysrelatedObjectWithNewRevision(PendingDocument pd, Attachment newSysrelatedDoc,int newRevNum, long docOraseq, long revOraseq){
      // Replaces the attachment that linked the related object to the previous revision with one
      // for the new revision, then asks that object's data control to mark it for sync. Deletion
      // is awaited before insertion so both rows never coexist. Exceptions are printed and
      // swallowed, so verifyAndAddNewRevision still succeeds if this step fails.
      try{            
      // delete the old sysrelatedDoc before create new file
        Attachment docToDelete = new Attachment();
        // The row to delete is identified by the pending document's old revision oraseq together
        // with the related object's oraseq.
        docToDelete.setSysrdPmdrOraseq(pd.getRevOraseq());
        docToDelete.setSysrdObjectOraseq(pd.getRelatedObjectOraseq());
        Future f = docToDelete.markAsDeleted();
        if (f != null) {
            f.get();
        }
        // insert new row
        newSysrelatedDoc.initSysrelatedDocFromRevision(pd, newRevNum, docOraseq, revOraseq, getRecvdDate());
        f = newSysrelatedDoc.insertOrReplaceRow();
        if (f != null) {
            f.get();
        }
        // mark the related object to sync
        List pnames = new ArrayList();
        List params = new ArrayList();
        List ptypes = new ArrayList();
        // The related object type code selects the data control and method. The parameter type
        // list must match each method's signature: DailyJournal, Punchlist, PunchlistItem and
        // Checklist pass their own classes, the rest pass Entity. A type code not listed marks
        // nothing.
        if(pd.getRelatedObjectType().equals("PMRFI")){
          Rfi relatedRfi = new Rfi();
          relatedRfi.setPmrfiRfiOraseq(pd.getRelatedObjectOraseq());
          pnames.add("theRfi");
          params.add(relatedRfi);
          ptypes.add(Entity.class);
          AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "markRecordToSync",
            pnames, params, ptypes);        
        }else if(pd.getRelatedObjectType().equals("DMISSUE")){
          Issue relatedIssue = new Issue();
          relatedIssue.setDmiIssueOraseq(pd.getRelatedObjectOraseq());
          pnames.add("theIssue");
          params.add(relatedIssue);
          ptypes.add(Entity.class);
          AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "markRecordToSync",
            pnames, params, ptypes);          
        }else if(pd.getRelatedObjectType().equals("PMCHGM")){
          Pci relatedPci = new Pci();
          relatedPci.setCmmOraseq(pd.getRelatedObjectOraseq());
          pnames.add("theEntity");
          params.add(relatedPci);
          ptypes.add(Entity.class);
          AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "markRecordToSync",
            pnames, params, ptypes);          
        }else if(pd.getRelatedObjectType().equals("PMSBM")){
          Submittal relatedSubmittal = new Submittal();
          relatedSubmittal.setPmsmSbmtOraseq(pd.getRelatedObjectOraseq());
          pnames.add("theEntity");
          params.add(relatedSubmittal);
          ptypes.add(Entity.class);
          AdfmfJavaUtilities.invokeDataControlMethod("SubmittalService", null, "markRecordToSync",
            pnames, params, ptypes);          
        }else if(pd.getRelatedObjectType().equals("PMDAYJR")){
            DailyJournal relatedJournal = new DailyJournal();
            relatedJournal.setPmjJournalOraseq(pd.getRelatedObjectOraseq());
            pnames.add("theEntity");
            params.add(relatedJournal);
            ptypes.add(DailyJournal.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DailyJournalService", null, "markRecordToSync",
                                                       pnames, params, ptypes);          
        }else if(pd.getRelatedObjectType().equals("PMPL")){
            Punchlist relatedPunchlist = new Punchlist();
            relatedPunchlist.setPmplOraseq(pd.getRelatedObjectOraseq());
            pnames.add("theEntity");
            params.add(relatedPunchlist);
            ptypes.add(Punchlist.class);
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "markRecordToSync",
                                                       pnames, params, ptypes);          
        }else if(pd.getRelatedObjectType().equals("PMPLI")){
            // Punch list items go through PunchlistService.markInspectionItemToSync rather than
            // markRecordToSync.
            PunchlistItem relatedItem = new PunchlistItem();
            relatedItem.setPmpldOraseq(pd.getRelatedObjectOraseq());
            pnames.add("theEntity");
            params.add(relatedItem);
            ptypes.add(PunchlistItem.class);
            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "markInspectionItemToSync",
                                                       pnames, params, ptypes);          
        }else if(pd.getRelatedObjectType().equals("PMCHKLST")){
            Checklist relatedChecklist = new Checklist();
            relatedChecklist.setPmcChecklistOraseq(pd.getRelatedObjectOraseq());
            pnames.add("theEntity");
            params.add(relatedChecklist);
            ptypes.add(Checklist.class);
            AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "markRecordToSync",
                                                       pnames, params, ptypes);          
        }else if(pd.getRelatedObjectType().equals("PMMEDIA")){
            Media relatedMedia = new Media();
            relatedMedia.setPmmOraseq(pd.getRelatedObjectOraseq());
            pnames.add("theEntity");
            params.add(relatedMedia);
            ptypes.add(Entity.class);
            AdfmfJavaUtilities.invokeDataControlMethod("MediaService", null, "markRecordToSync",
                                                       pnames, params, ptypes);          
        }else if(pd.getRelatedObjectType().equals("PMCHKITEM")){
            // Checklist items pass just the oraseq as a Long to markChecklistToSync instead of an
            // entity.
            pnames.add("cvOraseq");
            params.add(pd.getRelatedObjectOraseq());
            ptypes.add(Long.class);
            AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "markChecklistToSync",
                                                       pnames, params, ptypes);          
        }

        }catch(Exception e){
            e.printStackTrace();
        }
   }
    
    /**
     * True only inside the drawings feature; that choice changes how getSearchWhereClause sorts
     * and limits results.
     */
    public boolean isDrawingsFeature() {
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.drawings");
    }

    /**
     * Builds the WHERE clause shared by the document searches. "%" selects every type except
     * drawings; any other code selects exactly that type. Then drawings filters from
     * DocumentTypeService, the caller's join conditions (etc) and the text search are appended.
     * The drawings feature uses the service's drawing sort; other features use orderBy and LIMIT
     * 100, which downloadLatestRevisionForAllDocuments later strips.
     */
    private String getSearchWhereClause(long projectOraseq, String documentTypeCode, String searchCriteria,
        String etc) {
      String whereDocType;
        if ("%".equals(documentTypeCode)) {
            whereDocType = " AND PmdTypeCode <> '" + DocumentTypeService.DRAWINGS_DOC_TYPE +"' ";
        } else {
            whereDocType = " AND PmdTypeCode = '" + escapeSql(documentTypeCode) + "' ";
        }
        DocumentTypeService documentTypeService =
            (DocumentTypeService)AdfmfJavaUtilities.getDataControlProvider("DocumentTypeService");
        // The "D" argument matches the FieldValues alias used by getSelectWithJoinSql, so the
        // trade filter can refer to D's columns.
        final String drawingsFilter = documentTypeService.getDrawingsFilter("D");
        final String drawingVersionNameFilter = documentTypeService.getDrawingsVersionNameFilter();
        final String drawingsSort = documentTypeService.getDrawingsSort();
        String sql =
            " WHERE PmdProjOraseq = " + projectOraseq + whereDocType + drawingsFilter + drawingVersionNameFilter +
            etc + getSearchBasedWhereClauseConditions(searchCriteria);

      if (isDrawingsFeature()) {
        sql = sql + drawingsSort;
      } else {
        sql = sql + " ORDER BY " + orderBy + " LIMIT 100";
      }
      return sql;
    }

    /**
     * Each term is LIKE '%text%' after escaping, so a'b becomes PmdTitle LIKE '%a''b%'. Drawings
     * search title, comment and ID; other features also search the attachment path and status
     * name. An empty or null search adds nothing.
     */
    private String getSearchBasedWhereClauseConditions(String searchCriteria) {
        if (searchCriteria != null && !searchCriteria.equals("")) {
            searchCriteria = escapeSql(searchCriteria);
            if (ApplicationManager.isDrawingsFeature()) {
                return "AND (" + "PmdTitle LIKE '%" + searchCriteria + "%' OR " + "PmdrComment LIKE '%" +
                    searchCriteria + "%' OR " + "PmdId LIKE '%" + searchCriteria + "%')";
            } else {
                return "AND (" + "PmdTitle LIKE '%" + searchCriteria + "%' OR " + "PmdrAttPath LIKE '%" +
                    searchCriteria + "%' OR " + "PmdrComment LIKE '%" + searchCriteria + "%' OR " +
                    "PmdrStatusName LIKE '%" + searchCriteria + "%' OR " + "PmdId LIKE '%" + searchCriteria + "%')";
            }
        }
        return "";
    }

    /**
     * For a concrete code it returns " like 'CODE'". For "%" it skips the first
     * DocumentTypeService row, then chains " like 'code'" terms for the remaining rows, joined by
     * "OR PmdTypeCode", so the caller supplies the column for the first term. With no rows at all,
     * the first next() throws NoSuchElementException.
     */
    public String getSearchWhereDocumentTypeClause (String documentTypeCode) {
      String sql = " like '" + documentTypeCode + "'";
      if (documentTypeCode.equals("%")) {
        sql = "";
        DocumentTypeService dts =
          (DocumentTypeService)AdfmfJavaUtilities.getDataControlProvider("DocumentTypeService");
        Iterator<DocumentType> iter = dts.getRows().iterator();
        iter.next();
        while (iter.hasNext()) {
         DocumentType docType = iter.next();
          sql = sql + " like '" + docType.getPmdgtTypeCode() + "'";
          if (iter.hasNext()){
            sql = sql + "OR PmdTypeCode ";
          }
        }
      }
      return sql;
    }

  public void setDocTypeFilter(Boolean docTypeFilter) {
    Boolean oldDocTypeFilter = this.docTypeFilter;
    this.docTypeFilter = docTypeFilter;
    propertyChangeSupport.firePropertyChange("docTypeFilter", oldDocTypeFilter, docTypeFilter);
  }

  public Boolean getDocTypeFilter() {
    return docTypeFilter;
  }

  /**
   * Loads the list for one document type. It sets the type filter flag, builds a file-extension
   * filter and a sort order from the type, runs the latest-revision search, and prefixes a
   * hasClassifier column. It then replaces the rows, loads classifiers for each row, and publishes
   * the count. Any failure is printed and leaves the previous rows in place.
   */
  public void loadDocuments(DocumentType documentType,String searchString) {
      try {
        if (documentType.getPmdgtTypeCode().equals("%")){
          setDocTypeFilter(false);
        }
        else{
          setDocTypeFilter(true);
        }
        // Uses the current project oraseq, whereas searchByOraseq and prepareNewDocument use the
        // default project.
        long projOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();


      String extraWhereClause="";

      // In the media log feature only image attachments are listed; a document type file type,
      // checked next, overrides this because each match reassigns the clause. SQLite's default
      // LIKE ignores ASCII case, so '%.JPG%' also matches ".jpg".
      if((AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.field.mobile.medialog"))){
        extraWhereClause= " And (B.PmdrAttPath LIKE '%.JPEG%' or B.PmdrAttPath LIKE '%.JPG%'or B.PmdrAttPath LIKE '%.PNG%'or B.PmdrAttPath LIKE '%.GIF%' or B.PmdrAttPath LIKE '%.ico%' or B.PmdrAttPath LIKE '%.svg%' or B.PmdrAttPath LIKE '%.tif%' or B.PmdrAttPath LIKE '%.bmp%') ";
      }
      if(documentType.getDocumentFileType() != null){
          if(documentType.getDocumentFileType().equals("IMAGE")){
              extraWhereClause= " And (B.PmdrAttPath LIKE '%.JPEG%' or B.PmdrAttPath LIKE '%.JPG%'or B.PmdrAttPath LIKE '%.PNG%'or B.PmdrAttPath LIKE '%.GIF%' or B.PmdrAttPath LIKE '%.ico%' or B.PmdrAttPath LIKE '%.svg%' or B.PmdrAttPath LIKE '%.tif%' or B.PmdrAttPath LIKE '%.bmp%') ";
          }
          if(documentType.getDocumentFileType().equals("PDF")){
              extraWhereClause= " And B.PmdrAttPath LIKE '%.pdf%' ";
          }
          if(documentType.getDocumentFileType().equals("MS")){
              extraWhereClause= " And (B.PmdrAttPath LIKE '%.doc%' or B.PmdrAttPath LIKE '%.xls%' or B.PmdrAttPath LIKE '%.pp%' or B.PmdrAttPath LIKE '%.one%' or B.PmdrAttPath LIKE '%.vsdx%' or B.PmdrAttPath LIKE '%.key%' or B.PmdrAttPath LIKE '%.odp%') ";
          }
          if(documentType.getDocumentFileType().equals("TEXT")){
              extraWhereClause= " And (B.PmdrAttPath LIKE '%.rtf%' or B.PmdrAttPath LIKE '%.tex%' or B.PmdrAttPath LIKE '%.txt%') ";
          }
      }
      // Only the six recognised sort codes change orderBy; a null or other value keeps whatever
      // order was set last.
      if(documentType.getSortBy() != null){
          if(documentType.getSortBy().equals("ID_DESC")){
              orderBy = "PmdId DESC";
          }
          if(documentType.getSortBy().equals("ID_ASC")){
              orderBy = "PmdId";
          }
          if(documentType.getSortBy().equals("DATE_DESC")){
              orderBy = "pmdrRevDate DESC";
          }
          if(documentType.getSortBy().equals("DATE_ASC")){
              orderBy = "pmdrRevDate";
          }
          if(documentType.getSortBy().equals("TITLE_DESC")){
              orderBy = "PmdTitle COLLATE NOCASE DESC";
          }
          if(documentType.getSortBy().equals("TITLE_ASC")){
              orderBy = "PmdTitle COLLATE NOCASE";
          }
        }
        String sql =searchSqlJoinWithTempRevision(projOraseq, documentType.getPmdgtTypeCode(), searchString,
                                                                extraWhereClause);
              // Adds a hasClassifier column that is 'Y' when the document's type has an active
              // FieldDef for PMDOCUMENT, otherwise the other literal.
              String sql1=" SELECT CASE WHEN (SELECT  FieldDesc FROM FieldDef WHERE ObjectType = 'PMDOCUMENT' and "+
            "ObjectSubType = A.PmdTypeCode and "+
            "ActiveFlag = 'Y'  LIMIT 1) is null THEN ' N' ELSE 'Y' "+
            "END as hasClassifier, ";
        // sql begins "SELECT A.…"; dropping its first six characters removes "SELECT" so the
        // remaining column list follows the prefix's trailing comma.
        String newSql= sql1.concat(sql.substring(6));

              // getJoinColumns gives the entity field names in select-list order, which is how the
              // loader maps each result column.
              List<DocumentEntity> rows = loadRowsUsingSelectStatement(newSql, getJoinColumns());
              setRows(rows);
              for (DocumentEntity doc : getRows()) {
                  doc.loadClassifiers();
              }
              setNumberOfDrawingsLoaded(getRows().size());
        refresh();
      } catch (Exception e) {
        e.printStackTrace();
      }    
    }
    
    /**
     * Copies the number of drawings still to be downloaded from DrawingsDownloadService into
     * drawingsTotal; failures are printed and leave the old total.
     */
    public void calculateTotalNumberOfDrawings() {
      try {
         DrawingsDownloadService dds =
            (DrawingsDownloadService)AdfmfJavaUtilities.getDataControlProvider("DrawingsDownloadService");
          setDrawingsTotal(dds.getNumberOfDrawingsToBeDownloaded());
      } catch (Exception e) {
          e.printStackTrace();
      }
    }
    
    /**
     * Change events let the page swap between the progress view and the list.
     */
    public void setShouldShowDownloadProgress(boolean shouldShowDownloadProgress) {
        boolean oldShouldShowDownloadProgress = this.shouldShowDownloadProgress;
        this.shouldShowDownloadProgress = shouldShowDownloadProgress;
        propertyChangeSupport.firePropertyChange("shouldShowDownloadProgress", oldShouldShowDownloadProgress,
                                                 shouldShowDownloadProgress);
    }

    public boolean isShouldShowDownloadProgress() {
        return shouldShowDownloadProgress;
    }
    
    public void setShouldShowDrawingsJustFromDb(boolean shouldShowDrawingsJustFromDb) {
        this.shouldShowDrawingsJustFromDb = shouldShowDrawingsJustFromDb;
    }

    public boolean isShouldShowDrawingsJustFromDb() {
        return shouldShowDrawingsJustFromDb;
    }

    /**
     * Runs the drawings search for the current project with the configured version filter. It
     * clears the rows first, then loads them with the same hasClassifier prefix used elsewhere.
     * Unlike loadDocuments(DocumentType, String), it does not load classifiers for each row.
     */
    private void searchDrawings(final String searchString) {

        long projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
        String sql = searchSqlJoinWithTempRevision(projOraseq, DocumentTypeService.DRAWINGS_DOC_TYPE, searchString);
        clearRows();
        String sql1=" SELECT CASE WHEN (SELECT  FieldDesc FROM FieldDef WHERE ObjectType = 'PMDOCUMENT' and "+
          "ObjectSubType = A.PmdTypeCode and "+
          "ActiveFlag = 'Y'  LIMIT 1) is null THEN ' N' ELSE 'Y' "+
          "END as hasClassifier, ";
        String newSql= sql1.concat(sql.substring(6));
        List<DocumentEntity> rows = loadRowsUsingSelectStatement(newSql, getJoinColumns());
        setRows(rows);
        setNumberOfDrawingsLoaded(getRows().size());
        refresh();
    }
    /**
     * Drawings list entry point. It updates the filter colour, then either searches right away or,
     * when the drawings download is incomplete and no filter is active, only shows the progress
     * view and leaves the rows untouched. flushDataChangeEvent pushes the flag change to the UI
     * before returning.
     */
    public void loadDocuments(String searchString) {
        try {
          DocumentTypeService dts =
            (DocumentTypeService)AdfmfJavaUtilities.getDataControlProvider("DocumentTypeService");
          setFilterColor(dts.accessFilterColor());           
          // Skips DrawingsDownloadService entirely, so the list is built from whatever is already
          // stored locally.
          if(shouldShowDrawingsJustFromDb){
              searchDrawings(searchString);            
          } else {
            try {
                DrawingsDownloadService ddService =
                    (DrawingsDownloadService)AdfmfJavaUtilities.getDataControlProvider("DrawingsDownloadService");
      
                // An active filter forces a search even while drawings are still downloading.
                boolean shouldShowDownloadProgress = !ddService.isDrawingsDownloadComplete() && !dts.isFilterActive();
      
                if (shouldShowDownloadProgress) {
                  setShouldShowDownloadProgress(true);
                  AdfmfJavaUtilities.flushDataChangeEvent();
                } else {
                  searchDrawings(searchString);
                  setShouldShowDownloadProgress(false);
                    AdfmfJavaUtilities.flushDataChangeEvent();
                }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    public void setFilterColor(String filterColor) {
        String oldFilterColor = this.filterColor;
        this.filterColor = filterColor;
        propertyChangeSupport.firePropertyChange("filterColor", oldFilterColor, filterColor);
    }

    public String getFilterColor() {
        return filterColor;
    }

    /**
     * Drawings variant. When a version name filter is set, any revision that passes the filter can
     * match, so the latest-revision summary C and its join condition are both left out. Otherwise
     * they are added exactly as in the four-argument version.
     */
    public String searchSqlJoinWithTempRevision(long projOraseq, String type, String searchString) {
      DocumentTypeService documentTypeService =
          (DocumentTypeService)AdfmfJavaUtilities.getDataControlProvider("DocumentTypeService");
      String versionNameFilter = documentTypeService.getDrawingsVersionNameFilter();
      String sql = getSelectWithJoinSql(type, versionNameFilter.isEmpty());
      String join = " AND A.PmdOraseq = B.PmdrDocOraseq ";
      if (versionNameFilter.isEmpty()) {
          join += " AND B.PmdrRevOraseq = CASE WHEN C.minRevOra < 0 THEN C.minRevOra ELSE C.maxRevOra END ";
      }
      sql = sql + getSearchWhereClause(projOraseq, type, searchString, join);

      return sql;
    }

    /**
     * Loads the document rows matching docOraseq through the row definition's search criteria,
     * then replaces the document's revisions with the revisions that have revNum. When no document
     * is found it returns a new, empty DocumentEntity, not null. getDocuments also reloads
     * revision data and updates the empty-list flag.
     */
    public DocumentEntity searchDocumentAndRevision(String docOraseq, int revNum) {
        selectRows(accessRow().accessSearchCriteriaWhereStatement(docOraseq), accessRow().accessRowDefinition());
        RevisionService revisionService = new RevisionService();
        revisionService.selectRows(" WHERE PmdrDocOraseq = " + docOraseq + " AND PmdrRevNum = " + revNum);
        if (getDocuments().size() == 0) {
            return new DocumentEntity();
        }
        DocumentEntity document = getDocuments().get(0);
        document.setRevisions(revisionService.getRowsArray());
        return document;
    }

    /**
     * Reads the shared selected index; an out-of-range or -1 index ends in the catch block and
     * returns null.
     */
    public DocumentEntity getSelectedDocument() {
        try {
            return getRow(getSelectedDocIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the file of the row at documentIndex. When the local file is missing and the device is
     * online, it first downloads the revision whose oraseq is on the row; a download failure posts
     * a toast and stops. The viewer is opened only if the file now exists; otherwise the user is
     * told that no connection was available.
     */
    public void showDocument(Integer documentIndex) {
        DocumentEntity theDocument = getRow(documentIndex.intValue());
        theDocument.loadRevList();

        if (!theDocument.getOnDeviceFilePath().exists()) {
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                try {
                    // The revision service is keyed by a single unit, the revision oraseq.
                    EntityKey ekey = new EntityKey(1);
                    ekey.setUnit(0, theDocument.getPmdrRevOraseq());
                    RevisionEntity revision = theDocument.getRevisionService().getRow(ekey);
                    revision.downloadRevisionFile(theDocument);
                } catch (Exception e) {
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("The mobile server encountered a problem! Could not download the file!" , "long", "bottom");
                    return;
                }
            }
        }

        if  (theDocument.getOnDeviceFilePath().exists()) {
            try {
                FilePresenter.presentDefaultViewer(theDocument.getOnDeviceFilePath(),
                                                   "Revision " + theDocument.getPmdRevNum() + " of document " + theDocument.getPmdId(),
                                                   false);
            } catch (Exception e) {
                System.out.println("****************** Exception in showDocument ******************");
                e.printStackTrace(System.out);
                System.out.println("****************** Exception in showDocument ******************");
                ApplicationManager.getCurrentApplicationManager().postToastNotification("Could not display the file. Check the application log for details." , "long", "bottom");
            }
        } else {
            ApplicationManager.getCurrentApplicationManager().postToastNotification("This file was never downloaded, no internet connection is available! Try again later." , "long", "bottom");
        }
    }
    
    /**
     * Delegates to the selected document; with no selection it only prints a message, and failures
     * show a toast instead of propagating.
     */
    public void nextRevisionOfPdfFile() {
        final ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try {
            final DocumentEntity doc = getSelectedDocument();
            if (doc != null) {
                doc.nextRevisionOfPdfFile();
            } else {
                System.out.println("No document selected.");
            }
        } catch (final Exception e) {
            appMng.postToastNotificationLB("Could not display the next revision.");
            System.out.println("Could not display the next revision.");
            e.printStackTrace();
        }
    }
    
    public void previousRevisionOfPdfFile() {
        final ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try {
            final DocumentEntity doc = getSelectedDocument();
            if (doc != null) {
                doc.previousRevisionOfPdfFile();
            } else {
                System.out.println("No document selected.");
            }
        } catch (final Exception e) {
            appMng.postToastNotificationLB("Could not display the previous revision.");
            System.out.println("Could not display the previous revision.");
            e.printStackTrace();
        }
    }
    
    /**
     * Tells the file watch service that the viewer for the pending revision's modified file was
     * closed. Nothing happens when the selected document has no pending revision.
     */
    public void pdfViewerWasDismissed() {
        final DocumentEntity doc = getSelectedDocument();
        if (doc != null) {
            final PendingDocument pd  = doc.getPendingRevision();
            if (pd != null) {
                final String filePath = pd.getModifiedFile().getAbsolutePath();
                ApplicationManager.getCurrentApplicationManager().getFileWatchService().fileWasDismissed(filePath);
            }
        } else {
            System.out.println("No document selected.");
        }
    }
    
    /**
     * Searches by a number that may be either a document oraseq or a revision oraseq in the
     * default project. It also moves any pending pageFlowScope.documentSearchCriteriaId into the
     * search box binding and clears it, so that value is consumed once. Rows are replaced without
     * a LIMIT.
     */
    public void searchByOraseq(String oraseq) {
        try{
            long projOraseq =
                Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
       
            String sql = searchSqlJoinWithRevisionByOraseq(projOraseq, oraseq);
        String sql1=" SELECT CASE WHEN (SELECT  FieldDesc FROM FieldDef WHERE ObjectType = 'PMDOCUMENT' and "+
          "ObjectSubType = A.PmdTypeCode and "+
          "ActiveFlag = 'Y'  LIMIT 1) is null THEN ' N' ELSE 'Y' "+
          "END as hasClassifier, ";
        // The SQL starts with "SELECT", so dropping six characters lets the hasClassifier prefix
        // take its place, as in loadDocuments.
        String newSql= sql1.concat(sql.substring(6));
            try {
                Object o = AdfmfJavaUtilities.getELValue("#{pageFlowScope.documentSearchCriteriaId}");
                if (o != null && !"".equals(o.toString())) {
                    AdfmfJavaUtilities.setELValue("#{bindings.searchString.inputValue}", o.toString());
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentSearchCriteriaId}", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<DocumentEntity> rows = loadRowsUsingSelectStatement(newSql, getJoinColumns());
            setRows(rows);
        refresh();
        }catch(Exception e){
            e.printStackTrace();
        }    
    }
    
    /**
     * Matches either a document or any of its revisions, without the latest-revision restriction,
     * so one document can appear once for each matching revision. No trade join is added because
     * the select list is built with an empty trade field.
     */
    public String searchSqlJoinWithRevisionByOraseq(long projOraseq, String oraseq) {
        
        String sql = getJoinSelectSql("");
        sql = sql.replace("A.PmdRevNum", "B.pmdrRevNum as PmdRevNum");
        sql = sql.replace("A.PmdRevDate", "B.pmdrRevDate as PmdRevDate");
        sql = sql.replace("A.Pmdr","B.Pmdr");
        
        sql = sql + " A, Pmrevision B ";
        String join = " AND A.PmdOraseq = B.PmdrDocOraseq ";
        
        sql = sql + " WHERE PmdProjOraseq = " + projOraseq + " AND " +
                                                                "(PmdOraseq =" + oraseq + " or B.PmdrRevOraseq = " + oraseq + ") " +
                                                                join;
        return sql;
    }
    
    /**
     * Select list shared by every join query: all A attributes, six Pmdrevision columns, and
     * D.<tradeField> as trade when a field is given. It ends at "FROM Pmdocument", so callers must
     * append the aliases and joins.
     */
    private String getJoinSelectSql(String tradeField) {        
        String sql = "SELECT " + accessRow().accessCommaSeparatedAttributes("A");
        sql = sql + ", B.PmdrRevOraseq, B.PmdrAttPath,B.PmdrComment, B.PmdrStatusName, B.PmdrAttDirectory, B.PmdrRecvdDate ";

        if (!"".equals(tradeField)) {
            sql = sql + ", D." + tradeField + " as trade";
        }
        sql = sql + " FROM Pmdocument";
        
        return sql;
    }

    /**
     * Field names the loader assigns result columns to, in select-list order: every in-memory
     * DocumentEntity field, then six revision fields, then Trade when a trade field is configured.
     * With 20 in-memory fields, the array has 26 entries, or 27 with Trade.
     */
    private String[] getJoinColumns() {
      int length = new DocumentEntity().accessInMemoryFields().length;
      int extend = 6;
      String tradeField = DocumentTypeService.getTradeField();
      // Same "Fieldnull"/"Field0" test as getSelectWithJoinSql, so Trade is named only when that
      // method adds the D.trade column.
      if (!"Fieldnull".equals(tradeField) && !"Field0".equals(tradeField)) {
          extend = extend + 1;
      }
      String[] columns = new String[length + extend];
      System.arraycopy(new DocumentEntity().accessInMemoryFields(), 0, columns, 0, length);
        columns[length++] = "PmdrRevOraseq";
        columns[length++] = "PmdrAttPath";
        columns[length++] = "PmdrComment";
        columns[length++] = "PmdrStatusName";
        columns[length++] = "PmdrAttDirectory";
        columns[length++] = "PmdrRecvdDate";
        if (extend == 7) {
        columns[length] = "Trade";
        }
      return columns;
    }
    
    /**
     * Stored in applicationScope so the path picked on one page is visible to
     * verifyAndAddNewRevision later.
     */
    public void setImportedFile(String importedFile) {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.importedFile}");
        String oldImportedFile = o == null ? null : o.toString();
        AdfmfJavaUtilities.setELValue("#{applicationScope.importedFile}", importedFile);
        propertyChangeSupport.firePropertyChange("importedFile", oldImportedFile, importedFile);
    }

    public String getImportedFile() {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.importedFile}");
        return o == null ? null : o.toString();
    }
    
    
    /**
     * Revision description shared through applicationScope; verifyAndAddNewRevision rejects null
     * or blank values.
     */
    public void setDescription(String description) {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.description}");
        String oldDescription = o == null ? null : o.toString();
        AdfmfJavaUtilities.setELValue("#{applicationScope.description}", description);
        propertyChangeSupport.firePropertyChange("description", oldDescription, description);
    }

    public String getDescription() {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.description}");
        return o == null ? null : o.toString();
    }
    
    /**
     * Document type name shown in the "not allowed" revision message.
     */
    public void setDocType(String DocType) {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.docType}");
        String oldDocType = o == null ? null : o.toString();
        AdfmfJavaUtilities.setELValue("#{applicationScope.docType}", DocType);
        propertyChangeSupport.firePropertyChange("docType", oldDocType, DocType);
    }

    public String getDocType() {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.docType}");
        return o == null ? null : o.toString();
    }
    
    /**
     * Records the chosen file, then opens the revision popup from a separate thread after a
     * one-second pause, so this method returns immediately and the popup appears later.
     */
    public void openRevPopup(String source) {

      setImportedFile(source);
      
     new java.lang.Thread() {
                        public void run() {
                            try{
                                Thread.sleep(1000); // short delay before showing the popup
                            ApplicationManager.getCurrentApplicationManager().showAmxPopUp("openRevPopup");
                            }catch(Exception e){
                                e.printStackTrace();
                                }
                          }
                       }.start();

    }
    
    public void setDocumentTypePopup(int documentTypePopup) {
        int oldDocumentTypePopup = this.documentTypePopup;
        this.documentTypePopup = documentTypePopup;
        propertyChangeSupport.firePropertyChange("documentTypePopup", oldDocumentTypePopup, documentTypePopup);
    }

    public int getDocumentTypePopup() {
        return documentTypePopup;
    }
    
    public void setSelectedDocTitle(String selectedDocTitle) {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.selectedDocTitle}");
        String oldSelectedDocTitle = o == null ? null : o.toString();
        AdfmfJavaUtilities.setELValue("#{applicationScope.selectedDocTitle}", selectedDocTitle);
        propertyChangeSupport.firePropertyChange("selectedDocTitle", oldSelectedDocTitle, selectedDocTitle);
    }

    public String getSelectedDocTitle() {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.selectedDocTitle}");
        return o == null ? null : o.toString();
    }
    
    public void setSelectedDocIcon(String selectedDocIcon) {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.selectedDocIcon}");
        String oldSelectedDocIcon = o == null ? null : o.toString();
        AdfmfJavaUtilities.setELValue("#{applicationScope.selectedDocIcon}", selectedDocIcon);
        propertyChangeSupport.firePropertyChange("selectedDocIcon", oldSelectedDocIcon, selectedDocIcon);
    }

    public String getSelectedDocIcon() {
        Object o = AdfmfJavaUtilities.getELValue("#{applicationScope.selectedDocIcon}");
        return o == null ? null : o.toString();
    }
    
    public void setSearchStringPopup(String searchStringPopup) {
        String oldSearchStringPopup = this.searchStringPopup;
        this.searchStringPopup = searchStringPopup;
        propertyChangeSupport.firePropertyChange("searchStringPopup", oldSearchStringPopup, searchStringPopup);
    }

    public String getSearchStringPopup() {
        return searchStringPopup;
    }
    
    /**
     * Finds one document by oraseq through selectRows, which replaces this service's current rows
     * with the result. Returns null when nothing matches.
     */
    public DocumentEntity findByOraseq(long docOraseq){
        selectRows(" WHERE PmdOraseq = " + docOraseq, accessRow().accessRowDefinition());
        List<DocumentEntity> docs = getRows();
        return docs.size() > 0 ? docs.get(0) : null;
    }  
    
    /**
     * Sets a custom field of the edit document from the LOV the user picked. Fields whose LOV code
     * is "INTERNAL" index into the valid-LOV list; others index into the general LOV list. The
     * description falls back to the code when null, e.g. code "A" with no description shows "A".
     */
    public void setToCustomField(int lovIndex, int fieldIndex) {
        try {
            DocumentEntity entity = getEditDocument();
            CustomField customField = entity.getCustomFields().get(fieldIndex);

            if ("INTERNAL".equals(customField.getFieldDef().getLovCode())) {
                ValidLov validlov = getValidLovs().get(lovIndex);
                customField.setValue(validlov.getCode());
                customField.setValueDescription(validlov.getDescription() != null ? validlov.getDescription() : validlov.getCode());
            } else {
                Lov lov = getLovs().get(lovIndex);
                customField.setValue(lov.getCode());
                customField.setValueDescription(lov.getDescription() != null ? lov.getDescription() : lov.getCode());
            }
            // Refreshed explicitly so the form shows the new value.
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.customFieldsIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding)o;
            ib.getIterator().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the edit document as a new record built from a pending file. It sets the title and NEW
     * sync flag, stores the file path relative to the OS base directory, and attaches a first
     * revision filled from the document and the signed-in user. It then writes the document, its
     * revision and its custom field values, stores the file, and syncs when online. Finally it
     * clears the pending entry, collapses the sliding window to 65% and refreshes the pending
     * list. Errors are printed and stop the remaining steps.
     */
    public void saveDocument(PendingDocument pd) {
        try {

            File afile = new File(pd.getModifiedFilePath());
            getEditDocument().setPmdTitle(getDocTitle());
            getEditDocument().setSyncFlag(SyncFlags.STATUS_NEW);
            // Stripping the base directory leaves a path relative to it, e.g. base/tmp/a.pdf
            // becomes /tmp/a.pdf, so the stored value does not depend on the install location.
            getEditDocument().setLocalFilePath(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(),
                                                                                ""));
            getEditDocument().setTmpDirTimestamp(pd.getTmpDirTimestamp());

            RevisionEntity revision = new RevisionEntity();
            String userPartnCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            String userPartnTypeCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
            String userContactCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            String userName = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();

            // Each revision gets a fresh UUID as its attachment directory name.
            revision.setPmdrAttDirectory(ApplicationManager.generateUUID());
            revision.setPmdrAttPath(afile.getName());
            revision.setPmdrContactCode(userContactCode);
            revision.setPmdrContactName(userName);
            revision.setPmdrDocOraseq(getEditDocument().getPmdOraseq());
            revision.setPmdrPartnCode(userPartnCode);
            revision.setPmdrPartnTypeCode(userPartnTypeCode);
            revision.setPmdrRevDate(getEditDocument().getPmdRevDate());
            // The revision copies the document's number (0 from prepareNewDocument) and takes a
            // new oraseq from ApplicationManager.
            revision.setPmdrRevNum(new Integer(getEditDocument().getPmdRevNum()));
            revision.setPmdrRevOraseq(new Long(ApplicationManager.getCurrentApplicationManager().requestOraseq()));
            revision.setPmdrRevUser(userName);
            revision.setPmdrTypeCode(getEditDocument().getPmdTypeCode());
            getEditDocument().getRevisionService().addRow(revision);
            // The document and its child revision are written together, and the future is awaited
            // before custom field values referencing the document are inserted.
            Future f = getEditDocument().insertOrReplaceRowAndChild();
            if (f != null) {
                f.get();
            }
            getEditDocument().setCustomFieldValues("PMDOCUMENT", getEditDocument().getPmdOraseq(),
                                                   getEditDocument().getPmdTypeCode());
            f = getEditDocument().getCustomFieldValues().insertOrReplaceRow();
            if (f != null) {
                f.get();
            }
            // UUID and full file name are copied from the revision before storeFile, which uses
            // the revision to decide where the file goes.
            getEditDocument().setUUID(revision.getUUID());
            getEditDocument().setFullFileName(revision.getFullFileName());
            ApplicationManager.storeFile(revision, new FileInputStream(new File(getEditDocument().getLocalFilePath())));
            // Offline saves stay flagged NEW in the local tables; the sync job runs only when a
            // connection is available now.
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                f = ApplicationManager.getCurrentApplicationManager().executeJob(getEditDocument().generateSyncJob());
                if (f != null) {
                    f.get();
                }
            }
            getEditDocument().selectChild();
            pd.removePendingChangeFromList();
            refresh();
            PendingDocumentsService pds = new PendingDocumentsService();

            // Looks up the pending record by the same temp-directory timestamp and discards it;
            // discardPendingDocumentChanges receives false.
            PendingDocument p = pds.findPendingDocByTimeStamp(getEditDocument().getTmpDirTimestamp());
            if (p != null) {
                p.discardPendingDocumentChanges(false);
            }
            // A failure to collapse the window is logged but does not stop the pending list
            // refresh below.
            try {
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                pnames.add("size");
                params.add("65%");
                ptypes.add(String.class);
                AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null, "collapseSlidingWindow",
                                                           pnames, params, ptypes);
            } catch (Exception e) {
                CmicTrace.log(Level.SEVERE, getClass(), "createNewDocument", "Exception: " + e);
            }
            // Re-runs the pending documents search with an empty criteria and refresh set to true.
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("criteria");
            pnames.add("refresh");
            params.add("");
            params.add(true);
            ptypes.add(String.class);
            ptypes.add(boolean.class);
            AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null, "searchRows", pnames, params,
                                                       ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the edit document's custom fields, one empty CustomField per FieldDef for
     * PMDOCUMENT and the document's current type code. It requires a non-null edit document.
     */
    public void loadCustomFields() {
        FieldDefService fdservice = new FieldDefService();
        fdservice.selectRows(" WHERE ObjectType = 'PMDOCUMENT' and " + "ObjectSubType = '" +
                             escapeSql(getEditDocument().getPmdTypeCode()) + "'");
        List<FieldDef> list = fdservice.getRows();
        List<CustomField> cflist = new ArrayList<CustomField>();
        for (int i = 0; i < list.size(); i++) {
            FieldDef fd = list.get(i);
            CustomField customField = new CustomField();
            customField.setFieldDef(fd);
            cflist.add(customField);
        }
        getEditDocument().setCustomFields(cflist);
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.customFieldsIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding)o;
            ib.getIterator().refresh();

    }

    /**
     * Applies the type chosen in DocumentTypeService to the edit document and rebuilds its custom
     * fields for that type. The choice is remembered in pageFlowScope.LastSelectedDocType for the
     * next new document.
     */
    public void changeDocumentType() {
        DocumentTypeService doctypeService =
            (DocumentTypeService)AdfmfJavaUtilities.getDataControlProvider("DocumentTypeService");        
        setDocumentTypeCode(doctypeService.getSelectedDocType());
        getEditDocument().setPmdTypeCode(doctypeService.getSelectedDocType());
        loadCustomFields();
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.LastSelectedDocType}", doctypeService.getSelectedDocType());
        }

    /**
     * Sets up a blank edit document for the create form with a new oraseq, the default project,
     * revision 0, the signed-in user and UTC dates. The type is the last chosen one, or else the
     * first type allowed for creation; get(0) throws when that list is empty. setEditDocument runs
     * before loadCustomFields because the latter reads the edit document's type.
     */
    public void prepareNewDocument() {
        DocumentEntity entity = new DocumentEntity();
        long documentOraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
        entity.setPmdOraseq(documentOraseq);
        long projectOraseq =
            Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
        entity.setPmdProjOraseq(projectOraseq);
        entity.setPmdRevNum(0);
        entity.setPmdrRevUser(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername());
        entity.setPmdRevDate(java.sql.Timestamp.valueOf(ApplicationManager.getCurrentApplicationManager().getUTCDate()));
        entity.setPmdPmdrLatestCreateDate(java.sql.Timestamp.valueOf(ApplicationManager.getCurrentApplicationManager().getUTCDate()));
        entity.setPmdPmdrLatestUpdateDate(java.sql.Timestamp.valueOf(ApplicationManager.getCurrentApplicationManager().getUTCDate()));
        
        DocumentTypeService doctypeService =
            (DocumentTypeService)AdfmfJavaUtilities.getDataControlProvider("DocumentTypeService");
        doctypeService.loadDocumentTypesForCreation();
        String lastSelectDocType =  (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.LastSelectedDocType}");
        if(lastSelectDocType == null){
            lastSelectDocType =
            doctypeService.getDocumentTypes().get(0).getPmdgtTypeCode(); 
        }
        entity.setPmdTypeCode(lastSelectDocType);
        setDocumentTypeCode(lastSelectDocType);
        doctypeService.setSelectedDocType(lastSelectDocType);
        setEditDocument(entity);
        
        loadCustomFields();        
    }

    /**
     * Creates a new document from a pending file as an attachment record. It fills the attachment
     * fields, stores the file, inserts the row, and, when online, runs the document job for the
     * attachment's revision oraseq. Then it collapses the sliding window and refreshes the pending
     * list as saveDocument does.
     */
    public void createNewDocument(String selectedDocType, PendingDocument pd) {

        try {
            Attachment theAttachment = new Attachment();
            theAttachment.setAttachmentFields();
            theAttachment.setPMA_LOCAL_FPATH(pd.getModifiedFilePath().replace(ApplicationManager.getOSBaseDirPath(), ""));
            File file = new File(pd.getModifiedFilePath());
            theAttachment.setFileName(file.getName());
            // The attachment is marked with synced value -1 before being inserted.
            theAttachment.setSynced(-1);
            theAttachment.setSysrdDocTypeCode(selectedDocType);
            theAttachment.storeFile();
            Future f = theAttachment.insertRow();           
            if (f != null) {
                f.get();
            }
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                f = ApplicationManager.getCurrentApplicationManager().executeJob(DocumentEntity.generateJob(theAttachment.getSysrdPmdrOraseq()));
                if (f != null) {
                    f.get();
                }
            }
            try {
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                pnames.add("size");
                params.add("65%");
                ptypes.add(String.class);
                AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null, "collapseSlidingWindow",
                                                           pnames, params, ptypes);
            } catch (Exception e) {
                CmicTrace.log(Level.SEVERE, getClass(), "createNewDocument", "Exception: " + e);
            }
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("criteria");
            pnames.add("refresh");
            params.add("");
            params.add(true);
            ptypes.add(String.class);
            ptypes.add(boolean.class);
            AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null, "searchRows", pnames, params,
                                                       ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the drawing in the current project with the smallest ("min") or, for any other
     * value, the largest PmdId. The query fetches only the oraseq; the row is then loaded through
     * findByOraseq, which replaces this service's rows. Returns null on no result or any error.
     */
    private DocumentEntity findMinOrMaxPmdId(final String minOrMax) {
        final ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try {
            // PmdId is compared as text, so for IDs A-10 and A-2, "min" returns A-10 because '1'
            // sorts before '2'.
            final String sortingOrder = "min".equals(minOrMax) ? "ASC" : "DESC";
            final String sql = "SELECT PmdOraseq FROM " + accessRow().tableName() + " WHERE " + whereCondForAllDrawings() + " ORDER BY PmdId " + sortingOrder +
                               " LIMIT 1";
            Class[] classes = new Class[]{Long.class};
            GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(classes);
            OperationParameter[] operationParameters = new OperationParameter[1];
            operationParameters[0] = new OperationParameter("SELECT_STATEMENT", sql);
            sv.setParameters(operationParameters);
            Future f = appMng.submitDatabaseOperation(sv);
            if (f != null) {
                f.get();
            }
            Vector<Vector<Object>> results = sv.getResult();
            // SelectValues returns one Vector per row, typed by the Class array; only the first
            // row's first value is used.
            if (results == null) {
                return null;
            }
            Iterator<Vector<Object>> rowsIterator = results.iterator();
            if (!rowsIterator.hasNext()) {
                return null;
            } else {
                Vector<Object> row = rowsIterator.next();
                final long resultOraseq = Long.parseLong(row.get(0).toString());
                return findByOraseq(resultOraseq);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public DocumentEntity findMinPmdId() {
        return findMinOrMaxPmdId("min");
    }
    
    public DocumentEntity findMaxPmdId() {
        return findMinOrMaxPmdId("max");
    }
    
    /**
     * Current project plus the drawings type code; reused by every drawings finder so they all see
     * the same set.
     */
    private String whereCondForAllDrawings() {
        final ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        final long projOraseq = appMng.getTheAuthenticatedUser().getCurrentProjectOraseq();
        String whereCond =  "PmdProjOraseq = " + projOraseq + " AND PmdTypeCode = '" + DocumentTypeService.DRAWINGS_DOC_TYPE + "'";
        return whereCond;
    }
    
    /**
     * Returns the drawing whose PmdId sorts just after, or for "previous" just before, the given
     * document's ID in the current project. Any value other than "previous" means next. Text order
     * applies, so after A-1 comes A-10, not A-2. Both lookups go through findByOraseq, which
     * replaces this service's rows.
     */
    public DocumentEntity findPreviousOrNextDrawing(final String previousOrNext, final long docOraseq) {
        final ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        final boolean isPrevious = "previous".equals(previousOrNext);
        try {
            final DocumentEntity crtDoc = findByOraseq(docOraseq);
            if (crtDoc == null) {
              return null;
            }
            final String id = escapeSql(crtDoc.getPmdId());
            final String whereCondForAllDrawings = whereCondForAllDrawings();
            // Only the query selected below runs; both are built so the direction can be picked
            // after escaping the ID once.
            final String nextOraseqSql ="SELECT PmdOraseq FROM " + accessRow().tableName() + " WHERE " + whereCondForAllDrawings + " AND PmdId > '" + 
                                           id + "' ORDER BY PmdId LIMIT 1";
            final String previusOraseqSql ="SELECT PmdOraseq FROM " + accessRow().tableName() + " WHERE " + whereCondForAllDrawings + " AND PmdId < '" + 
                                           id + "' ORDER BY PmdId DESC LIMIT 1";
            final String sql = isPrevious ? previusOraseqSql : nextOraseqSql;
            Class[] classes = new Class[]{Long.class};
            GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(classes);
            OperationParameter[] operationParameters = new OperationParameter[1];
            operationParameters[0] = new OperationParameter("SELECT_STATEMENT", sql);
            sv.setParameters(operationParameters);
            Future f = appMng.submitDatabaseOperation(sv);
            if (f != null) {
                f.get();
            }
            final Vector<Vector<Object>> results = sv.getResult();
            if (results == null) {
                return null;
            }
            Iterator<Vector<Object>> rowsIterator = results.iterator();
            if (!rowsIterator.hasNext()) {
                return null;
            } else {
                Vector<Object> row = rowsIterator.next();
                final long resultOraseq = Long.parseLong(row.get(0).toString());
                return findByOraseq(resultOraseq);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves a drawing ID in the current project to its document, then returns that document's
     * latest revision from RevisionService, or null when the ID is unknown or an error occurs.
     */
    public RevisionEntity findDrawingByRevision(String docId) {
        final ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try {
            final String sql = "SELECT PmdOraseq FROM " + accessRow().tableName() + " WHERE " + whereCondForAllDrawings() + " AND PmdId = '" +
                                           escapeSql(docId) + "' LIMIT 1";
            Class[] classes = new Class[]{Long.class};
            GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(classes);
            OperationParameter[] operationParameters = new OperationParameter[1];
            operationParameters[0] = new OperationParameter("SELECT_STATEMENT", sql);
            sv.setParameters(operationParameters);
            Future f = appMng.submitDatabaseOperation(sv);
            if (f != null) {
                f.get();
            }
            final Vector<Vector<Object>> results = sv.getResult();
            if (results == null) {
                return null;
            }
            Iterator<Vector<Object>> rowsIterator = results.iterator();
            if (!rowsIterator.hasNext()) {
                return null;
            } else {
                Vector<Object> row = rowsIterator.next();
                final long docOraseq = Long.parseLong(row.get(0).toString());
                RevisionService rs = new RevisionService();
                return rs.findTheLatestRevisionOfDocument(docOraseq);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Finds the revision whose file name matches, ignoring spaces on both sides, so "A 101.pdf"
     * matches a stored "A101.pdf". Only the revision equal to the document's current PmdRevNum is
     * considered, and only drawings in the current project.
     */
    public RevisionEntity findDrawingByRevisionFileName(String fileName) {
        final ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try{
            // file names are compared with all spaces removed
            String noSpaceFileName = escapeSql(fileName.replaceAll(" ", ""));
        final String sql = "SELECT PmdrRevOraseq FROM " + accessRow().tableName() + " INNER JOIN " + new RevisionEntity().tableName() + " ON PmdOraseq = PmdrDocOraseq " +
                           " WHERE " + whereCondForAllDrawings() + " AND " + "PmdRevNum = PmdrRevNum" + " AND replace(PmdrAttPath, ' ', '') = '" +
                           noSpaceFileName + "' LIMIT 1"; 
        Class[] classes = new Class[] { Long.class };
        GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(classes);
        OperationParameter[] operationParameters = new OperationParameter[1];
        operationParameters[0] = new OperationParameter("SELECT_STATEMENT", sql);
        sv.setParameters(operationParameters);
        Future f = appMng.submitDatabaseOperation(sv);
        if (f != null) {
            f.get();
        }
        final Vector<Vector<Object>> results = sv.getResult();
            if (results == null) {
                return null;
            }
            Iterator<Vector<Object>> rowsIterator = results.iterator();
            if (!rowsIterator.hasNext()) {
                return null;
            } else {
                Vector<Object> row = rowsIterator.next();
                final long revOraseq = Long.parseLong(row.get(0).toString());
                RevisionService rs = new RevisionService();
                return rs.findByRevisionOraseq(revOraseq);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same lookup as findDrawingByRevision: drawing ID to document, then its latest revision.
     */
    public RevisionEntity findDrawingByDocId(String docId) {
        final ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try {
            final String sql = "SELECT PmdOraseq FROM " + accessRow().tableName() + " WHERE " + whereCondForAllDrawings() + " AND PmdId = '" +
                                           escapeSql(docId) + "' LIMIT 1";
            System.out.println("R---  findDrawingById sql \n"+sql);
            Class[] classes = new Class[]{Long.class};
            GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(classes);
            OperationParameter[] operationParameters = new OperationParameter[1];
            operationParameters[0] = new OperationParameter("SELECT_STATEMENT", sql);
            sv.setParameters(operationParameters);
            Future f = appMng.submitDatabaseOperation(sv);
            if (f != null) {
                f.get();
            }
            final Vector<Vector<Object>> results = sv.getResult();
            if (results == null) {
                return null;
            }
            Iterator<Vector<Object>> rowsIterator = results.iterator();
            if (!rowsIterator.hasNext()) {
                return null;
            } else {
                Vector<Object> row = rowsIterator.next();
                final long docOraseq = Long.parseLong(row.get(0).toString());
                RevisionService rs = new RevisionService();
                return rs.findTheLatestRevisionOfDocument(docOraseq);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Lists every drawing in the current project in ID order as a LightDocument with its
     * revisions. A row that fails is printed and skipped, so the result may be partial but never
     * null.
     */
    public ArrayList<LightDocument> findAllDrawingsWithRevisions() {
        final ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        ArrayList<LightDocument> result = new ArrayList<>();
        try {
            final String sql = "SELECT PmdOraseq, PmdId, PmdTitle FROM " + accessRow().tableName() + " WHERE " +
                               whereCondForAllDrawings() + " ORDER BY PmdId ASC";
            Class[] classes = new Class[]{Long.class, String.class, String.class};
            GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(classes);
            OperationParameter[] operationParameters = new OperationParameter[1];
            operationParameters[0] =
                    new OperationParameter("SELECT_STATEMENT", sql);
            sv.setParameters(operationParameters);
            Future f = appMng.submitDatabaseOperation(sv);
            if (f != null) {
                f.get();
            }
            final Vector<Vector<Object>> results = sv.getResult();
            if (results != null) {
                Iterator<Vector<Object>> rowsIterator = results.iterator();
                while (rowsIterator.hasNext()) {
                    try {
                        final Vector<Object> row = rowsIterator.next();

                        final long docOraseq = Long.parseLong(row.get(0).toString());
                        final String docId = row.get(1).toString();
                        final String docTitle = row.get(2).toString();
                        final ArrayList<LightRevision> revisions = new RevisionService().findRevisionsOfDocument(docOraseq);
                        final LightDocument ld = new LightDocument(docOraseq, docId, docTitle, revisions);

                        result.add(ld);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Downloads the latest revision file of every document matching the type and search, then
     * makes a 200x200 PDF thumbnail for each document that lacks one. The 100-row limit is removed
     * so all matches are processed. The rows loaded here replace the list, and timings are printed
     * at the end.
     */
    public void downloadLatestRevisionForAllDocuments(DocumentType documentType,String searchString) {
        try {
            long projOraseq =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
            String sql  = searchSqlJoinWithTempRevision(projOraseq, documentType.getPmdgtTypeCode(), searchString,
                                                                    "");
            // Cuts from the space before the first "LIMIT" to the end, e.g. "… ORDER BY PmdId
            // LIMIT 100" becomes "… ORDER BY PmdId".
            if(sql.indexOf("LIMIT") != -1){
                sql = sql.substring(0,sql.indexOf("LIMIT")-1);
            }
            String sql1=" SELECT CASE WHEN (SELECT  FieldDesc FROM FieldDef WHERE ObjectType = 'PMDOCUMENT' and "+
              "ObjectSubType = A.PmdTypeCode and "+
              "ActiveFlag = 'Y'  LIMIT 1) is null THEN ' N' ELSE 'Y' "+
              "END as hasClassifier, ";
            String newSql= sql1.concat(sql.substring(6));

             clearRows();
             List<DocumentEntity> rows = loadRowsUsingSelectStatement(newSql, getJoinColumns());
             setRows(rows);
             
             
             Iterator<DocumentEntity> documents = getRows().iterator();
             
             long start = System.currentTimeMillis();
             long downloadTotalLength = 0;
             long generateTotalLength = 0;
             
             while (documents.hasNext()) {
               DocumentEntity d = documents.next();
               // Revisions are loaded before downloadRevision, which needs them to pick the file
               // to fetch.
               d.loadRevList();
               
               long downloadStart = System.currentTimeMillis();
               
               DocumentEntity.downloadRevision(d);             
                                                         
               long downloadEnd = System.currentTimeMillis();
               
               long downloadlength = downloadEnd - downloadStart;

               downloadTotalLength += downloadlength;
                   int height = 200;
                   int width = 200;

                   // Generation runs as a JavaScript call in the hidden background feature with a
                   // 5000 ms timeout. When it fails, the placeholder image is copied in as the
                   // thumbnail.
                   if (!d.isThumbnailExists(height, width)) {
                       String fileUrl = d.getFileUrl();
                       Object[] params = { fileUrl, height, width };
                       long generateStart = System.currentTimeMillis();
                              try {
                                  String s =
                                      (String)AdfmfContainerUtilitiesInternal.invokeAsyncContainerJavaScriptFunction("_HIDDEN_BACKGROUND_FEATURE_",
                                                                                                                     AdfmfJavaUtilities.getFeatureId(),
                                                                                                                     "iosGeneratePdfThumbnailFromJava",
                                                                                                                     params,
                                                                                                                     String.class,
                                                                                                                     5000L);

                              } catch (Exception e) {
                                  System.out.println("javascript exception: " + e);
                                  File tempFile = new File(fileUrl);
                                  String parentDestPath = tempFile.getParent();
                                  // fileUrl is a URL string; removing "file:/" and "localhost/"
                                  // from its parent turns it into a filesystem directory for the
                                  // placeholder copy.
                                  parentDestPath = parentDestPath.replace("file:/", "");
                                  parentDestPath = parentDestPath.replace("localhost/", "");
                                  System.out.println("parentdestpath: " + parentDestPath);
                                  String destFile = parentDestPath + "/thumbnail200x200.jpg";
                                  ApplicationManager.copyResource(".adf/META-INF/images/no-thumbnail.png", destFile);
                              }
                       long generateEnd = System.currentTimeMillis();
                       generateTotalLength += (generateEnd - generateStart);
                   }
             }
             
            System.out.println("@@@@@ Document Total: " + getRows().size());
            long end = System.currentTimeMillis();
            System.out.println(">>>>>>>>>>>>>> Finished the download " + (end - start));
            System.out.println("@@@@@ Download Time: " + downloadTotalLength);
            System.out.println("@@@@@ Generate Time: " + generateTotalLength);
             refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Adds a revision to the selected document through verifyAndAddNewRevision with no related
     * object, so the revision is uploaded directly when online. The lookup uses a separate
     * DocumentService instance, so this instance's rows are not replaced. The finally block
     * reloads document types and refreshes even when the revision failed.
     */
    public void addNewRevision() {
        try{
            PendingDocument pd = new PendingDocument();
            DocumentEntity doc = new DocumentService().findByOraseq(getSelectedDocOraseq());
            // With no document found, the type code stays null and is stored as null on the
            // attachment and revision.
            pd.setDocTypeCode(doc == null ? null : doc.getPmdTypeCode());
            pd.setRelatedObjectType("");
            verifyAndAddNewRevision(pd);
        }catch(Exception e){
            e.printStackTrace();  
        }finally{
            try{
                List pnames = new ArrayList();
                List params = new ArrayList();
                AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "searchForAll", 
                                                            pnames, params, null);

                // REFRESH
                refresh();

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Aligns the attachment directory of each row's in-memory revision with the stored revision
     * whose number equals the row's current PmdRevNum. Rows without such a revision are left
     * alone.
     */
    @Override
    public void updateRows() {
        RevisionService revService = new RevisionService();
        for (DocumentEntity document : getRows()) {
            RevisionEntity revision = revService.findRevision(document.getPmdOraseq(), document.getPmdRevNum());
            if (revision != null) {
                String pmdrAttDirectory = revision.getPmdrAttDirectory();
                findAndUpdateLatestRevision(document, pmdrAttDirectory);
            }
        }
    }

    /**
     * Scans from the end of the revisions array and updates only the first revision whose number
     * matches, then stops.
     */
    private void findAndUpdateLatestRevision(DocumentEntity document, String pmdrAttDirectory) {
        for (int i = document.getRevisions().length - 1; i > -1; i--) {
            if (document.getRevisions()[i].getPmdrRevNum() == document.getPmdRevNum()) {
                document.getRevisions()[i].setPmdrAttDirectory(pmdrAttDirectory);
                return;
            }
        }
    }
    
    /**
     * Runs the media download task directly on the calling thread instead of submitting it, so
     * this method blocks until the task ends.
     */
    public void downloadMediaFiles(String docType){
         System.out.println("start");
         DownloadMediaFile mediaFile = new DownloadMediaFile(ExecutionMode.INIT_MODE,docType);
         mediaFile.runTask();
         System.out.println("done");
     }
    
    /**
     * Replaces this service's rows with every drawing in the current project and returns them.
     */
    public List<DocumentEntity> findAllDrawings() {
        selectRows(" where " + whereCondForAllDrawings());
        return getRows();
    }
    
    /**
     * Looks the document up by oraseq and project, and returns the navigation outcome
     * "goToDrawing" once its files are ready to open. If they are not ready, it downloads the
     * files of the revision matching the document's current number, then checks again. An empty
     * string keeps the user on the current page, with a toast only when the download did not make
     * the drawing ready.
     */
    private String downloadAndOpen(Long revOraseq, Long docOraseq) {
        final ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        final RevisionService rs = new RevisionService();
        EntityKey key = new EntityKey(2);
        key.setUnit(0, docOraseq);
        key.setUnit(1, appMng.getProjectOraseq());
        DocumentEntity document = getRow(key);
        if (document != null) {
            if (document.isReadyToOpen()) {
                return "goToDrawing";
            } else {
                RevisionEntity revision = rs.findRevision(document.getPmdOraseq(), document.getPmdRevNum());
                if (revision != null) {
                    revision.downloadDrawingAfferentFiles(document, true);
                    if (document.isReadyToOpen()) {
                        return "goToDrawing";
                    } else {
                        appMng.postToastNotificationLB("Download failed for this drawing");
                        return "";
                    }
                } else {
                    return "";
                }
            }
        } else {
            return "";
        }
    }
    
    /**
     * Navigation action for a drawing picked on the page. When the page action is
     * "select_drawing", only the latest revision may be chosen, and its document oraseq is
     * remembered in applicationScope.mostRecentDrawingDocOraseq. Otherwise the drawing opens
     * whatever revision was picked.
     */
    public String goToDrawing() {
        final Long revOraseq = (Long)AdfmfJavaUtilities.getELValue("#{viewScope.revOraseq}");
        final Long docOraseq = (Long)AdfmfJavaUtilities.getELValue("#{viewScope.docOraseq}");
        final RevisionService rs = new RevisionService();
        final boolean addingAnnotationPin = "select_drawing".equals((String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.action}"));
        if (addingAnnotationPin) {
            if (rs.isRevisionTheLatest(revOraseq, docOraseq)) {
                AdfmfJavaUtilities.setELValue("#{applicationScope.mostRecentDrawingDocOraseq}", docOraseq);
                return downloadAndOpen(revOraseq, docOraseq);
            } else {
                ApplicationManager.getCurrentApplicationManager().postToastNotificationLB("Please choose the latest revision of the document.");
                return "";
            }
        } else {
            return downloadAndOpen(revOraseq, docOraseq);
        }
    }
    
    public void setEditCustomFieldObj(List<CustomField> editCustomFieldObj) {
        List<CustomField> oldEditCustomFieldObj = this.editCustomFieldObj;
        this.editCustomFieldObj = editCustomFieldObj;
        propertyChangeSupport.firePropertyChange("editCustomFieldObj", oldEditCustomFieldObj, editCustomFieldObj);
    }

    public List<CustomField> getEditCustomFieldObj() {
        return editCustomFieldObj;
    }
     
    public void setMultiSelectedDocFlag(Boolean multiSelectedDocFlag) {
        Boolean oldMultiSelectedDocFlag = this.multiSelectedDocFlag;
        this.multiSelectedDocFlag = multiSelectedDocFlag;
        propertyChangeSupport.firePropertyChange("multiSelectedDocFlag", oldMultiSelectedDocFlag, multiSelectedDocFlag);
    }

    public Boolean getMultiSelectedDocFlag() {
        return multiSelectedDocFlag;
    }
    
    /**
     * Resets all multi-select state: the map, the flag, the edit document and the bulk-edit field
     * list.
     */
    public void clearDocumentsMap() {
        documentsMap.clear();
        setMultiSelectedDocFlag(false);
        setEditDocument(null);
        setEditCustomFieldObj(null);
    }
    
    public void setDocumentsFlag() {
        if (documentsMap.size() > 0) {
            setMultiSelectedDocFlag(true);
        } else {
            setMultiSelectedDocFlag(false);
        }
    }
    /**
     * Toggles the row at index in the selection; adding a row loads its revision list first. The
     * multi-select flag is recomputed afterwards.
     */
    public void selectDocumentsCheckbox(Integer index) {
        if (documentsMap.containsKey(index)) {
            documentsMap.remove(index);
        } else {
            getRow(index.intValue()).loadRevList();
            documentsMap.put(index, getRow(index.intValue()));
        }
        setDocumentsFlag();
    }
    
    /**
     * Fills the bulk-edit popup from the first entry the map's iterator returns, which is not
     * necessarily the first row selected. setToDocumentsCustomField and updateDocuments read the
     * same first entry, so edits made in the popup apply as long as the map is unchanged. An empty
     * map throws NoSuchElementException.
     */
    public void prepareEditDocumentsPopup() {
        DocumentEntity entity = documentsMap.entrySet().iterator().next().getValue();
            entity.loadClassifiers();
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentTitle}", entity.getPmdTitle());        
            setEditCustomFieldObj(entity.getCustomFields());
            
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.editCustomFieldObjIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding)o;
            ib.getIterator().refresh();        
    }
    
    /**
     * Saves every selected document: the popup title replaces each title when non-empty, and
     * custom field values edited on the first iterated document are copied to the others by
     * position. Each document is marked MODIFIED, its custom values are deleted then reinserted,
     * and it is synced when online. A failure on one document is printed and the loop continues.
     */
    public void updateDocuments() {
        int count = 0;
        HashMap<Integer, String> customFieldsMap = new HashMap<>();
        for (Map.Entry<Integer, DocumentEntity> entry : documentsMap.entrySet()) {
            try {
                DocumentEntity document = entry.getValue();
                // Values are captured by index, so field 0 of the source document goes to field 0
                // of every other document, even when their types define different fields.
                if (count == 0) {
                    for (int i = 0; i < document.getCustomFields().size(); i++) {
                        CustomField customField = document.getCustomFields().get(i);
                        customFieldsMap.put(i, customField.getValue());
                    }
                }
                    String title = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.documentTitle}");
                    if (!title.isEmpty()) {
                        document.setPmdTitle(title);
                    }
                // Collapsed rows have not loaded their custom fields yet, so they are loaded
                // before values are copied in.
                if (count > 0) {
                    if(!document.getToggle()){
                        document.loadClassifiers();
                    }
                    for (int i = 0; i < document.getCustomFields().size(); i++) {
                        CustomField customField = document.getCustomFields().get(i);
                        customField.setValue(customFieldsMap.get(i));
                    }
                }
                document.setSyncFlag(SyncFlags.STATUS_MODIFIED);
                Future f = document.updateRowAndChild();
                if (f != null) {
                    f.get();
                }
                document.setCustomFieldValues("PMDOCUMENT", document.getPmdOraseq(), document.getPmdTypeCode());
                // Deleting before inserting removes any stored values the new set would not
                // overwrite.
                f = document.getCustomFieldValues().deleteRow();
                if (f != null) {
                    f.get();
                }
                f = document.getCustomFieldValues().insertOrReplaceRow();
                if (f != null) {
                    f.get();
                }
    
                document.selectChild();
                // count only advances after a document is saved; a document that fails earlier
                // leaves the next one treated as the value source.
                count++;
                if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                    Future f1 = ApplicationManager.getCurrentApplicationManager().executeJob(document.generateSyncJob());
                    if (f1 != null) {
                        f1.get();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }            
        }
    }
    
    /**
     * Selects or clears every row according to pageFlowScope.selectAllDocuments. Keys are row
     * positions 0..n-1, matching selectDocumentsCheckbox, so individual toggles afterwards stay
     * consistent.
     */
    public void selectAllDocuments(){
        Boolean flag =  (Boolean)AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectAllDocuments}");
        if(flag){
            int index = 0;
            for (DocumentEntity de: getRows()) {
                   de.setSelected(true);
                   documentsMap.put(index, de);
                   index++;
             }                
        }else{
            documentsMap.clear();
            for (DocumentEntity de: getRows()) {
                   de.setSelected(false);
             }
        }
        setDocumentsFlag();
    }
    
    /**
     * Bulk-edit version of setToCustomField: writes the chosen LOV into a custom field of the
     * map's first iterated document, reloading its classifiers first, and refreshes the bulk-edit
     * iterator.
     */
    public void setToDocumentsCustomField(int lovIndex, int fieldIndex) {
        try {
            DocumentEntity entity = documentsMap.entrySet().iterator().next().getValue();
                entity.loadClassifiers();
            CustomField customField = entity.getCustomFields().get(fieldIndex);
 
            if ("INTERNAL".equals(customField.getFieldDef().getLovCode())) {
            ValidLov validlov = getValidLovs().get(lovIndex);
            customField.setValue(validlov.getCode());
                customField.setValueDescription(validlov.getDescription() != null ? validlov.getDescription() : validlov.getCode());
            } else {
                Lov lov = getLovs().get(lovIndex);
                customField.setValue(lov.getCode());
                customField.setValueDescription(lov.getDescription() != null ? lov.getDescription() : lov.getCode());
            }
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.editCustomFieldObjIterator}");
            AmxIteratorBinding ib = (AmxIteratorBinding)o;
            ib.getIterator().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a new RFI in the default project carrying one attachment per selected document, and
     * hands it to the next page through pageFlowScope.documentLinkingObject.
     */
    public void addToRfi() {    
        try {
            DocumentService documentService =
                (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
            Rfi rfi = new Rfi(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));
            for (Map.Entry<Integer, DocumentEntity> entry : documentService.documentsMap.entrySet()) {
                DocumentEntity document = entry.getValue();
                Attachment attachment = new Attachment(rfi.getPmrfiRfiOraseq(),"PMRFI", document);
                rfi.getAttachmentService().addRow(attachment);
            }
                rfi.setRemoveSysrelatedDocFromjson(false);
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentLinkingObject}", rfi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same as addToRfi but for a change item built from the current project's job code.
     */
    public void addToPci() {    
        try {
            DocumentService documentService =
                (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
            Pci pci = new Pci(ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getJobCode());
            for (Map.Entry<Integer, DocumentEntity> entry : documentService.documentsMap.entrySet()) {
                DocumentEntity document = entry.getValue();
                Attachment attachment = new Attachment(pci.getCmmOraseq(),"PMCHGM", document);
                pci.getAttachmentsService().addRow(attachment);
            }
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentLinkingObject}", pci);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDocumentsFeature() {
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.documents");
    }
    
    public void addToIssue() {    
        try {
            DocumentService documentService =
                (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
            Issue issue = new Issue(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq()));
            for (Map.Entry<Integer, DocumentEntity> entry : documentService.documentsMap.entrySet()) {
                DocumentEntity document = entry.getValue();
                Attachment attachment = new Attachment(issue.getDmiIssueOraseq(),"DMISSUE", document);
                issue.getAttachmentService().addRow(attachment);
            }
            issue.setRemoveSysrelatedDocFromjson(false);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentLinkingObject}", issue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same linking pattern; the submittal is built with its no-argument constructor and its own
     * oraseq is used for the attachments.
     */
    public void addToSubmittal() {    
        try {
            DocumentService documentService =
                (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
            Submittal submittal = new Submittal();
            for (Map.Entry<Integer, DocumentEntity> entry : documentService.documentsMap.entrySet()) {
                DocumentEntity document = entry.getValue();
                Attachment attachment = new Attachment(submittal.getPmsmSbmtOraseq(),"PMSBM", document);
                submittal.getAttachmentService().addRow(attachment);
            }
            submittal.setRemoveSysrelatedDocFromjson(false);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentLinkingObject}", submittal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void addToJournal() {
        try {
            DocumentService documentService =
                (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
            // The journal gets a fresh oraseq before the attachments are created, so each
            // attachment refers to it.
            DailyJournal journal = new DailyJournal();
            long journalOraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
            journal.setPmjJournalOraseq(journalOraseq);
            for (Map.Entry<Integer, DocumentEntity> entry : documentService.documentsMap.entrySet()) {
                DocumentEntity document = entry.getValue();
                Attachment attachment = new Attachment(journal.getPmjJournalOraseq(),"PMDAYJR", document);
                journal.getAttachmentService().addRow(attachment);
            }
            journal.setRemoveSysrelatedDocFromjson(false);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.documentLinkingObject}", journal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getDocTitle() {
        return docTitle;
    }

    
     /**
      * Lets the user pick files to attach, creates a pending document for each non-empty path,
      * then opens the pending documents window for all of them at once. Always returns an empty
      * navigation outcome.
      */
     public String selectAttachment(){
          AttachmentService service_ = new AttachmentService();
          // The picker receives a freshly requested oraseq, an empty string and "PMMEDIA".
          List<String> pathList = service_.selectAttachment(ApplicationManager.getCurrentApplicationManager().requestOraseq(),"","PMMEDIA");
          PendingDocumentsService pds =
              (PendingDocumentsService)AdfmfJavaUtilities.getDataControlProvider("PendingDocumentsService");
          for(String path : pathList){
            if(path == null || path.isEmpty()){
              continue;
            }
            File afile = new File(path);
            PendingDocument pd = new PendingDocument();
            // create a record of this file with pending status
            pd.createPendingRecordAndFile(afile, null, null, null, null, 0, null, afile.getName(), null, new Timestamp(System.currentTimeMillis()),true);
            pds.addRow(pd);
          }
          processPendingDocumentChangesForMultiselect();  // prepare and show editing sliding window with files
          return "";
     }

     /**
      * Captures a photo and, when a path comes back, treats it as one pending document; cancelling
      * returns without opening anything.
      */
     public String takePhoto(){
           AttachmentService service_ = new AttachmentService();
           String path = service_.captureAttachment("");
           if(path == null || path.isEmpty()){
               return "";
             }
           processPendingDocumentChanges(path);
           return "";
     }
     
    /**
     * Registers the file as a pending document, then shows the pending documents feature in a
     * sliding window; errors show a toast.
     */
    public void processPendingDocumentChanges(String path) {
        try {
            PendingDocumentsService pds =
                (PendingDocumentsService)AdfmfJavaUtilities.getDataControlProvider("PendingDocumentsService");

            File afile = new File(path);
            PendingDocument pd = new PendingDocument();
            // create a record of this file with pending status
            pd.createPendingRecordAndFile(afile, null, null, null, null, 0, null, afile.getName(), null, new Timestamp(System.currentTimeMillis()),true);
            pds.addRow(pd);
            
            // Resetting the feature makes it reload, so it shows the pending row just added.
            AdfmfContainerUtilities.resetFeature("ca.obnelio.pm.field.documentchangelog", false);

            AdfmfSlidingWindowOptions windowOptions = new AdfmfSlidingWindowOptions();
            windowOptions.setStyle("overlaid");
            // Screens wider than 600 get a 65% panel sliding from the right; narrower screens get
            // a full-size panel from the bottom.
            if (DeviceManagerFactory.getDeviceManager().getScreenWidth() > 600) {
                windowOptions.setSize("65%");
                windowOptions.setDirection("right");
                windowOptions.setLayoutPriority("horizontal");
            } else {
                windowOptions.setSize("100%");
                windowOptions.setDirection("bottom");
                windowOptions.setLayoutPriority("horizontal");
            }
            windowOptions.setAnimationStyle("slide_in");
            String slidingWindowDrawer =
                AdfmfSlidingWindowUtilities.create("ca.obnelio.pm.field.documentchangelog");
            // The applicationScope flag marks the pending window as open and the pageFlowScope
            // flag shows the background shadow.
            AdfmfJavaUtilities.setELValue("#{applicationScope.pendingDocumentsSlidingWindow}", Boolean.TRUE);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.showBackgroundShadow}", Boolean.TRUE);
            AdfmfSlidingWindowUtilities.show(slidingWindowDrawer, windowOptions);
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationManager.getCurrentApplicationManager().postToastNotificationLB("Could not process the captured file.");
        }
    }
    
    /**
     * Opens the same sliding window as processPendingDocumentChanges, without adding a row, for
     * files already added by selectAttachment.
     */
    public void processPendingDocumentChangesForMultiselect() {
        try {
            AdfmfContainerUtilities.resetFeature("ca.obnelio.pm.field.documentchangelog", false);

            AdfmfSlidingWindowOptions windowOptions = new AdfmfSlidingWindowOptions();
            windowOptions.setStyle("overlaid");
            if (DeviceManagerFactory.getDeviceManager().getScreenWidth() > 600) {
                windowOptions.setSize("65%");
                windowOptions.setDirection("right");
                windowOptions.setLayoutPriority("horizontal");
            } else {
                windowOptions.setSize("100%");
                windowOptions.setDirection("bottom");
                windowOptions.setLayoutPriority("horizontal");
            }
            windowOptions.setAnimationStyle("slide_in");
            String slidingWindowDrawer =
                AdfmfSlidingWindowUtilities.create("ca.obnelio.pm.field.documentchangelog");
            AdfmfJavaUtilities.setELValue("#{applicationScope.pendingDocumentsSlidingWindow}", Boolean.TRUE);
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.showBackgroundShadow}", Boolean.TRUE);
            AdfmfSlidingWindowUtilities.show(slidingWindowDrawer, windowOptions);
        } catch (Exception e) {
        }
    }

  public void setMutliselectSwitch(Boolean mutliselectSwitch) {
    Boolean oldMutliselectSwitch = this.mutliselectSwitch;
    this.mutliselectSwitch = mutliselectSwitch;
    propertyChangeSupport.firePropertyChange("mutliselectSwitch", oldMutliselectSwitch, mutliselectSwitch);
  }

  public Boolean getMutliselectSwitch() {
    return mutliselectSwitch;
  }

  /**
   * Unselects the rows in the map and clears all multi-select state, but only when the multiselect
   * switch is not on. Map keys index getRows(), so they must still be valid row positions.
   */
  public void clearSelectedRows() {    
    if (!Boolean.TRUE.equals(getMutliselectSwitch())) {
    for (Map.Entry<Integer, DocumentEntity> entry : documentsMap.entrySet()) {
      getRows().get(entry.getKey()).setSelected(false);
    }
    clearDocumentsMap();
    }
  }

    public void setNumberOfDrawingsLoaded(Integer numberOfDrawingsLoaded) {
        Integer oldNumberOfDrawingsLoaded = this.numberOfDrawingsLoaded;
        this.numberOfDrawingsLoaded = numberOfDrawingsLoaded;
        propertyChangeSupport.firePropertyChange("numberOfDrawingsLoaded", oldNumberOfDrawingsLoaded, numberOfDrawingsLoaded);
    }

    public Integer getNumberOfDrawingsLoaded() {
        return numberOfDrawingsLoaded;
    }

    public void setDrawingsTotal(Integer drawingsTotal) {
        Integer oldDrawingsTotal = this.drawingsTotal;
        this.drawingsTotal = drawingsTotal;
        propertyChangeSupport.firePropertyChange("drawingsTotal", oldDrawingsTotal, drawingsTotal);
    }

    public Integer getDrawingsTotal() {
        return drawingsTotal;
    }

    /**
     * Same local reload as pullToRefresh without the upload and download: reloads rows, re-runs
     * the page's load binding and, when every type is shown, reloads document types and clears
     * UpdatesAvailable.
     */
    public void updateDocumentsLog() {
        try {
            String SelectedDocType = (String)AdfmfJavaUtilities.getELValue("#{pageFlowScope.documentTypeName}");
    
            setFieldDefList(new ArrayList());
            searchRows("", true, getFieldDefList());
            MethodExpression loadExpression =
                AdfmfJavaUtilities.getMethodExpression("#{bindings.load.execute}", null,
                new Class[] { });
            loadExpression.invoke(AdfmfJavaUtilities.getELContext(), new Object[] { });
            
            if(SelectedDocType == null || SelectedDocType.isEmpty() || SelectedDocType.equalsIgnoreCase("All")){
                List pnames = new ArrayList();
                List params = new ArrayList();
                List ptypes = new ArrayList();
                pnames.add("");
                params.add(true);
                ptypes.add(boolean.class);
                AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "loadDocumentTypes",
                                                               pnames, params, ptypes);
                Object documentTypesObj = AdfmfJavaUtilities.getELValue("#{bindings.documentTypesIterator}");
                AmxIteratorBinding ib = (AmxIteratorBinding)documentTypesObj;
                ib.getIterator().refresh();
                
                UpdatesAvailable = false;
                
            }       
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the cached document with documentOraseq in the default project only when its current
     * revision is the given revision oraseq; otherwise null.
     */
    protected DocumentEntity accessDocumentInLog(long revisionOraseq, long documentOraseq) {
        long projOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
        EntityKey key = new EntityKey(2);
        key.setUnit(0, documentOraseq);
        key.setUnit(1, projOraseq);
        DocumentEntity doc = getRow(key);
        boolean foundInLog = doc != null && doc.getRevision() != null && doc.getRevision().getPmdrRevOraseq()==revisionOraseq;
        return foundInLog ? doc : null;
    }


}
