/*
 * Keeps one punch list row as bean properties that fire change events, and tells the
 * EntityWithDefinition base class its table name, column list and key. It owns three child
 * services for notes, attachments and items, which are loaded, saved and re-keyed together with
 * the row. saveAndSubmit runs the save in a fixed order: first the row, then the attachments, then
 * the notes. Items are edited through the edit slot of PunchlistItemService, which
 * addNewPunchlistItem or editPunchlistItem fills before navigation. Bulk selection, report e-mail
 * and sync jobs go to data controls or handlers that are looked up by name.
 */
package ca.obnelio.pm.field.punchlists.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.net.WebServicesInfo;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.bindings.UUIDEntityKey;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.notes.service.Notes;
import ca.obnelio.pm.field.punchlists.PunchlistSyncHandler;
import ca.obnelio.pm.field.punchlists.service.PunchlistItemService;
import ca.obnelio.pm.field.report.record.ReportParameter;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

/**
 * Each setter stores the new value and then fires a change event named after the field, carrying
 * the old and new values, so bound pages see the update.
 */
public class Punchlist extends EntityWithDefinition   {
    private String pmplArea1Name;
    private String pmplArea2Name;
    private String pmplArea3Name;
    private String pmplArea4Name;
    private String pmplCode;
    private String pmplCompCode;
    private double pmplComplPc;
    private double pmplCompleteItemCount;
    private String pmplDesc;
    private String pmplFromContactCode;
    private String pmplFromContactName;
    private String pmplFromPartnCode;
    private String pmplFromPartnTypeCode;
    private Date pmplGlobalUpdateDate;
    private double pmplIncompleteItemCount;
    private long pmplOraseq;
    private String pmplProjName;
    private long pmplProjOraseq;
    private Date pmplReceivedDate;
    private String pmplReceivedDateFrmtd;
    private String pmplReceivedFlag;
    private String pmplRecordStatus;
    private String pmplStatusCode;
    private Date pmplSubmittedDate;
    private String pmplSubmittedDateFrmtd;
    private String pmplTitle;
    private String pmplToContactCode;
    private String pmplToContactName;
    private String pmplToPartnCode;
    private String pmplToPartnTypeCode;
    private double pmplTotalItemCount;
    private String vuuid;
    private int pmplSyncFlag;
    private String pmplHasAttachments;
    /**
     * Holds one entry per persisted field, each being the field name with its first letter
     * capitalised, in declaration order. itemCreateMode and the three child services have no
     * entry.
     */
    private String[] rowDefinition = {"PmplArea1Name", "PmplArea2Name", "PmplArea3Name", "PmplArea4Name", "PmplCode", "PmplCompCode", "PmplComplPc", "PmplCompleteItemCount", "PmplDesc", "PmplFromContactCode", "PmplFromContactName", "PmplFromPartnCode", "PmplFromPartnTypeCode", "PmplGlobalUpdateDate", "PmplIncompleteItemCount", "PmplOraseq", "PmplProjName", "PmplProjOraseq", "PmplReceivedDate", "PmplReceivedDateFrmtd", "PmplReceivedFlag", "PmplRecordStatus", "PmplStatusCode", "PmplSubmittedDate", "PmplSubmittedDateFrmtd", "PmplTitle", "PmplToContactCode", "PmplToContactName", "PmplToPartnCode", "PmplToPartnTypeCode", "PmplTotalItemCount", "Vuuid", "PmplSyncFlag", "PmplHasAttachments"};
    /**
     * The single key column. Its value, pmplOraseq, is also what accessOraseq returns.
     */
    private String[] primaryKeys = {"PmplOraseq"};
    /**
     * Marked transient, so Java serialization skips it. Replacing it through
     * setPropertyChangeSupport does not move listeners across to the new object.
     */
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);

    /**
     * The child services. The notes and item services are created in the constructor and the
     * attachment service at field initialisation. The setters below can replace any of them, and
     * accessChildArray always returns the current ones.
     */
    private Notes pmnotesView;
    private AttachmentService sysrelateddocVView = new AttachmentService();
    private PunchlistItemService punchlistDet;
    /**
     * Set to true by addNewPunchlistItem and to false by editPunchlistItem, so pages can tell a
     * new item from an existing one.
     */
    private boolean itemCreateMode ;

    public Punchlist() {
        super();
        pmnotesView = new Notes();
        punchlistDet = new PunchlistItemService();
    }

    /**
     * Returns false when the title is empty, or when any exception later in the save is printed
     * and swallowed.
     */
    public boolean saveAndSubmit(boolean add, boolean submit) {
        try {
            // The title check runs before any status change, so a rejected save leaves the record
            // status and the stored data untouched.
            if (emptyString(getPmplTitle())) {
                ApplicationManager.getCurrentApplicationManager().postToastNotification("Title field is required!", "long", "bottom");
                return false;
            }
            // submit takes precedence over add. (add, submit) = (true, false) gives PENDING, (any,
            // true) gives SUBMITTED, and (false, false) keeps the current status.
            if (submit) {
                setPmplRecordStatus("SUBMITTED");
            } else if (add) {
                setPmplRecordStatus("PENDING");
            }
            if (add) {
                setPmplGlobalUpdateDate(new java.sql.Timestamp(System.currentTimeMillis()));
                // This is the first write of a new row. Calling get blocks until the write
                // finishes; a null Future is treated as nothing to wait for.
                Future f = insertOrReplaceRow();
                if(f != null){
                    f.get();
                }
                // saveNewAttachments is keyed by this row's oraseq. Its count decides whether the
                // flag is "PMPL" or null, and this happens after the first write.
                int attCnt = getAttachmentService().saveNewAttachments(getPmplOraseq(), "PMPL");
                if(attCnt > 0){
                    setPmplHasAttachments("PMPL");
                }else{
                    setPmplHasAttachments(null);
                }
                // The row is written a second time because pmplHasAttachments changed after the
                // first write.
                f = insertOrReplaceRow();
                if(f != null){
                    f.get();
                }
                getNotesService().saveNotesDB();
            } else {
                // Marks the edited row as modified for sync. An edit never returns the row to the
                // add path.
                setPmplSyncFlag(SyncFlags.STATUS_MODIFIED);
                // The count returned by removeTemps sets the attachment flag, the same way the add
                // path uses the count of saved attachments.
                int attCnt = getAttachmentService().removeTemps();
                if(attCnt > 0){
                    setPmplHasAttachments("PMPL");
                }else{
                    setPmplHasAttachments(null);
                }
                getAttachmentService().storeFiles();
                // Each timestamp reads the clock separately, so the two values can differ by a few
                // milliseconds.
                setTimeModified(new java.sql.Timestamp(System.currentTimeMillis()));
                setPmplGlobalUpdateDate(new java.sql.Timestamp(System.currentTimeMillis()));
                // The attachment rows are written, and the code waits for them, before the row and
                // its children are updated.
                Future f  = getAttachmentService().insertOrReplaceRows();
                f.get();
                f = updateRowAndChild();
                if(f != null){
                    f.get();
                }
                getNotesService().saveNotesDB();
            }
        } catch (Exception e) {
            // Any exception ends the save with false, including one from Future.get. Steps already
            // completed are not undone here.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Counts the item rows without sorting them and without setting the page-flow flag that
     * getPunchlistDet sets.
     */
    public Integer getPunchlistDetRowCount() {
        return punchlistDet.getRows().size();
    }

    /**
     * index selects from the contacts array of the ContactsProjectPartnerService data control. An
     * index outside that array throws ArrayIndexOutOfBoundsException. The name is built as first
     * name, a space, then last name, so a null part appears as "null".
     */
    public void setToContact(int index) {
        ContactsProjectPartnerService cdc = (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
        ContactEntity contact = cdc.getContacts()[index];
        setPmplToContactCode(contact.getPmpcContactCode());
        setPmplToContactName(contact.getPmpcFirstName()+" "+contact.getPmpcLastName());
        setPmplToPartnCode(contact.getPmpcPartnCode());
        setPmplToPartnTypeCode(contact.getPmpcPartnTypeCode());
    }

    /**
     * Fills the four "from" fields from the contact at index, in the same way setToContact fills
     * the "to" fields.
     */
    public void setFromContact(int index) {
        ContactsProjectPartnerService cdc = (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
        ContactEntity contact = cdc.getContacts()[index];
        setPmplFromContactCode(contact.getPmpcContactCode());
        setPmplFromContactName(contact.getPmpcFirstName()+" "+contact.getPmpcLastName());
        setPmplFromPartnCode(contact.getPmpcPartnCode());
        setPmplFromPartnTypeCode(contact.getPmpcPartnTypeCode());
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Returns an empty array, which declares no parent oraseq fields.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[]{};
    }

    @Override
    public String tableName() {
        return "Punchlists";
    }

    /**
     * Returns the child services in this order: notes, attachments, items.
     */
    @Override
    public Service[] accessChildArray() {
        return new Service[] {pmnotesView, sysrelateddocVView, punchlistDet};
    }

    @Override
    public long accessOraseq() {
        return getPmplOraseq();
    }

    /**
     * The generated key carries only the vuuid, placed in unit 0.
     */
    @Override
    public UUIDEntityKey generateEntity() {
        UUIDEntityKey generatedKey = new UUIDEntityKey();
        generatedKey.setUnit(0, getVuuid());
        return generatedKey;
    }

    /**
     * No extra data is loaded for this entity.
     */
    @Override
    public void loadMoreData() {
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String whereClause = " where  " +
        "PmplProjOraseq = " + projOraseq + criteria;
        return whereClause;
    }

    @Override
    public void selectChild() {
        getAttachmentService().searchRows(String.valueOf(getPmplOraseq()));
        getNotesService().searchRows(String.valueOf(getPmplOraseq()));
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * The notes rows are cleared first and then replaced with a new ArrayList holding the array's
     * elements. A null array makes Arrays.asList throw NullPointerException after the rows are
     * already cleared.
     */
    public void setPmnotesView(Note[] pmnotesVView) {
        pmnotesView.clearRows();
        List<Note> array = new ArrayList<Note>(Arrays.asList(pmnotesVView)) ;
        pmnotesView.setRows(array);
    }

    public Note[] getPmnotesView() {
        return pmnotesView.getRowsArray();
    }

    public Notes getNotesService () {
        return pmnotesView;
    }

    /**
     * Later saves, reloads and accessChildArray all use the service set here.
     */
    public void setAttachmentService(AttachmentService as){
        sysrelateddocVView = as;
    }

    /**
     * Clears the attachment rows, then fills them from the array, the same way setPmnotesView
     * handles notes.
     */
    public void setSysrelateddocVView(Attachment[] sysrelateddocVView) {
        this.sysrelateddocVView.clearRows();
        List<Attachment> array = new ArrayList<Attachment>(Arrays.asList(sysrelateddocVView)) ;
        this.sysrelateddocVView.setRows(array);
    }

    public Attachment[] getSysrelateddocVView() {
       return sysrelateddocVView.getRowsArray();
    }

    public PunchlistItemService getPunchlistItemService() {
     return punchlistDet;
    }

    public void setPunchlistItemService(PunchlistItemService as){
        punchlistDet = as;
    }

    /**
     * Clears the item rows, then fills them from the array, the same way setPmnotesView handles
     * notes.
     */
    public void setPunchlistDet(PunchlistItem[] punchlistDet) {
        this.punchlistDet.clearRows();
        List<PunchlistItem> array = new ArrayList<PunchlistItem>(Arrays.asList(punchlistDet)) ;
        this.punchlistDet.setRows(array);
    }

    /**
     * Every call sorts the list returned by getRows by the items' natural order. It also sets
     * pageFlowScope.isInspectionDetRecordsEmpty to true when there are no rows and to false
     * otherwise. Loops that call this method repeat both steps on every call.
     */
    public PunchlistItem[] getPunchlistDet() {
        Collections.sort(punchlistDet.getRows());
        if(punchlistDet.getRowsArray().length <=0)
                   AdfmfJavaUtilities.setELValue("#{pageFlowScope.isInspectionDetRecordsEmpty}", true);
               else
                  AdfmfJavaUtilities.setELValue("#{pageFlowScope.isInspectionDetRecordsEmpty}", false);
        return punchlistDet.getRowsArray();
    }

    public List<PunchlistItem> getPunchlistDetArrayList() {
        // Arrays.asList returns a fixed-size view, so calling add or remove on the result throws
        // UnsupportedOperationException.
        return Arrays.asList(getPunchlistDet());
    }

    public List<PunchlistItem> getOriginalPunchlistDetForSearching() {
        return punchlistDet.getOriginalListForSearching();
    }

    /**
     * Returns the size of the service's search list, not the size of the displayed rows.
     */
    public Integer getOriginalPunchlistDetForSearchingSize() {
        return punchlistDet.getOriginalListForSearching().size();
    }

    public void setPmplArea1Name(String pmplArea1Name) {
        String oldPmplArea1Name = this.pmplArea1Name;
        this.pmplArea1Name = pmplArea1Name;
        propertyChangeSupport.firePropertyChange("pmplArea1Name", oldPmplArea1Name, pmplArea1Name);
    }

    public String getPmplArea1Name() {
        return pmplArea1Name;
    }

    public void setPmplArea2Name(String pmplArea2Name) {
        String oldPmplArea2Name = this.pmplArea2Name;
        this.pmplArea2Name = pmplArea2Name;
        propertyChangeSupport.firePropertyChange("pmplArea2Name", oldPmplArea2Name, pmplArea2Name);
    }

    public String getPmplArea2Name() {
        return pmplArea2Name;
    }

    public void setPmplArea3Name(String pmplArea3Name) {
        String oldPmplArea3Name = this.pmplArea3Name;
        this.pmplArea3Name = pmplArea3Name;
        propertyChangeSupport.firePropertyChange("pmplArea3Name", oldPmplArea3Name, pmplArea3Name);
    }

    public String getPmplArea3Name() {
        return pmplArea3Name;
    }

    public void setPmplArea4Name(String pmplArea4Name) {
        String oldPmplArea4Name = this.pmplArea4Name;
        this.pmplArea4Name = pmplArea4Name;
        propertyChangeSupport.firePropertyChange("pmplArea4Name", oldPmplArea4Name, pmplArea4Name);
    }

    public String getPmplArea4Name() {
        return pmplArea4Name;
    }

    public void setPmplCode(String pmplCode) {
        String oldPmplCode = this.pmplCode;
        this.pmplCode = pmplCode;
        propertyChangeSupport.firePropertyChange("pmplCode", oldPmplCode, pmplCode);
    }

    public String getPmplCode() {
        return pmplCode;
    }

    public void setPmplCompCode(String pmplCompCode) {
        String oldPmplCompCode = this.pmplCompCode;
        this.pmplCompCode = pmplCompCode;
        propertyChangeSupport.firePropertyChange("pmplCompCode", oldPmplCompCode, pmplCompCode);
    }

    public String getPmplCompCode() {
        return pmplCompCode;
    }

    public void setPmplComplPc(double pmplComplPc) {
        double oldPmplComplPc = this.pmplComplPc;
        this.pmplComplPc = pmplComplPc;
        propertyChangeSupport.firePropertyChange("pmplComplPc", oldPmplComplPc, pmplComplPc);
    }

    public double getPmplComplPc() {
        return pmplComplPc;
    }

    public void setPmplCompleteItemCount(double pmplCompleteItemCount) {
        double oldPmplCompleteItemCount = this.pmplCompleteItemCount;
        this.pmplCompleteItemCount = pmplCompleteItemCount;
        propertyChangeSupport.firePropertyChange("pmplCompleteItemCount", oldPmplCompleteItemCount,
                                                 pmplCompleteItemCount);
    }

    public double getPmplCompleteItemCount() {
        return pmplCompleteItemCount;
    }

    public void setPmplDesc(String pmplDesc) {
        String oldPmplDesc = this.pmplDesc;
        this.pmplDesc = pmplDesc;
        propertyChangeSupport.firePropertyChange("pmplDesc", oldPmplDesc, pmplDesc);
    }

    public String getPmplDesc() {
        return pmplDesc;
    }

    public void setPmplFromContactCode(String pmplFromContactCode) {
        String oldPmplFromContactCode = this.pmplFromContactCode;
        this.pmplFromContactCode = pmplFromContactCode;
        propertyChangeSupport.firePropertyChange("pmplFromContactCode", oldPmplFromContactCode, pmplFromContactCode);
    }

    public String getPmplFromContactCode() {
        return pmplFromContactCode;
    }

    public void setPmplFromContactName(String pmplFromContactName) {
        String oldPmplFromContactName = this.pmplFromContactName;
        this.pmplFromContactName = pmplFromContactName;
        propertyChangeSupport.firePropertyChange("pmplFromContactName", oldPmplFromContactName, pmplFromContactName);
    }

    public String getPmplFromContactName() {
        return pmplFromContactName;
    }

    public void setPmplFromPartnCode(String pmplFromPartnCode) {
        String oldPmplFromPartnCode = this.pmplFromPartnCode;
        this.pmplFromPartnCode = pmplFromPartnCode;
        propertyChangeSupport.firePropertyChange("pmplFromPartnCode", oldPmplFromPartnCode, pmplFromPartnCode);
    }

    public String getPmplFromPartnCode() {
        return pmplFromPartnCode;
    }

    public void setPmplFromPartnTypeCode(String pmplFromPartnTypeCode) {
        String oldPmplFromPartnTypeCode = this.pmplFromPartnTypeCode;
        this.pmplFromPartnTypeCode = pmplFromPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmplFromPartnTypeCode", oldPmplFromPartnTypeCode,
                                                 pmplFromPartnTypeCode);
    }

    public String getPmplFromPartnTypeCode() {
        return pmplFromPartnTypeCode;
    }

    /**
     * saveAndSubmit passes java.sql.Timestamp values, which this Date parameter accepts because
     * Timestamp extends Date.
     */
    public void setPmplGlobalUpdateDate(Date pmplGlobalUpdateDate) {
        Date oldPmplGlobalUpdateDate = this.pmplGlobalUpdateDate;
        this.pmplGlobalUpdateDate = pmplGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("pmplGlobalUpdateDate", oldPmplGlobalUpdateDate,
                                                 pmplGlobalUpdateDate);
    }

    public Date getPmplGlobalUpdateDate() {
        return pmplGlobalUpdateDate;
    }

    public void setPmplIncompleteItemCount(double pmplIncompleteItemCount) {
        double oldPmplIncompleteItemCount = this.pmplIncompleteItemCount;
        this.pmplIncompleteItemCount = pmplIncompleteItemCount;
        propertyChangeSupport.firePropertyChange("pmplIncompleteItemCount", oldPmplIncompleteItemCount,
                                                 pmplIncompleteItemCount);
    }

    public double getPmplIncompleteItemCount() {
        return pmplIncompleteItemCount;
    }

    /**
     * This oraseq is the row key. It also keys child searches, the attachment owner, the item
     * parent link and the sync job identifier.
     */
    public void setPmplOraseq(long pmplOraseq) {
        long oldPmplOraseq = this.pmplOraseq;
        this.pmplOraseq = pmplOraseq;
        propertyChangeSupport.firePropertyChange("pmplOraseq", oldPmplOraseq, pmplOraseq);
    }

    public long getPmplOraseq() {
        return pmplOraseq;
    }

    public void setPmplProjName(String pmplProjName) {
        String oldPmplProjName = this.pmplProjName;
        this.pmplProjName = pmplProjName;
        propertyChangeSupport.firePropertyChange("pmplProjName", oldPmplProjName, pmplProjName);
    }

    public String getPmplProjName() {
        return pmplProjName;
    }

    public void setPmplProjOraseq(long pmplProjOraseq) {
        long oldPmplProjOraseq = this.pmplProjOraseq;
        this.pmplProjOraseq = pmplProjOraseq;
        propertyChangeSupport.firePropertyChange("pmplProjOraseq", oldPmplProjOraseq, pmplProjOraseq);
    }

    public long getPmplProjOraseq() {
        return pmplProjOraseq;
    }

    public void setPmplReceivedDate(Date pmplReceivedDate) {
        Date oldPmplReceivedDate = this.pmplReceivedDate;
        this.pmplReceivedDate = pmplReceivedDate;
        propertyChangeSupport.firePropertyChange("pmplReceivedDate", oldPmplReceivedDate, pmplReceivedDate);
    }

    public Date getPmplReceivedDate() {
        return pmplReceivedDate;
    }

    public void setPmplReceivedDateFrmtd(String pmplReceivedDateFrmtd) {
        String oldPmplReceivedDateFrmtd = this.pmplReceivedDateFrmtd;
        this.pmplReceivedDateFrmtd = pmplReceivedDateFrmtd;
        propertyChangeSupport.firePropertyChange("pmplReceivedDateFrmtd", oldPmplReceivedDateFrmtd,
                                                 pmplReceivedDateFrmtd);
    }

    public String getPmplReceivedDateFrmtd() {
        return pmplReceivedDateFrmtd;
    }

    public void setPmplReceivedFlag(String pmplReceivedFlag) {
        String oldPmplReceivedFlag = this.pmplReceivedFlag;
        this.pmplReceivedFlag = pmplReceivedFlag;
        propertyChangeSupport.firePropertyChange("pmplReceivedFlag", oldPmplReceivedFlag, pmplReceivedFlag);
    }

    public String getPmplReceivedFlag() {
        return pmplReceivedFlag;
    }

    /**
     * This class writes "PENDING" and "SUBMITTED" here, and isSubmitted compares against
     * "SUBMITTED" exactly.
     */
    public void setPmplRecordStatus(String pmplRecordStatus) {
        String oldPmplRecordStatus = this.pmplRecordStatus;
        this.pmplRecordStatus = pmplRecordStatus;
        propertyChangeSupport.firePropertyChange("pmplRecordStatus", oldPmplRecordStatus, pmplRecordStatus);
    }

    public String getPmplRecordStatus() {
        return pmplRecordStatus;
    }

    public void setPmplStatusCode(String pmplStatusCode) {
        String oldPmplStatusCode = this.pmplStatusCode;
        this.pmplStatusCode = pmplStatusCode;
        propertyChangeSupport.firePropertyChange("pmplStatusCode", oldPmplStatusCode, pmplStatusCode);
    }

    public String getPmplStatusCode() {
        return pmplStatusCode;
    }

    public void setPmplSubmittedDate(Date pmplSubmittedDate) {
        Date oldPmplSubmittedDate = this.pmplSubmittedDate;
        this.pmplSubmittedDate = pmplSubmittedDate;
        propertyChangeSupport.firePropertyChange("pmplSubmittedDate", oldPmplSubmittedDate, pmplSubmittedDate);
    }

    public Date getPmplSubmittedDate() {
        return pmplSubmittedDate;
    }

    public void setPmplSubmittedDateFrmtd(String pmplSubmittedDateFrmtd) {
        String oldPmplSubmittedDateFrmtd = this.pmplSubmittedDateFrmtd;
        this.pmplSubmittedDateFrmtd = pmplSubmittedDateFrmtd;
        propertyChangeSupport.firePropertyChange("pmplSubmittedDateFrmtd", oldPmplSubmittedDateFrmtd,
                                                 pmplSubmittedDateFrmtd);
    }

    public String getPmplSubmittedDateFrmtd() {
        return pmplSubmittedDateFrmtd;
    }

    public void setPmplTitle(String pmplTitle) {
        String oldPmplTitle = this.pmplTitle;
        this.pmplTitle = pmplTitle;
        propertyChangeSupport.firePropertyChange("pmplTitle", oldPmplTitle, pmplTitle);
    }

    public String getPmplTitle() {
        return pmplTitle;
    }

    public void setPmplToContactCode(String pmplToContactCode) {
        String oldPmplToContactCode = this.pmplToContactCode;
        this.pmplToContactCode = pmplToContactCode;
        propertyChangeSupport.firePropertyChange("pmplToContactCode", oldPmplToContactCode, pmplToContactCode);
    }

    public String getPmplToContactCode() {
        return pmplToContactCode;
    }

    public void setPmplToContactName(String pmplToContactName) {
        String oldPmplToContactName = this.pmplToContactName;
        this.pmplToContactName = pmplToContactName;
        propertyChangeSupport.firePropertyChange("pmplToContactName", oldPmplToContactName, pmplToContactName);
    }

    public String getPmplToContactName() {
        return pmplToContactName;
    }

    public void setPmplToPartnCode(String pmplToPartnCode) {
        String oldPmplToPartnCode = this.pmplToPartnCode;
        this.pmplToPartnCode = pmplToPartnCode;
        propertyChangeSupport.firePropertyChange("pmplToPartnCode", oldPmplToPartnCode, pmplToPartnCode);
    }

    public String getPmplToPartnCode() {
        return pmplToPartnCode;
    }

    public void setPmplToPartnTypeCode(String pmplToPartnTypeCode) {
        String oldPmplToPartnTypeCode = this.pmplToPartnTypeCode;
        this.pmplToPartnTypeCode = pmplToPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmplToPartnTypeCode", oldPmplToPartnTypeCode, pmplToPartnTypeCode);
    }

    public String getPmplToPartnTypeCode() {
        return pmplToPartnTypeCode;
    }

    public void setPmplTotalItemCount(double pmplTotalItemCount) {
        double oldPmplTotalItemCount = this.pmplTotalItemCount;
        this.pmplTotalItemCount = pmplTotalItemCount;
        propertyChangeSupport.firePropertyChange("pmplTotalItemCount", oldPmplTotalItemCount, pmplTotalItemCount);
    }

    public double getPmplTotalItemCount() {
        return pmplTotalItemCount;
    }

    public void setVuuid(String vuuid) {
        String oldVuuid = this.vuuid;
        this.vuuid = vuuid;
        propertyChangeSupport.firePropertyChange("vuuid", oldVuuid, vuuid);
    }

    public String getVuuid() {
        return vuuid;
    }

    /**
     * saveAndSubmit sets this to SyncFlags.STATUS_MODIFIED on the edit path.
     */
    public void setPmplSyncFlag(int pmplSyncFlag) {
        int oldPmplSyncFlag = this.pmplSyncFlag;
        this.pmplSyncFlag = pmplSyncFlag;
        propertyChangeSupport.firePropertyChange("pmplSyncFlag", oldPmplSyncFlag, pmplSyncFlag);
    }

    public int getPmplSyncFlag() {
        return pmplSyncFlag;
    }

    /**
     * saveAndSubmit sets this to "PMPL" when attachments exist and to null when there are none.
     */
    public void setPmplHasAttachments(String pmplHasAttachments) {
        String oldPmplHasAttachments = this.pmplHasAttachments;
        this.pmplHasAttachments = pmplHasAttachments;
        propertyChangeSupport.firePropertyChange("pmplHasAttachments", oldPmplHasAttachments, pmplHasAttachments);
    }

    public String getPmplHasAttachments() {
        return pmplHasAttachments;
    }


    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Get the plcode - title
     * for the edit pages header
     */
    public String getPmplCodeTitle(){
        // For title "Roof": a null or empty code gives "LOCAL - Roof", code "%" gives "Roof", and
        // code "PL-7" gives "PL-7 - Roof". A null title appears as "null".
        String code = getPmplCode();
        if((code == null) || (code.equals(""))) return "LOCAL - "+getPmplTitle();
        else
            return ("%".equals(getPmplCode())?getPmplTitle():getPmplCode()+" - "+getPmplTitle());
    }

    /**
     * Add new punchlist item to the Punchlist
     */
    public void addNewPunchlistItem(){
        // A fresh item goes into the service's edit slot and is read back from there, so the
        // fields set below end up on the object the edit page binds to.
        getPunchlistItemService().setEditPunchlistItem(new PunchlistItem());
        long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
        PunchlistItem editItem = getPunchlistItemService().getEditPunchlistItem();
        editItem.setVuuid(ApplicationManager.getCurrentApplicationManager().generateUUID());
        editItem.setPmpldOraseq(oraseq);
        // Links the item to this punch list through its oraseq and project oraseq, and copies the
        // four area labels.
        editItem.setPmpldPmplOraseq(getPmplOraseq());
        editItem.setPmpldProjOraseq(getPmplProjOraseq());
        editItem.setPmpldArea1Label(getPmplArea1Name());
        editItem.setPmpldArea2Label(getPmplArea2Name());
        editItem.setPmpldArea3Label(getPmplArea3Name());
        editItem.setPmpldArea4Label(getPmplArea4Name());
        // The company code comes from the current project, not from this row's pmplCompCode.
        String compCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode();
        editItem.setPmpldCompCode(compCode);
        editItem.setPmpldReceivedDate(new Date());
        
        WebServicesInfo webServiceInfo = ApplicationManager.getCurrentApplicationManager().getWebServicesInfo();
        // When the system upgrade code starts with "V10", the new item opens as OPEN; otherwise it
        // opens as DRAFT. A null upgrade code throws NullPointerException, and this method does
        // not catch it.
        if(webServiceInfo.getSysUpgradeCode().startsWith("V10")){
            editItem.setPmpldStatusCode("OPEN");
            editItem.setPmpldStatusDesc("Open");
        }else{
        editItem.setPmpldStatusCode("DRAFT");
        editItem.setPmpldStatusDesc("Draft");
        }
        // Stores the raw punch list code. editPunchlistItem instead stores the code-title string.
        editItem.setPmpldPmplID(getPmplCode());
        
        getPunchlistItemService().initCustomFieldForNewObj(editItem);
        setItemCreateMode(true);
    }

    /**
     * Get the edit inspection item
     */
    public PunchlistItem accessEditPunchlistItem(){
        return (getPunchlistItemService().getEditPunchlistItem());
    }
    
    public void selectAllselectAllPunchlistItems(){
    // The flag is unboxed outside any try block, so a null EL value throws NullPointerException
    // out of this method.
    Boolean flag = (Boolean)AdfmfJavaUtilities.getELValue("#{pageFlowScope.selectAllPunchlistItems}");
        // When the page-flow flag is true, only items with sync flag 0 are selected and passed to
        // the PunchlistService selection map. When it is false, all selections are cleared through
        // that service. If adding an item fails, it is printed and the item's selection is put
        // back; a failure of the clearing call is ignored.
        if(flag){
            // getPunchlistDet is called here, so the rows are sorted and the empty-list page flag
            // is refreshed before the loop.
            for(PunchlistItem item: this.getPunchlistDet()){
               if(item.getPmpldSyncFlag() == SyncFlags.STATUS_SYNCED){
                  // The earlier selection state is kept so it can be restored if the data control
                  // call fails.
                  boolean wasSelected = item.isSelected();
                  item.setSelected(true);
                  try{
                  // The names, values and types lists line up by index. Entry 0 is the oraseq and
                  // entry 1 is the item.
                  List pNames = new ArrayList();
                  pNames.add("oraseq");
                  pNames.add("punchlist");
                  List pVals = new ArrayList();
                  pVals.add(item.getPmpldOraseq());
                  pVals.add(item);
                  List pTypes = new ArrayList();
                  pTypes.add(Integer.class);
                  pTypes.add(PunchlistItem.class);
                  AdfmfJavaUtilities.invokeDataControlMethod ("PunchlistService", null, "addToPunchlistItemSelectionMap", pNames, pVals, pTypes);
                  }catch(Exception e){
                    e.printStackTrace();
                    item.setSelected(wasSelected);
                  }
               }
            }
        }else{
            try{
            // Empty lists mean the method is called with no arguments.
            AdfmfJavaUtilities.invokeDataControlMethod ("PunchlistService", null, "uncheckSelectedPunchlistItems", new ArrayList(), new ArrayList(), new ArrayList()); 
            }catch(Exception e){
           System.out.println();
            }
        }
    }
    /**
     * Edit an inspection item
     * from the list
     */
    public String editPunchlistItem(PunchlistItem selectPunchlistItem){
        try{
            // When the multiselect flag is true, the tapped item toggles its selection and an
            // empty outcome keeps the current page. A null flag throws on unboxing, which is
            // caught here, and the normal edit path then runs.
            Boolean isMultiselect = (Boolean)AdfmfJavaUtilities.getELValue("#{pageFlowScope.punchlistMutliselectCheckbox}");
            if(isMultiselect) {
                selectPunchlistItem.multiselectPunchlist();
                return "";
            }
        }catch(Exception e){
            System.out.println();
        }
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try {

            // The edit page works on a separate PunchlistItem in the edit slot, filled from the
            // selected row by copyFrom. selectChild then loads that item's own children.
            getPunchlistItemService().setEditPunchlistItem(new PunchlistItem());

            PunchlistItem editItem = getPunchlistItemService().getEditPunchlistItem();
            editItem.copyFrom(selectPunchlistItem);
            editItem.selectChild();
            String pmplCode = this.getPmplCode();
            String pmplCodeTitle = this.getPmplCodeTitle();
            String area1Label = this.getPmplArea1Name();
            String area2Label = this.getPmplArea2Name();
            String area3Label = this.getPmplArea3Name();
            String area4Label = this.getPmplArea4Name();

            // When this punch list's code is "%", the header and area labels come from the item's
            // own parent punch list. That parent is found by the item's parent oraseq and project
            // oraseq, rather than using this row.
            if("%".equals(pmplCode)){
              Punchlist p = new Punchlist();
              p.selectRow(" WHERE PmplOraseq = "+editItem.getPmpldPmplOraseq()+" AND PmplProjOraseq = " +editItem.getPmpldProjOraseq(), "");
              pmplCodeTitle =  p.getPmplCodeTitle();
              area1Label = p.getPmplArea1Name();
              area2Label = p.getPmplArea2Name();
              area3Label = p.getPmplArea3Name();
              area4Label = p.getPmplArea4Name();
            }

            // PmpldPmplID receives the code-title string, for example "PL-7 - Roof", not the bare
            // code.
            editItem.setPmpldPmplID(pmplCodeTitle);
            editItem.setPmpldArea1Label(area1Label);
            editItem.setPmpldArea2Label(area2Label);
            editItem.setPmpldArea3Label(area3Label);
            editItem.setPmpldArea4Label(area4Label);
            setItemCreateMode(false);

            
          // A pending related object can be waiting in the page-flow edit bean. Only the first
          // entry of its related-object array is considered.
          PunchlistItem punchlistItemWithRelObj = 
              (PunchlistItem)AdfmfJavaUtilities.getELValue("#{pageFlowScope.PunchlistItemEditBean.editPunchlistItemObj}");
            if (punchlistItemWithRelObj != null) {
                Sysrelobject[]  oldRO = editItem.getSysrelobjectsVView();
                Sysrelobject[]  newRO = punchlistItemWithRelObj.getSysrelobjectsVView();                    
                if(newRO.length > 0){
                  long newROOraseq = newRO[0].getSysroDetailObjectOraseq();
            //Check if the selected obj is already related to the
            //inspection item.
            for(int i=0; i<oldRO.length;i++){
              if(oldRO[i].getSysroDetailObjectOraseq() == newROOraseq){
                    appMng.postToastNotificationLB("This inspection item is already linked to the current parent object.");
                    return "";
                }      
            }
                newRO[0].setSysroMasterObjectOraseq(editItem.getPmpldOraseq());
                newRO[0].loadMoreData();                  
                editItem.getSysrelatedObjectsService().addRows(Arrays.asList(newRO));
                return "editPunchlistItem";
                }  
            }
              return "editPunchlistItem";
        } catch (Exception e) {
            e.printStackTrace();
            // Every path except a duplicate link or multiselect returns "editPunchlistItem",
            // including this exception path.
            return "editPunchlistItem";
        }

    }

    public void setItemCreateMode(boolean itemCreateMode) {
        boolean oldItemCreateMode = this.itemCreateMode;

        this.itemCreateMode = itemCreateMode;
        // Fired so pages bound to itemCreateMode refresh whenever it changes.
        propertyChangeSupport.firePropertyChange("itemCreateMode", oldItemCreateMode, itemCreateMode);;
    }

    public boolean isItemCreateMode() {
        return itemCreateMode;
    }

    public AttachmentService getAttachmentService () {
        return sysrelateddocVView;
    }
    public Job generateJob(boolean childUpdated) throws JSONException {
        // When childUpdated is true, the handler receives null instead of this punch list. The job
        // identifier is the oraseq as a string, and for oraseq 42 the request body is
        // {"oraseq":"42"}, with the number quoted.
        PunchlistSyncHandler jobHandler  = new PunchlistSyncHandler(childUpdated?null:this);
        Job theJob  = new Job<>(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(getPmplOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\""+getPmplOraseq()+"\"}"));
        theJob.isUrgent();
        return theJob;
    }

    public void updateChildren(Punchlist newPunchlist) throws Exception  {
        // Re-keys children to newPunchlist's oraseq in this order: attachments, notes, items. An
        // exception stops the remaining steps and is passed to the caller.
        updateAttachments(newPunchlist);
        updateNotesOraseq(newPunchlist);
        updateItemOraseq(newPunchlist);
    }

    public void updateNotesOraseq(Punchlist newPunchlist) throws Exception  {
          // Each note gets the set-clause " PmnObjectOraseq = <new oraseq>", and the code waits
          // for each update before moving to the next note.
          for (int i = 0; i < getPmnotesView().length; i++) {
              Future f = getPmnotesView()[i].updateRow(" PmnObjectOraseq = " +
                      newPunchlist.getPmplOraseq());
              if(f != null){
                  f.get();
                  }
              }
      }

      public void updateItemOraseq(Punchlist newPunchlist) throws Exception  {
            // Each item's parent oraseq is set to the new punch list's value. Every loop test and
            // element access calls getPunchlistDet again, which re-sorts and resets the page flag.
            for (int i = 0; i < getPunchlistDet().length; i++) {
                Future f = getPunchlistDet()[i].updateRow(" PmpldPmplOraseq = " +
                        newPunchlist.getPmplOraseq());
                if(f != null){
                    f.get();
                    }
                }
        }

    public boolean updateAttachments(Punchlist newPunchlist) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, InterruptedException, ExecutionException {
          // The attachment service is called only when attachments exist; otherwise the result is
          // false. The service receives the new oraseq first and the current oraseq second.
          if(getAttachmentService().getAttachments().size() > 0){
              return sysrelateddocVView.updateAttachments(Long.valueOf(newPunchlist.getPmplOraseq()), Long.valueOf(getPmplOraseq()));
          }
          return false;
    }

    public void sendReportEmail() {
        // The object type is "PMPL" with a null subtype and the file name "Inspection". A "%" code
        // is sent as an empty object id.
        long objOraseq = this.getPmplOraseq();
        String subType = null;
        String objectTypeFileName = "Inspection";
        String objectId = "%".equals(this.getPmplCode()) ? "" : this.getPmplCode();
        ArrayList reportParamList = this.generateReportParameters();
        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("objectType");
            pnames.add("subType");
            pnames.add("objectOraseq");
            pnames.add("reportParamList");
            pnames.add("objectTypeFileName");
            pnames.add("objectId");
            params.add("PMPL");
            params.add(subType);
            params.add(objOraseq);
            params.add(reportParamList);
            params.add(objectTypeFileName);
            params.add(objectId);
            ptypes.add(String.class);
            ptypes.add(String.class);
            ptypes.add(long.class);
            ptypes.add(ArrayList.class);
            ptypes.add(String.class);
            ptypes.add(String.class);
            // The names, values and types lists line up by index, six entries each. Any failure is
            // only printed.
            AdfmfJavaUtilities.invokeDataControlMethod("ReportService", null, "showEmailReportFeature", pnames, params,
                                                       ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Package-private. Item oraseqs are joined by commas, so items 11 and 12 give "11,12" and no
     * items give an empty string. The project oraseq is turned into a string by concatenation.
     */
    ArrayList<ReportParameter> generateReportParameters(){
        ArrayList<ReportParameter> paramList = new ArrayList<ReportParameter>();
        String compCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode();
        ReportParameter rp1 = new ReportParameter("P_COMP_CODE", compCode);
        paramList.add(rp1);
        ReportParameter rp2 = new ReportParameter("P_PROJ_ORASEQ", ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getOraseq() + "");
        paramList.add(rp2);
        String itemOraseqs = getPunchlistItemService().getRows().stream().map(item -> String.valueOf(item.getPmpldOraseq())).collect(Collectors.joining(","));
        ReportParameter rp3 = new ReportParameter("P_PMPLI_ORASEQS", itemOraseqs);
        paramList.add(rp3);
        return paramList;
    }
    
    public boolean isSubmitted(){
        // Returns true only when the status equals "SUBMITTED" exactly; null and empty statuses
        // return false.
        if(this.pmplRecordStatus != null && !this.pmplRecordStatus.isEmpty() && pmplRecordStatus.equals("SUBMITTED")){
            return true;
        }
        return false;
    }
    
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport; 
        this.providerChangeSupport = providerChangeSupport;
        // The change event is fired through propertyChangeSupport, not through the provider
        // support being replaced.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);;
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }
    
    @Override
    public void copyFrom(Entity e) {
        // The base class copies first, then itemCreateMode is copied. A non-Punchlist argument
        // throws ClassCastException after the base copy has already run.
        super.copyFrom(e);
        Punchlist p = (Punchlist)e;
        this.setItemCreateMode(p.isItemCreateMode());
    }
}
