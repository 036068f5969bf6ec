/*
 * Represents one issue record from the DMISSUE table, together with its attachments, issue notes,
 * related objects and distribution (CC) entries, which live in four child services held by the
 * record. Setters fire property-change events so bound UI elements refresh. Rows are read through
 * SQL built by getSelectSqlWithJoin, which joins contact names, location code, an attachment
 * marker and optional custom-field values onto the base columns. Values are written by addValuesTo
 * in rowDefinition order. Saving runs validate, then an atomic local save operation, then an
 * upload job when a connection exists. selectChild must run after the issue oraseq is set, because
 * each child search is keyed on it.
 */
package ca.obnelio.pm.field.issues.record;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.UserType;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.model.Lov;
import ca.obnelio.maf.model.ValidLov;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.attachments.service.Sysrelobjects;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.distribution.record.Distribution;
import ca.obnelio.pm.field.distribution.service.DistributionListService;
import ca.obnelio.pm.field.distribution.service.DistributionService;
import ca.obnelio.pm.field.drawingslocation.entity.DrawingsLocation;
import ca.obnelio.pm.field.drawingslocation.service.DrawingsLocationService;
import ca.obnelio.pm.field.issues.IssueSyncJobHandler;
import ca.obnelio.pm.field.issues.dataControl.IssueNoteService;
import ca.obnelio.pm.field.issues.dataControl.IssueService;
import ca.obnelio.pm.field.issues.dataControl.IssueSeverityService;
import ca.obnelio.pm.field.issues.dataControl.IssueTypeService;
import ca.obnelio.pm.field.issues.job.IssueSaveAndSubmit;
import ca.obnelio.pm.field.issues.util.DocumentChangeIssueRefreshListener;
import ca.obnelio.pm.field.notes.entity.SubNote;
import ca.obnelio.pm.field.projects.entity.PmProjectEntity;
import ca.obnelio.pm.field.projects.service.PmProjectService;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxTreeBinding;
import oracle.adfmf.dc.bean.ConcreteJavaBeanObject;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONDeserializable;
import oracle.adfmf.framework.api.PostJSONSerializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

import sync.SyncFunctions;

/**
 * Comparable orders issues by sync flag for list display. The JSON interfaces pair with modifyJSON
 * for outgoing data and fromJSON for incoming data.
 */
public class Issue extends EntityWithDefinition implements Comparable<Issue>, PostJSONSerializable, JSONDeserializable{
    /**
     * Upper-case field name; its setter still reports the property as "dmiIssueId".
     */
    private String DmiIssueId;
    private String dmiTitle;
    private String dmiCompCode;
    private Long dmiProjOraseq;
    private Timestamp dmiDate;
    private String dmiPartnCode;
    private String dmiPartnTypeCode;
    private String dmiContactCode;
    /**
     * Not a DMISSUE column value on read: the select SQL replaces it with the sender's first and
     * last name from the B join.
     */
    private transient String dmiContactName;
    private String dmiStatusCode;
    private String dmiPriorityCode;
    private String dmiTypeCode;
    private String dmiDescription;
    private String dmiResolution;
    private String dmiClvValueCode1;
    private String dmiClvValueCode2;
    private String dmiClvValueCode3;
    private String dmiClvValueCode4;
    private String dmiClvValueCode5;
    private String dmiClvValueCode6;
    private String dmiCreatedByObjType;
    private Long dmiCreatedByObjOraseq;
    private Long dmiIssueOraseq;
    private String dmiToPartnCode;
    private String dmiToPartnTypeCode;
    private String dmiToContactCode;
    /**
     * Filled on read from the C join as the recipient's "first last" name.
     */
    private transient String dmiToContactName;
    private Timestamp dmiDueDate;
    private String dmiRecordStatus;
    private String dmiSuggestion;
    private Timestamp dmiIuCreateDate;
    private Timestamp dmiIuUpdateDate;
    /**
     * On read this holds E.SysrdObjectType from the attachment join, or null when there is none;
     * getDmiHasAttachment then falls back to an attachment count.
     */
    private transient String dmiHasAttachment;
    private String dmiRespComment;
    private String dmiRespContactCode;
    private String dmiRespPartnCode;
    private String dmiRespPartnTypeCode;
    /**
     * Filled on read from the D join as the responsible contact's full name.
     */
    private transient String dmiRespContactName;
    /**
     * Drives compareTo ordering and the "Updating" divider; updateIssue resets it to null.
     */
    private transient String dmiSYNC_FLAG;
    /**
     * Not part of rowDefinition, so addValuesTo never writes it; fromJSON does read it.
     */
    private String headTitle;
    /**
     * Not listed in rowDefinition and never bound in addValuesTo.
     */
    private String searchFlagcolor;
    private Timestamp dmiGlobalUpdateDate;
    private String vuuid;
    private Long dmiLocationOraseq;
    /**
     * Filled on read from the G join on PmDrawingsLocation as PmdlCode.
     */
    private transient String dmiLocationCode;
    
    /**
     * Backing services for the four child collections; accessChildArray returns them, and the
     * array getters and setters wrap their rows.
     */
    private IssueNoteService dmissuenoteVView;
    private AttachmentService sysrelateddocVView;
    private DistributionService pmdistributionView;
    private Sysrelobjects sysrelobjectsVView;
    
    private transient IssueNoteService issueNoteService;
    private transient AttachmentService attachmentService;
    private transient DistributionService distributionService;
    /**
     * Column names in bind order: for positions 1 through 42 the index of a name here equals the
     * parameter index used in addValuesTo, e.g. DmiIssueOraseq is 23rd and bound at 23. Keep both
     * in step when adding a column.
     */
    private String[] rowDefinition = {
        "DmiIssueId",
        "DmiTitle",
        "DmiCompCode",
        "DmiProjOraseq",
        "DmiDate",
        "DmiPartnCode",
        "DmiPartnTypeCode",
        "DmiContactCode",
        "DmiContactName",
        "DmiStatusCode",
        "DmiPriorityCode",
        "DmiTypeCode",
        "DmiDescription",
        "DmiResolution",
        "DmiClvValueCode1",
        "DmiClvValueCode2",
        "DmiClvValueCode3",
        "DmiClvValueCode4",
        "DmiClvValueCode5",
        "DmiClvValueCode6",
        "DmiCreatedByObjType",
        "DmiCreatedByObjOraseq",
        "DmiIssueOraseq",
        "DmiToPartnCode",
        "DmiToPartnTypeCode",
        "DmiToContactCode",
        "DmiToContactName",
        "DmiDueDate",
        "DmiRecordStatus",
        "DmiSuggestion",
        "DmiIuCreateDate",
        "DmiIuUpdateDate",
        "DmiHasAttachment",
        "DmiRespComment",
        "DmiRespContactCode",
        "DmiRespPartnCode",
        "DmiRespPartnTypeCode",
        "DmiRespContactName",
        "DmiSYNC_FLAG",
        "DmiGlobalUpdateDate",
        "Vuuid",
        "DmiLocationOraseq",
        "DmiLocationCode"
    };

    /**
     * Same order as the two units built in generateEntity: project oraseq first, then issue
     * oraseq.
     */
    private String[] primaryKeys = {"DmiProjOraseq", "DmiIssueOraseq"};
    /**
     * Read once per instance from the authenticated user's default project; setCC passes it on.
     * Long.parseLong throws when that value is not a decimal number, which fails construction.
     */
    private long projOraseq =
        Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
    /**
     * Every firePropertyChange in this class goes through this object, so replacing it via
     * setPropertyChangeSupport moves all listeners' source.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Bare constructor with empty child services and no defaults or oraseq; fromJSON and
     * getSelectSqlWithJoin use it as a blank instance.
     */
    public Issue() {
        super();
        this.sysrelateddocVView = new AttachmentService();
        this.pmdistributionView = new DistributionService();
        this.sysrelobjectsVView = new Sysrelobjects();
        this.dmissuenoteVView = new IssueNoteService();
    }
    
    /**
     * Builds a new issue for the given project: requests a fresh oraseq and fills sender, company,
     * dates, status, priority and type defaults. The parameter shadows the projOraseq field, which
     * keeps the default-project value.
     */
    public Issue(long projOraseq) {
        super();
        this.sysrelateddocVView = new AttachmentService();
        this.pmdistributionView = new DistributionService();
        this.dmissuenoteVView = new IssueNoteService();
        this.sysrelobjectsVView = new Sysrelobjects();
        String userPartnCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String userPartnTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
        String userContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
        String compCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode();
        // A new oraseq is taken before anything else so that the primary key is set for later
        // saves and child searches.
        setDmiIssueOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
        setDmiProjOraseq(projOraseq);
        setDmiContactCode(userContactCode);
        setDmiPartnCode(userPartnCode);
        setDmiPartnTypeCode(userPartnTypeCode);
        setDmiCompCode(compCode);
        ContactsService contactsService = new ContactsService();
        // Looks up the sender's project contact row so the display name can be shown before the
        // issue is ever read back through the joined select.
        contactsService.selectRows(" WHERE PmpcContactCode='"+ userContactCode +"' AND PmpcPartnCode='"+ userPartnCode +"' AND PmpcPartnTypeCode='"+ userPartnTypeCode +"' AND PmpcProjOraseq=" + projOraseq);
        // With no matching contact the name stays null; with several matches only the first row's
        // name is used.
        if(contactsService.getRows().size() > 0){
            String fullName = contactsService.getRow(0).getPmpcFirstName() + " " + contactsService.getRows().get(0).getPmpcLastName();
            setDmiContactName(fullName);
        }
        // The creation date is the current time formatted with SyncFunctions.dateFormat and parsed
        // back by Timestamp.valueOf, so it carries only the precision that format keeps.
        setDmiDate(Timestamp.valueOf(SyncFunctions.getCurrentTimeStamp(SyncFunctions.dateFormat)));
        // Due date comes from the project's review period; see getRequiredDate.
        setDmiDueDate(getRequiredDate());
        setDmiStatusCode("N");
        IssueSeverityService iss = (IssueSeverityService)AdfmfJavaUtilities.getDataControlProvider("IssueSeverityService");
        // Priority defaults to code "4" only when the severity data control has any rows;
        // otherwise it stays null.
        setDmiPriorityCode(iss.getRows().size() > 0 ? "4" : null);
        IssueTypeService its = (IssueTypeService)AdfmfJavaUtilities.getDataControlProvider("IssueTypeService");
        // Type defaults to the first row's type code, or null when the type list is empty.
        setDmiTypeCode(its.getRows().size() > 0? its.getRow(0).getDmitTypeCode() : null);
    }
    
    /**
     * Replaces all related-object rows with the given array's contents; no property change is
     * fired here.
     */
    public void setSysrelobjectsVView(Sysrelobject[] sysrelobjectsVView) {
        this.sysrelobjectsVView.clearRows();
        // Copied into an ArrayList because Arrays.asList returns a fixed-size view, and the
        // service receives a list it may change.
        List<Sysrelobject> array = new ArrayList<Sysrelobject>(Arrays.asList(sysrelobjectsVView));
        this.sysrelobjectsVView.setRows(array);
    }

    public Sysrelobject[] getSysrelobjectsVView() {
        return this.sysrelobjectsVView.getRowsArray();
    }

    /**
     * Like the other field setters, keeps the old value so listeners get both values in the change
     * event.
     */
    public void setDmiIssueId(String dmiIssueId) {
        String oldDmiIssueId = this.DmiIssueId;
        this.DmiIssueId = dmiIssueId;
        propertyChangeSupport.firePropertyChange("dmiIssueId", oldDmiIssueId, dmiIssueId);
    }

    public String getDmiIssueId() {
        return this.DmiIssueId;
    }

    public void setDmiTitle(String dmiTitle) {
        String oldDmiTitle = this.dmiTitle;
        this.dmiTitle = dmiTitle;
        propertyChangeSupport.firePropertyChange("dmiTitle", oldDmiTitle, dmiTitle);
    }

    public String getDmiTitle() {
        return this.dmiTitle;
    }

    public void setDmiCompCode(String dmiCompCode) {
        String oldDmiCompCode = this.dmiCompCode;
        this.dmiCompCode = dmiCompCode;
        propertyChangeSupport.firePropertyChange("dmiCompCode", oldDmiCompCode, dmiCompCode);
    }

    public String getDmiCompCode() {
        return this.dmiCompCode;
    }

    /**
     * Part of the primary key and of generateEntity; changing it on a stored issue changes which
     * row the key points to.
     */
    public void setDmiProjOraseq(Long dmiProjOraseq) {
        Long oldDmiProjOraseq = this.dmiProjOraseq;
        this.dmiProjOraseq = dmiProjOraseq;
        propertyChangeSupport.firePropertyChange("dmiProjOraseq", oldDmiProjOraseq, dmiProjOraseq);
    }

    public Long getDmiProjOraseq() {
        return this.dmiProjOraseq;
    }

    public void setDmiDate(Timestamp dmiDate) {
        Timestamp oldDmiDate = this.dmiDate;
        this.dmiDate = dmiDate;
        propertyChangeSupport.firePropertyChange("dmiDate", oldDmiDate, dmiDate);
    }

    public Timestamp getDmiDate() {
        return this.dmiDate;
    }

    public void setDmiPartnCode(String dmiPartnCode) {
        String oldDmiPartnCode = this.dmiPartnCode;
        this.dmiPartnCode = dmiPartnCode;
        propertyChangeSupport.firePropertyChange("dmiPartnCode", oldDmiPartnCode, dmiPartnCode);
    }

    public String getDmiPartnCode() {
        return this.dmiPartnCode;
    }

    public void setDmiPartnTypeCode(String dmiPartnTypeCode) {
        String oldDmiPartnTypeCode = this.dmiPartnTypeCode;
        this.dmiPartnTypeCode = dmiPartnTypeCode;
        propertyChangeSupport.firePropertyChange("dmiPartnTypeCode", oldDmiPartnTypeCode, dmiPartnTypeCode);
    }

    public String getDmiPartnTypeCode() {
        return this.dmiPartnTypeCode;
    }

    public void setDmiContactCode(String dmiContactCode) {
        String oldDmiContactCode = this.dmiContactCode;
        this.dmiContactCode = dmiContactCode;
        propertyChangeSupport.firePropertyChange("dmiContactCode", oldDmiContactCode, dmiContactCode);
    }

    public String getDmiContactCode() {
        return this.dmiContactCode;
    }

    public void setDmiContactName(String dmiContactName) {
        String oldDmiContactName = this.dmiContactName;
        this.dmiContactName = dmiContactName;
        propertyChangeSupport.firePropertyChange("dmiContactName", oldDmiContactName, dmiContactName);
    }

    public String getDmiContactName() {
        return this.dmiContactName;
    }

    /**
     * The second constructor sets this to "N" for new issues.
     */
    public void setDmiStatusCode(String dmiStatusCode) {
        String oldDmiStatusCode = this.dmiStatusCode;
        this.dmiStatusCode = dmiStatusCode;
        propertyChangeSupport.firePropertyChange("dmiStatusCode", oldDmiStatusCode, dmiStatusCode);
    }

    public String getDmiStatusCode() {
        return this.dmiStatusCode;
    }

    public void setSearchFlagcolor(String searchFlagcolor) {
        String oldSearchFlagcolor = this.searchFlagcolor;
        this.searchFlagcolor = searchFlagcolor;
        propertyChangeSupport.firePropertyChange("searchFlagcolor", oldSearchFlagcolor, searchFlagcolor);
    }

    public String getSearchFlagcolor() {
        return this.searchFlagcolor;
    }

    public void setDmiPriorityCode(String dmiPriorityCode) {
        String oldDmiPriorityCode = this.dmiPriorityCode;
        this.dmiPriorityCode = dmiPriorityCode;
        propertyChangeSupport.firePropertyChange("dmiPriorityCode", oldDmiPriorityCode, dmiPriorityCode);
    }

    public String getDmiPriorityCode() {
        return this.dmiPriorityCode;
    }

    public void setDmiTypeCode(String dmiTypeCode) {
        String oldDmiTypeCode = this.dmiTypeCode;
        this.dmiTypeCode = dmiTypeCode;
        propertyChangeSupport.firePropertyChange("dmiTypeCode", oldDmiTypeCode, dmiTypeCode);
    }

    public String getDmiTypeCode() {
        return this.dmiTypeCode;
    }

    public void setDmiDescription(String dmiDescription) {
        String oldDmiDescription = this.dmiDescription;
        this.dmiDescription = dmiDescription;
        propertyChangeSupport.firePropertyChange("dmiDescription", oldDmiDescription, dmiDescription);
    }

    public String getDmiDescription() {
        return this.dmiDescription;
    }

    public void setDmiResolution(String dmiResolution) {
        String oldDmiResolution = this.dmiResolution;
        this.dmiResolution = dmiResolution;
        propertyChangeSupport.firePropertyChange("dmiResolution", oldDmiResolution, dmiResolution);
    }

    public String getDmiResolution() {
        return this.dmiResolution;
    }

    public void setDmiClvValueCode1(String dmiClvValueCode1) {
        String oldDmiClvValueCode1 = this.dmiClvValueCode1;
        this.dmiClvValueCode1 = dmiClvValueCode1;
        propertyChangeSupport.firePropertyChange("dmiClvValueCode1", oldDmiClvValueCode1, dmiClvValueCode1);
    }

    public String getDmiClvValueCode1() {
        return this.dmiClvValueCode1;
    }

    public void setDmiClvValueCode2(String dmiClvValueCode2) {
        String oldDmiClvValueCode2 = this.dmiClvValueCode2;
        this.dmiClvValueCode2 = dmiClvValueCode2;
        propertyChangeSupport.firePropertyChange("dmiClvValueCode2", oldDmiClvValueCode2, dmiClvValueCode2);
    }

    public String getDmiClvValueCode2() {
        return this.dmiClvValueCode2;
    }

    public void setDmiClvValueCode3(String dmiClvValueCode3) {
        String oldDmiClvValueCode3 = this.dmiClvValueCode3;
        this.dmiClvValueCode3 = dmiClvValueCode3;
        propertyChangeSupport.firePropertyChange("dmiClvValueCode3", oldDmiClvValueCode3, dmiClvValueCode3);
    }

    public String getDmiClvValueCode3() {
        return this.dmiClvValueCode3;
    }

    public void setDmiClvValueCode4(String dmiClvValueCode4) {
        String oldDmiClvValueCode4 = this.dmiClvValueCode4;
        this.dmiClvValueCode4 = dmiClvValueCode4;
        propertyChangeSupport.firePropertyChange("dmiClvValueCode4", oldDmiClvValueCode4, dmiClvValueCode4);
    }

    public String getDmiClvValueCode4() {
        return this.dmiClvValueCode4;
    }

    public void setDmiClvValueCode5(String dmiClvValueCode5) {
        String oldDmiClvValueCode5 = this.dmiClvValueCode5;
        this.dmiClvValueCode5 = dmiClvValueCode5;
        propertyChangeSupport.firePropertyChange("dmiClvValueCode5", oldDmiClvValueCode5, dmiClvValueCode5);
    }

    public String getDmiClvValueCode5() {
        return this.dmiClvValueCode5;
    }

    public void setDmiClvValueCode6(String dmiClvValueCode6) {
        String oldDmiClvValueCode6 = this.dmiClvValueCode6;
        this.dmiClvValueCode6 = dmiClvValueCode6;
        propertyChangeSupport.firePropertyChange("dmiClvValueCode6", oldDmiClvValueCode6, dmiClvValueCode6);
    }

    public String getDmiClvValueCode6() {
        return this.dmiClvValueCode6;
    }

    public void setDmiCreatedByObjType(String dmiCreatedByObjType) {
        String oldDmiCreatedByObjType = this.dmiCreatedByObjType;
        this.dmiCreatedByObjType = dmiCreatedByObjType;
        propertyChangeSupport.firePropertyChange("dmiCreatedByObjType", oldDmiCreatedByObjType,
                                                 dmiCreatedByObjType);
    }

    public String getDmiCreatedByObjType() {
        return this.dmiCreatedByObjType;
    }

    public void setDmiCreatedByObjOraseq(Long dmiCreatedByObjOraseq) {
        Long oldDmiCreatedByObjOraseq = this.dmiCreatedByObjOraseq;
        this.dmiCreatedByObjOraseq = dmiCreatedByObjOraseq;
        propertyChangeSupport.firePropertyChange("dmiCreatedByObjOraseq", oldDmiCreatedByObjOraseq,
                                                 dmiCreatedByObjOraseq);
    }

    public Long getDmiCreatedByObjOraseq() {
        return this.dmiCreatedByObjOraseq;
    }

    /**
     * The issue oraseq is the key for every child search, delete and sync job in this class, so it
     * must be set before selectChild, deleteAllChildrenRecords or generateJob.
     */
    public void setDmiIssueOraseq(Long dmiIssueOraseq) {
        Long oldDmiIssueOraseq = this.dmiIssueOraseq;
        this.dmiIssueOraseq = dmiIssueOraseq;
        propertyChangeSupport.firePropertyChange("dmiIssueOraseq", oldDmiIssueOraseq, dmiIssueOraseq);
    }

    public Long getDmiIssueOraseq() {
        return this.dmiIssueOraseq;
    }

    public void setDmiToPartnCode(String dmiToPartnCode) {
        String oldDmiToPartnCode = this.dmiToPartnCode;
        this.dmiToPartnCode = dmiToPartnCode;
        propertyChangeSupport.firePropertyChange("dmiToPartnCode", oldDmiToPartnCode, dmiToPartnCode);
    }

    public String getDmiToPartnCode() {
        return this.dmiToPartnCode;
    }

    public void setDmiToPartnTypeCode(String dmiToPartnTypeCode) {
        String oldDmiToPartnTypeCode = this.dmiToPartnTypeCode;
        this.dmiToPartnTypeCode = dmiToPartnTypeCode;
        propertyChangeSupport.firePropertyChange("dmiToPartnTypeCode", oldDmiToPartnTypeCode, dmiToPartnTypeCode);
    }

    public String getDmiToPartnTypeCode() {
        return this.dmiToPartnTypeCode;
    }

    public void setDmiToContactCode(String dmiToContactCode) {
        String oldDmiToContactCode = this.dmiToContactCode;
        this.dmiToContactCode = dmiToContactCode;
        propertyChangeSupport.firePropertyChange("dmiToContactCode", oldDmiToContactCode, dmiToContactCode);
    }

    public String getDmiToContactCode() {
        return this.dmiToContactCode;
    }

    /**
     * Besides setting the recipient name, copies it to the responsible contact name and then tries
     * to make the responsible contact the entry at #{viewScope.contactIndex} in
     * ContactsProjectPartnerService.
     */
    public void setDmiToContactName(String dmiToContactName) {
        String oldDmiToContactName = this.dmiToContactName;
        this.dmiToContactName = dmiToContactName;
        propertyChangeSupport.firePropertyChange("dmiToContactName", oldDmiToContactName, dmiToContactName);
        
        // Default responsibility to the same contact
        setDmiRespContactName(dmiToContactName);
        
        // Update the actual responsible person object 
        try {      
          // Any failure here (no EL value, a non-numeric value, or an index outside the contact
          // array) is caught and leaves the responsible codes as they were.
          int index = Integer.parseInt(AdfmfJavaUtilities.getELValue("#{viewScope.contactIndex}").toString());
          ContactsProjectPartnerService cdc = (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");        
          ContactEntity c = cdc.getContacts()[index];
          setRespContact(c);
        
        }
        catch(Exception ex)
        {}
    }

    public String getDmiToContactName() {
        return this.dmiToContactName;
    }

    public void setDmiDueDate(Timestamp dmiDueDate) {
        Timestamp oldDmiDueDate = this.dmiDueDate;
        this.dmiDueDate = dmiDueDate;
        propertyChangeSupport.firePropertyChange("dmiDueDate", oldDmiDueDate, dmiDueDate);
    }

    public Timestamp getDmiDueDate() {
        return this.dmiDueDate;
    }

    /**
     * Holds "PENDING" or "SUBMITTED" after save or submit; isCanEditIssue and isSubmitted test
     * these values.
     */
    public void setDmiRecordStatus(String dmiRecordStatus) {
        String oldDmiRecordStatus = this.dmiRecordStatus;
        this.dmiRecordStatus = dmiRecordStatus;
        propertyChangeSupport.firePropertyChange("dmiRecordStatus", oldDmiRecordStatus, dmiRecordStatus);
    }

    public String getDmiRecordStatus() {
        return this.dmiRecordStatus;
    }

    public void setDmiSuggestion(String dmiSuggestion) {
        String oldDmiSuggestion = this.dmiSuggestion;
        this.dmiSuggestion = dmiSuggestion;
        propertyChangeSupport.firePropertyChange("dmiSuggestion", oldDmiSuggestion, dmiSuggestion);
    }

    public String getDmiSuggestion() {
        return this.dmiSuggestion;
    }

    public void setDmiIuCreateDate(Timestamp dmiIuCreateDate) {
        Timestamp oldDmiIuCreateDate = this.dmiIuCreateDate;
        this.dmiIuCreateDate = dmiIuCreateDate;
        propertyChangeSupport.firePropertyChange("dmiIuCreateDate", oldDmiIuCreateDate, dmiIuCreateDate);
    }

    public Timestamp getDmiIuCreateDate() {
        return this.dmiIuCreateDate;
    }

    public void setDmiIuUpdateDate(Timestamp dmiIuUpdateDate) {
        Timestamp oldDmiIuUpdateDate = this.dmiIuUpdateDate;
        this.dmiIuUpdateDate = dmiIuUpdateDate;
        propertyChangeSupport.firePropertyChange("dmiIuUpdateDate", oldDmiIuUpdateDate, dmiIuUpdateDate);
    }

    public Timestamp getDmiIuUpdateDate() {
        return this.dmiIuUpdateDate;
    }

    public void setDmiHasAttachment(String dmiHasAttachment) {
        String oldDmiHasAttachment = this.dmiHasAttachment;
        this.dmiHasAttachment = dmiHasAttachment;
        propertyChangeSupport.firePropertyChange("dmiHasAttachment", oldDmiHasAttachment, dmiHasAttachment);
    }

    /**
     * Computes the value once when it is null, as the attachment count in string form, e.g. two
     * attachments give "2", and caches it in the field; later changes to the attachments do not
     * update it until the setter runs.
     */
    public String getDmiHasAttachment() {
          if(dmiHasAttachment == null){
            dmiHasAttachment = String.valueOf(getSysrelateddocVView().length);
        }
        return dmiHasAttachment;
    }

    public void setDmiLocationCode(String dmiLocationCode) {
        String oldDmiLocationCode = this.dmiLocationCode;
        this.dmiLocationCode = dmiLocationCode;
        propertyChangeSupport.firePropertyChange("dmiLocationCode", oldDmiLocationCode, dmiLocationCode);
    }

    public String getDmiLocationCode() {
        return this.dmiLocationCode;
    }

    public void setDmiRespComment(String dmiRespComment) {
        String oldDmiRespComment = this.dmiRespComment;
        this.dmiRespComment = dmiRespComment;
        propertyChangeSupport.firePropertyChange("dmiRespComment", oldDmiRespComment, dmiRespComment);
    }

    public String getDmiRespComment() {
        return this.dmiRespComment;
    }

    public void setDmiRespContactCode(String dmiRespContactCode) {
        String oldDmiRespContactCode = this.dmiRespContactCode;
        this.dmiRespContactCode = dmiRespContactCode;
        propertyChangeSupport.firePropertyChange("dmiRespContactCode", oldDmiRespContactCode, dmiRespContactCode);
    }

    public String getDmiRespContactCode() {
        return this.dmiRespContactCode;
    }

    public void setDmiRespPartnCode(String dmiRespPartnCode) {
        String oldDmiRespPartnCode = this.dmiRespPartnCode;
        this.dmiRespPartnCode = dmiRespPartnCode;
        propertyChangeSupport.firePropertyChange("dmiRespPartnCode", oldDmiRespPartnCode, dmiRespPartnCode);
    }

    public String getDmiRespPartnCode() {
        return this.dmiRespPartnCode;
    }

    public void setDmiRespPartnTypeCode(String dmiRespPartnTypeCode) {
        String oldDmiRespPartnTypeCode = this.dmiRespPartnTypeCode;
        this.dmiRespPartnTypeCode = dmiRespPartnTypeCode;
        propertyChangeSupport.firePropertyChange("dmiRespPartnTypeCode", oldDmiRespPartnTypeCode,
                                                 dmiRespPartnTypeCode);
    }

    public String getDmiRespPartnTypeCode() {
        return this.dmiRespPartnTypeCode;
    }

    public void setDmiRespContactName(String dmiRespContactName) {
        String oldDmiRespContactName = this.dmiRespContactName;
        this.dmiRespContactName = dmiRespContactName;
        propertyChangeSupport.firePropertyChange("dmiRespContactName", oldDmiRespContactName, dmiRespContactName);
    }

    public String getDmiRespContactName() {
        return this.dmiRespContactName;
    }

    /**
     * Read by fromJSON but not part of rowDefinition, so it is not stored by addValuesTo.
     */
    public void setHeadTitle(String headTitle) {
        String oldHeadTitle = this.headTitle;
        this.headTitle = headTitle;
        propertyChangeSupport.firePropertyChange("headTitle", oldHeadTitle, headTitle);
    }

    public String getHeadTitle() {
        return this.headTitle;
    }

    public void setDmiGlobalUpdateDate(Timestamp dmiGlobalUpdateDate) {
        Timestamp oldDmiGlobalUpdateDate = this.dmiGlobalUpdateDate;
        this.dmiGlobalUpdateDate = dmiGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("dmiGlobalUpdateDate", oldDmiGlobalUpdateDate, dmiGlobalUpdateDate);
    }

    public Timestamp getDmiGlobalUpdateDate() {
        return this.dmiGlobalUpdateDate;
    }

    public void setVuuid(String vuuid) {
        String oldVuuid = this.vuuid;
        this.vuuid = vuuid;
        propertyChangeSupport.firePropertyChange("vuuid", oldVuuid, vuuid);
    }

    public String getVuuid() {
        return this.vuuid;
    }

    public void setDmiLocationOraseq(Long dmiLocationOraseq) {
        Long oldDmiLocationOraseq = this.dmiLocationOraseq;
        this.dmiLocationOraseq = dmiLocationOraseq;
        propertyChangeSupport.firePropertyChange("dmiLocationOraseq", oldDmiLocationOraseq, dmiLocationOraseq);
    }
        
    public Long getDmiLocationOraseq() {
        return this.dmiLocationOraseq;
    }

    /**
     * Set to null by updateIssue; compareTo sorts null flags after non-null ones.
     */
    public void setDmiSYNC_FLAG(String dmiSYNC_FLAG) {
        String oldDmiSYNC_FLAG = this.dmiSYNC_FLAG;
        this.dmiSYNC_FLAG = dmiSYNC_FLAG;
        propertyChangeSupport.firePropertyChange("dmiSYNC_FLAG", oldDmiSYNC_FLAG, dmiSYNC_FLAG);
    }

    public String getDmiSYNC_FLAG() {
        return this.dmiSYNC_FLAG;
    }
    
    /**
     * Same service instance as the one behind get/setDmissuenoteVView.
     */
    public IssueNoteService getIssueNoteService() {
        return this.dmissuenoteVView;
    }
    
    public Sysrelobjects getSysrelobjectsService() {
        return this.sysrelobjectsVView;
    }

    /**
     * Fires under the name "sysrelateddocVView" so bindings on the attachment array see the swap.
     * getDmiHasAttachment keeps any value it already cached.
     */
    public void setAttachmentService(AttachmentService attachmentService) {
        AttachmentService oldAttachmentService = this.sysrelateddocVView;
        this.sysrelateddocVView = attachmentService;
        propertyChangeSupport.firePropertyChange("sysrelateddocVView", oldAttachmentService, attachmentService);
    }

    public AttachmentService getAttachmentService() {
        return this.sysrelateddocVView;
    }

    public DistributionService getDistributionService() {
        return this.pmdistributionView;
    }

    /**
     * Clears the note service, then hands it a mutable copy of the array.
     */
    public void setDmissuenoteVView(IssueNote [] dmissuenoteVView) {
        this.dmissuenoteVView.clearRows();
        List<IssueNote> issueNotes = new ArrayList<IssueNote>(Arrays.asList(dmissuenoteVView));
        this.dmissuenoteVView.setRows(issueNotes);
    }

    public IssueNote [] getDmissuenoteVView() {
        return this.dmissuenoteVView.getRowsArray();
    }

    /**
     * Clears the attachment service and reloads it from a mutable copy of the array; no change
     * event fires.
     */
    public void setSysrelateddocVView(Attachment [] sysrelateddocVView) {
        this.sysrelateddocVView.clearRows();
        List<Attachment> attachments = new ArrayList<Attachment>(Arrays.asList( sysrelateddocVView));
        this.sysrelateddocVView.setRows(attachments);
    }

    public Attachment[] getSysrelateddocVView() {
        // Builds a new array sized from the service's attachment list on each call.
        return this.sysrelateddocVView.getAttachments().toArray(new Attachment[sysrelateddocVView.getAttachments().size()]);
    }
    
    /**
     * Delegates entirely to the distribution service's setRowsArray.
     */
    public void setPmdistributionView(Distribution[] pmdistributionView) {
        this.pmdistributionView.setRowsArray(pmdistributionView);
    }

    public Distribution[] getPmdistributionView() {
        return this.pmdistributionView.getRowsArray();
    }
  
    /**
     * Looks up the severity row whose single key unit is the priority code through the
     * IssueSeverityService data control. Returns "" when the row is not found or the call throws,
     * so callers always get a non-null string.
     */
    public String getSeverityDescription() {
        String result = "";
    
         try {
            // Find severity
            List pNames = new ArrayList();
            List pVals = new ArrayList();
            List pTypes = new ArrayList();
            // One-unit key because the severity row is looked up by priority code alone.
            EntityKey key = new EntityKey(1);
            key.setUnit(0, getDmiPriorityCode());
            pNames.add("key");
            pVals.add(key);
            pTypes.add(EntityKey.class);
    
            // invokeDataControlMethod passes these three parallel lists as the names, values and
            // types of getRow's arguments, so each index must line up.
            ConcreteJavaBeanObject severityBean = (ConcreteJavaBeanObject) AdfmfJavaUtilities.invokeDataControlMethod("IssueSeverityService", null, "getRow", pNames, pVals, pTypes);
            if (severityBean != null) {
                IssueSeverity severity = (IssueSeverity) severityBean.getInstance();
                result = severity.getDmipDesc();
            }
          } catch (Exception e) {
              System.out.println("Error retrieving severity description for issue with oraseq = " + getDmiIssueOraseq());
              e.printStackTrace();
          }
          
          return result;        
      }
    
      /**
       * Mirror of getSeverityDescription for the type code against IssueTypeService; "" when
       * nothing is found or on error.
       */
      public String getTypeDescription() {
        String result = "";
    
         try {
            // Find type
            List pNames = new ArrayList();
            List pVals = new ArrayList();
            List pTypes = new ArrayList();
            EntityKey key = new EntityKey(1);
            key.setUnit(0, getDmiTypeCode());
            pNames.add("key");
            pVals.add(key);
            pTypes.add(EntityKey.class);
    
            ConcreteJavaBeanObject typeBean = (ConcreteJavaBeanObject) AdfmfJavaUtilities.invokeDataControlMethod("IssueTypeService", null, "getRow", pNames, pVals, pTypes);
            if (typeBean != null) {
                IssueType type = (IssueType) typeBean.getInstance();
                result = type.getDmitDesc();
            }
          } catch (Exception e) {
              System.out.println("Error retrieving type description for issue with oraseq = " + getDmiIssueOraseq());
              e.printStackTrace();
          }
          
          return result;        
    }
    
    @Override
    public String tableName() {
        // "DMISSUE" also serves as the object type in the attachment and custom-field joins and in
        // setCC.
        return "DMISSUE";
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
     * Builds the two-unit key in the same order as primaryKeys.
     */
    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, getDmiProjOraseq());
        generatedKey.setUnit(1, getDmiIssueOraseq());
        return generatedKey;
    }

    /**
     * Plain select: no custom-field columns or join, and the attachment join stays optional.
     */
    @Override
    public String accessSelectSql(String prefix) {
         long defaultProjectOraseq =
             Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
         return getSelectSqlWithJoin(tableName(), defaultProjectOraseq,null,false,false);
    }
    
    /**
     * Adds fieldDef.size() custom-field columns plus the FieldValues join; when filterAtt is true
     * the attachment join becomes an inner join, so only issues with at least one live attachment
     * are returned.
     */
    @Override
    public String accessSelectSql(String prefix,boolean filterAtt,List<FieldDef> fieldDef) {
         long defaultProjectOraseq =
             Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
         return getSelectSqlWithJoin(tableName(), defaultProjectOraseq,fieldDef.size(),true,filterAtt);
    }
    
    /**
     * Custom-field columns and join like the overload above, but never restricted to issues with
     * attachments.
     */
    public String accessNonDefaultSelectSql(int fieldDefSize) {
         long defaultProjectOraseq =
             Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
         return getSelectSqlWithJoin(tableName(), defaultProjectOraseq,fieldDefSize,false,false);
    }


    /**
     * The event is fired on the new support object, so listeners registered only on the old one
     * are not told of the swap.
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
        propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Loads all four child collections for this issue's oraseq, then loads the notes' own children
     * once the note rows exist. The refresh listener is only installed when called on the primary
     * request thread.
     */
    @Override
    public void selectChild() {
        getAttachmentService().searchRows(String.valueOf(getDmiIssueOraseq()));   
        getIssueNoteService().searchRows(String.valueOf(getDmiIssueOraseq()));
        // Must follow searchRows on the note service, since it works on the rows that search just
        // loaded.
        getIssueNoteService().loadChildrenForRows();
        getDistributionService().searchRows(String.valueOf(getDmiIssueOraseq()));
        this.sysrelobjectsVView.searchRows(String.valueOf(getDmiIssueOraseq()));
        if (AdfmfJavaUtilities.isPrimaryRequestThread()){
            ApplicationManager.getCurrentApplicationManager().setRefreshListener(new DocumentChangeIssueRefreshListener(this));
        }
       
    }
    
    /**
     * Delegates to selectChild().
     */
    public void selectChild(boolean force) {
        selectChild();
    }
    
    /**
     * Reloads only the related objects, then lets each row fetch its extra data; attachments,
     * notes and distribution are left as they are.
     */
    public void reloadRelatedObjects(){
        this.sysrelobjectsVView.searchRows(String.valueOf(getDmiIssueOraseq()));
        for(Sysrelobject sro : getSysrelobjectsVView())
        {
            sro.loadMoreData();
        }
    }
    
    /**
     * Builds a WHERE clause that matches the trimmed text anywhere in the issue id or title,
     * within the default project, plus the user restriction clause. For example " O'Brien "
     * becomes "O''Brien" and yields DmiIssueId LIKE '%O''Brien%'.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        criteria = criteria.trim();
        // Escape single quotes so the search text stays inside the string literal
        criteria = criteria.replace("'", "''");
        long defaultProjectOraseq =  Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
        String whereClause = " WHERE (DmiIssueId LIKE '%"+ criteria +"%' OR DmiTitle LIKE '%"+ criteria +"%') AND DmiProjOraseq = "+defaultProjectOraseq;
        whereClause += getUserRestrictionsClause();
        return whereClause;
    }
    
    /**
     * Returns "" for internal users with the issue view role. Otherwise limits results to issues
     * the user sent, issues addressed to the user, or issues whose distribution rows name the
     * user's contact, partner and partner type.
     */
    public String getUserRestrictionsClause() {
      String currentuseruserPartnCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
      String currentuserContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
      String currentuseruserPartnTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
      UserType type = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUserType();
      // Read from the application preference scope; the cast assumes a Boolean is stored there.
      Boolean canViewIssue = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.issue.view}");
      String clause = "";
      //Bypass restrictions for users that have access to all issues
      if(!canViewIssue || type.equals(UserType.EXTERNAL)){
        clause = " AND (( DmiToPartnCode = '"+currentuseruserPartnCode+"' AND DmiToPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND DmiToContactCode = '"+currentuserContactCode+"')" + 
                 " OR ( DmiPartnCode = '"+currentuseruserPartnCode+"' AND DmiPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND DmiContactCode = '"+currentuserContactCode+"')" +
                 " OR  EXISTS (SELECT PmdistObjectOraseq FROM PMDISTRIBUTION WHERE DmiIssueOraseq = PmdistObjectOraseq" +
                 " AND PmdistContactCode = '"+currentuserContactCode+"' AND PmdistPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND PmdistPartnCode = '"+currentuseruserPartnCode+"'))";
      }
      
      return clause;
    }

    @Override
    public Service[] accessChildArray() {
        // Child services in the order attachments, notes, related objects, distribution.
        Service[] ents = { sysrelateddocVView, dmissuenoteVView, sysrelobjectsVView, pmdistributionView };
        return ents;
    }
    
    @Override
    public  String[] accessParentObjectOraseqField() {
        // Empty array: the issue itself has no parent object oraseq field.
        return new String[0];
    }
    
    /**
     * Starts from the A-prefixed attribute list of a blank Issue and swaps the computed columns
     * for join expressions. For example "A.DmiContactName" becomes "B.PmpcFirstName||'
     * '||B.PmpcLastName AS DmiContactName". The string replaces rely on that list containing these
     * exact A.-prefixed names.
     */
    private String getSelectSqlWithJoin(String subquery,long projOraseq,Integer fieldDefSize,boolean includePrefCheck,boolean filterAtt) {
            Issue is = new Issue();
            String sql = "SELECT " + is.accessCommaSeparatedAttributesWithTimes("A");
            sql = sql.replace("A.DmiContactName","B.PmpcFirstName||' '||B.PmpcLastName AS DmiContactName");
            sql = sql.replace("A.DmiToContactName","C.PmpcFirstName||' '||C.PmpcLastName AS DmiToContactName");
            sql = sql.replace("A.DmiRespContactName","D.PmpcFirstName||' '||D.PmpcLastName AS DmiRespContactName");
            sql = sql.replace("A.DmiHasAttachment", "E.SysrdObjectType  AS DmiHasAttachment");
            sql = sql.replace("A.DmiLocationCode", "G.PmdlCode  AS DmiLocationCode");
            // Custom-field columns are appended after the base columns, before FROM, so they
            // follow rowDefinition in the result set.
            if(fieldDefSize != null){
                sql += accessSelectField(fieldDefSize);
            }
            sql += " FROM ("+subquery+") A ";
            // B, C and D join the project contacts for sender, recipient and responsible contact.
            // The joins are outer so issues with no matching contact still come back, with null
            // names.
            sql += " LEFT OUTER JOIN PMPROJECTCONTACTS B ON "; 
            sql += " B.PmpcPartnCode = A.DmiPartnCode AND B.PmpcPartnTypeCode = A.DmiPartnTypeCode AND B.PmpcContactCode = A.DmiContactCode AND B.PmpcProjOraseq="+projOraseq+" ";
            sql += " LEFT OUTER JOIN PMPROJECTCONTACTS C ON "; 
            sql += " C.PmpcPartnCode = A.DmiToPartnCode AND C.PmpcPartnTypeCode = A.DmiToPartnTypeCode AND C.PmpcContactCode = A.DmiToContactCode AND C.PmpcProjOraseq="+projOraseq+" ";
            sql += " LEFT OUTER JOIN PMPROJECTCONTACTS D ON "; 
            sql += " D.PmpcPartnCode = A.DmiRespPartnCode AND D.PmpcPartnTypeCode = A.DmiRespPartnTypeCode AND D.PmpcContactCode = A.DmiRespContactCode AND D.PmpcProjOraseq="+projOraseq+" ";  
            sql += " left outer join PmDrawingsLocation G ON ";
            sql+= " A.DmiLocationOraseq = G.PmdlOraseq ";
            // Both flags must be true for the inner join; the grouped subquery gives at most one
            // row per issue, so the join never repeats an issue.
            if(filterAtt && includePrefCheck)
               sql += " JOIN (SELECT SysrdObjectType, SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType='DMISSUE' AND TIME_DELETED IS NULL GROUP BY SysrdObjectOraseq) E ON ";
            else
            sql += " LEFT OUTER JOIN (SELECT SysrdObjectType, SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType='DMISSUE' AND TIME_DELETED IS NULL GROUP BY SysrdObjectOraseq) E ON ";  
            sql += " E.SysrdObjectOraseq = A.DmiIssueOraseq ";  
            
            
            if(fieldDefSize != null){
                // Inner join: issues that have no FieldValues row of type DMISSUE are left out
                // whenever custom-field columns are requested.
                sql += " INNER JOIN FieldValues F ON F.ObjectOraseq = A.DmiIssueOraseq AND F.ObjectType = 'DMISSUE'"; 
            }
            return sql;
    }
      
      
    /**
     * Clearing the name also runs setDmiToContactName's responsible-contact logic.
     */
    public void clearToContact() {
        setDmiToContactCode(null);
        setDmiToContactName(null);
        setDmiToPartnCode(null);
        setDmiToPartnTypeCode(null);
    }
    
    /**
     * The full name is built as "first last", so a missing part shows as "null" in the text.
     */
    public void setToContact(ContactEntity contact){
        setDmiToContactCode(contact.getPmpcContactCode());
        setDmiToContactName(contact.getPmpcFirstName() + " " + contact.getPmpcLastName());
        setDmiToPartnCode(contact.getPmpcPartnCode());
        setDmiToPartnTypeCode(contact.getPmpcPartnTypeCode());
    }
    
    /**
     * Sets the four responsible fields from one contact in the same way setToContact does for the
     * recipient.
     */
    public void setRespContact(ContactEntity contact){
        setDmiRespContactCode(contact.getPmpcContactCode());
        setDmiRespContactName(contact.getPmpcFirstName() + " " + contact.getPmpcLastName());
        setDmiRespPartnCode(contact.getPmpcPartnCode());
        setDmiRespPartnTypeCode(contact.getPmpcPartnTypeCode());
    }
    
    /**
     * Empties the list held by the distribution service in place; nothing is deleted from storage
     * here.
     */
    public void clearCC(){
      getDistributionService().getDistributions().clear();
    }
    
    public void clearRespContact(){
        setDmiRespContactCode(null);
        setDmiRespContactName(null);
        setDmiRespPartnCode(null);
        setDmiRespPartnTypeCode(null);
    }
    
    /**
     * Takes the contact at the given position in ContactsProjectPartnerService's contact array; an
     * index outside the array throws.
     */
    public void setToContact(int index){
        ContactsProjectPartnerService cdc = (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
        setToContact(cdc.getContacts()[index]);
    }
    
    public void setRespContact(int index){
        ContactsProjectPartnerService cdc = (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
        setRespContact(cdc.getContacts()[index]);
    }
    
    /**
     * Prepares the CC screen in three data-control calls: load the contact LOV for CC against this
     * issue's distribution service, search distribution lists, then search distribution-list
     * contacts, each with an empty criteria string; finally clears
     * #{pageFlowScope.selectedIndexes}.
     */
    public void loadCC(){

        try {
            // Load associated distribution contact list and CC lov. 
            List pnames = new ArrayList();
            pnames.add("criteria");
            pnames.add("loadingCC");
            pnames.add("cc");

            List params = new ArrayList();
            params.add("");
            params.add(true);
            params.add(getDistributionService());
            
            List ptypes = new ArrayList();
            ptypes.add(String.class);
            ptypes.add(boolean.class);
            ptypes.add(DistributionService.class);
                      
            AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService", null, "loadContactsLovForCC", pnames, params, ptypes);
            
            // The name, value and type lists are reused for the next call, so they are cleared to
            // keep the three lists aligned at one argument.
            pnames.clear();
            params.clear();
            ptypes.clear();
            
            pnames.add("criteria");
            
            params.add("");
             
            ptypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DistributionListService", null, "searchRows", pnames, params, ptypes);
            
            pnames.clear();
            params.clear();
            ptypes.clear();
             
            pnames.add("criteria");
            
            params.add("");
             
            ptypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DistributionListContactService", null, "searchRows", pnames, params, ptypes);
            
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedIndexes}", "");
          
        } catch(Exception e) {
            e.printStackTrace();
        }        
    }

    /**
     * Lets the distribution service apply the selected lists and contacts to this issue under
     * object type DMISSUE and return a CC string, then hands that string to
     * IssueService.setEditCC. Errors in the second step are printed only.
     */
    public void setCC(){
      DistributionListService dl = (DistributionListService)AdfmfJavaUtilities.getDataControlProvider("DistributionListService");
      ContactsProjectPartnerService cdc = (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
      String cc = getDistributionService().setSelectedCC(dl, cdc, getDmiIssueOraseq(),projOraseq,"DMISSUE");
      try {
          List pnames = new ArrayList();
          List params = new ArrayList();
          List ptypes = new ArrayList();
          
          pnames.add("editCC");
          params.add(cc);
          ptypes.add(String.class);
                    
          AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "setEditCC", pnames, params, ptypes);
      } catch(Exception e) {
        System.out.println("EXP::::>>>> " + e.getMessage());
          e.printStackTrace();
      }        
    }

    
    /**
     * Saves as PENDING; add is passed through to the save operation.
     */
    public boolean save(boolean add) {
        return saveAndSubmit("PENDING",add);
    }
    
    /**
     * Same path as save but with status SUBMITTED.
     */
    public boolean submit(boolean add) {
        return saveAndSubmit("SUBMITTED",add);
    }    
    
    
    /**
     * Returns null when valid, a message for the first failed rule otherwise, checked in order:
     * recipient, subject, custom fields, subject length. Invalid custom fields give "" so
     * saveAndSubmit fails without a toast.
     */
    public String validate(){
        if (emptyString(getDmiToContactCode())) {
            return "The Recipient (i.e. \"To\") field is required";
        }
        else if (emptyString(getDmiTitle())) {
            return "The Subject field is required";
        }
        else if (!validateCustomFields()) {
            return "";           
        }
        else if(getDmiTitle().length() > 60){
          return "The Subject field is too long, maximum 60 chars alllowed";
        }
        else
            return null;
    }
    
    /**
     * Validates, then runs IssueSaveAndSubmit as an atomic operation and waits for it; after that,
     * and only with a connection, queues the operation's upload job. Returns true once the local
     * save finishes, whether or not an upload was queued; any exception returns false.
     */
    protected boolean saveAndSubmit(String recordStatus,boolean add) {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        try{
          String errorMessage = validate();
          if(errorMessage != null){
            // A blank message (invalid custom fields) returns false without posting a toast.
            if(!errorMessage.trim().equals(""))
                ApplicationManager.getCurrentApplicationManager().postToastNotificationLB(errorMessage);
            return false;              
          }
          IssueSaveAndSubmit saveAndSubmitOp = new IssueSaveAndSubmit(AdfmfJavaUtilities.getFeatureContext(), this,recordStatus,add);

          // Waiting on the future makes the local save finish before the upload job is requested
          // from the operation.
          Future f = appMng.executeAtomicOperation(saveAndSubmitOp);
          if(f != null){
              f.get();    
          }
          if (appMng.isConnectionAvailable()) {
            Job job = saveAndSubmitOp.getUploadJob();
            // The upload job's future is not waited on, so the method returns while the upload may
            // still be running.
            if (job != null)
                f = appMng.executeJob(saveAndSubmitOp.getUploadJob()); 
          }
            
          return true;
        }catch(Exception e){
          System.out.println("ERROR saving issue");
          e.printStackTrace();
          return false;
        }
    }

    /**
     * With childUpdated the handler gets null instead of this issue. The request body carries only
     * the oraseq as a string, e.g. oraseq 123 gives {"oraseq":"123"}, and the same text is the
     * job's data identifier.
     */
    public Job generateJob(boolean childUpdated) throws JSONException {
        IssueSyncJobHandler jobHandler = new IssueSyncJobHandler(childUpdated ? null : this);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(getDmiIssueOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\""+String.valueOf(getDmiIssueOraseq())+"\"}"));
        theJob.isUrgent();
        return theJob;
    }
    
    /**
     * Same as generateJob(boolean) but also gives the handler the field-definition list.
     */
    public Job generateJob(List<FieldDef> list,boolean childUpdated) throws JSONException {
        IssueSyncJobHandler jobHandler = new IssueSyncJobHandler(childUpdated ? null : this,list);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(getDmiIssueOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\""+String.valueOf(getDmiIssueOraseq())+"\"}"));
        theJob.isUrgent();
        return theJob;
    }

    /**
     * Unboxes the issue oraseq, so it must be set; a null Long throws on unboxing.
     */
    @Override
    public long accessOraseq() {
        return getDmiIssueOraseq();
    }
    
    /**
     * Deletes this issue's children in order: synced attachments (Synced > 0, so attachments not
     * yet synced stay), notes, distribution rows, then custom field values, waiting on each. An
     * exception stops the remaining deletes and is only printed.
     */
    @Override
    public void deleteAllChildrenRecords() {
        try{
          long objOraseq = getDmiIssueOraseq();
          Future f = getAttachmentService().deleteRows(" WHERE SysrdObjectOraseq = "+objOraseq +" AND Synced > 0 ");
          if(f != null)
          f.get();
          f = getIssueNoteService().deleteRows(" WHERE DminIssueOraseq = "+objOraseq);
          if(f != null)
          f.get();
          f = getDistributionService().deleteRows(" WHERE PmdistObjectOraseq = "+objOraseq);
          if(f != null)
          f.get();
          f = getCustomFieldValues().deleteRow();
          if(f != null)
          f.get();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Defaults to true, so attachments are left out of serialized JSON unless a caller turns this
     * off.
     */
    private transient boolean removeSysrelatedDocFromjson = true;
    public void setRemoveSysrelatedDocFromjson(boolean removeSysrelatedDocFromjson) {
        boolean oldRemoveSysrelatedDocFromjson = this.removeSysrelatedDocFromjson;
        this.removeSysrelatedDocFromjson = removeSysrelatedDocFromjson;
        propertyChangeSupport.firePropertyChange("removeSysrelatedDocFromjson", oldRemoveSysrelatedDocFromjson, removeSysrelatedDocFromjson);
    }

    public boolean isRemoveSysrelatedDocFromjson() {
        return removeSysrelatedDocFromjson;
    }
    
    /**
     * Runs the inherited conversion, then drops the attachment array when the flag is set; returns
     * null if anything throws.
     */
    @Override
    public JSONObject modifyJSON(JSONObject jsonObj){
        try{
            JSONObject job = super.modifyJSON(jsonObj);
            if(isRemoveSysrelatedDocFromjson()){
                job.remove("sysrelateddocVView");
            }
            return job;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds and returns a new Issue from the JSON; this instance is not changed. optString yields
     * "" for missing keys, so string fields become "", and numeric or date fields whose parse
     * fails on that "" stay null. Contact names, location code, attachment marker and sync flag
     * are not read here.
     */
    public Object fromJSON(Object json) throws Exception {
        JSONObject job = (JSONObject)json;
        Issue is = new Issue();
        try{
            is.setDmiIssueId(job.optString("dmiIssueId"));
            is.setDmiTitle(job.optString("dmiTitle"));
            is.setDmiCompCode(job.optString("dmiCompCode"));
            try{ is.setDmiProjOraseq(new Long(job.optString("dmiProjOraseq"))); }catch(Exception e){}
            try{ is.setDmiDate(isoToTimestamp(job.optString("dmiDate"))); }catch(Exception e){}
            try{is.setHeadTitle(job.optString("headTitle")); }catch(Exception e){}
            is.setDmiPartnCode(job.optString("dmiPartnCode"));
            is.setDmiPartnTypeCode(job.optString("dmiPartnTypeCode"));
            is.setDmiContactCode(job.optString("dmiContactCode"));
            is.setDmiStatusCode(job.optString("dmiStatusCode"));
            is.setDmiPriorityCode(job.optString("dmiPriorityCode"));
            is.setDmiTypeCode(job.optString("dmiTypeCode"));
            is.setDmiDescription(job.optString("dmiDescription"));
            is.setDmiResolution(job.optString("dmiResolution"));
            is.setDmiClvValueCode1(job.optString("dmiClvValueCode1"));
            is.setDmiClvValueCode2(job.optString("dmiClvValueCode2"));
            is.setDmiClvValueCode3(job.optString("dmiClvValueCode3"));
            is.setDmiClvValueCode4(job.optString("dmiClvValueCode4"));
            is.setDmiClvValueCode5(job.optString("dmiClvValueCode5"));
            is.setDmiClvValueCode6(job.optString("dmiClvValueCode6"));
            is.setDmiCreatedByObjType(job.optString("dmiCreatedByObjType"));
            try{ is.setDmiCreatedByObjOraseq(new Long(job.optString("dmiCreatedByObjOraseq"))); }catch(Exception e){}
            try{ is.setDmiIssueOraseq(new Long(job.optString("dmiIssueOraseq"))); }catch(Exception e){}
            is.setDmiToPartnCode(job.optString("dmiToPartnCode"));
            is.setDmiToPartnTypeCode(job.optString("dmiToPartnTypeCode"));
            is.setDmiToContactCode(job.optString("dmiToContactCode"));
            try{ is.setDmiDueDate(isoToTimestamp(job.optString("dmiDueDate"))); }catch(Exception e){}
            is.setDmiRecordStatus(job.optString("dmiRecordStatus"));
            is.setDmiSuggestion(job.optString("dmiSuggestion"));
            try{ is.setDmiIuCreateDate(isoToTimestamp(job.optString("dmiIuCreateDate"))); }catch(Exception e){}
            try{ is.setDmiIuUpdateDate(isoToTimestamp(job.optString("dmiIuUpdateDate"))); }catch(Exception e){}
            is.setDmiRespComment(job.optString("dmiRespComment"));
            is.setDmiRespContactCode(job.optString("dmiRespContactCode"));
            is.setDmiRespPartnCode(job.optString("dmiRespPartnCode"));
            is.setDmiRespPartnTypeCode(job.optString("dmiRespPartnTypeCode"));
            try{ is.setDmiGlobalUpdateDate(isoToTimestamp(job.optString("dmiGlobalUpdateDate"))); }catch(Exception e){}
            is.setVuuid(job.optString("vuuid"));
            try{ is.setDmiLocationOraseq(new Long(job.optString("dmiLocationOraseq"))); }catch(Exception e){}
            // Custom values are set reflectively as setField1 through setField100 from keys field1
            // through field100; an exception anywhere in this block drops all custom values
            // without notice.
            if(job.has("customFieldValues")){
                try{
                    JSONObject jo = job.getJSONObject("customFieldValues");
                    FieldValues fieldValues = new FieldValues();
                    fieldValues.setObjectType(jo.optString("objectType"));
                    fieldValues.setObjectSubType(jo.optString("objectSubType"));
                    try{ fieldValues.setObjectOraseq(new Long(jo.optString("objectOraseq"))); }catch(Exception e){}
                    for(int i=1;i<=100;i++){
                       invokeMethod(fieldValues,"setField"+i,jo.optString("field"+i),String.class);
                    }
                    is.setCustomFieldValues(fieldValues);
                }catch(Exception e){}
            }
            // Each child array clears its service first, so the issue ends up with exactly the
            // rows in the JSON.
            if(job.has("sysrelateddocVView")){
                JSONArray jary = job.getJSONArray("sysrelateddocVView");
                is.getAttachmentService().clearRows();
                for(int i=0;i<jary.length();i++){
                    JSONObject jo = jary.getJSONObject(i);
                    Attachment a = new Attachment();
                    try{a.setSysrdObjectOraseq(new Long (jo.optString("sysrdObjectOraseq")));}catch(Exception e){}
                    try{a.setSysrdPmdrOraseq(new Long (jo.optString("sysrdPmdrOraseq")));}catch(Exception e){}
                    a.setSysrdObjectType(jo.optString("sysrdObjectType"));
                    a.setSysrdPartnCode(jo.optString("sysrdPartnCode"));
                    a.setSysrdPartnTypeCode(jo.optString("sysrdPartnTypeCode"));
                    a.setSysrdContactCode(jo.optString("sysrdContactCode"));
                    a.setSysrdContactName(jo.optString("sysrdContactName"));
                    a.setSysrdDateYYYYMMDD(jo.optString("sysrdDateYYYYMMDD"));
                    a.setSysrdStatus(jo.optString("sysrdStatus"));
                    try{a.setSysrdDocOraseq(new Long (jo.optString("sysrdDocOraseq")));}catch(Exception e){}
                    a.setSysrdDocTitle(jo.optString("sysrdDocTitle"));
                    try{a.setSysrdRevNum(new Integer(jo.optString("sysrdRevNum")));}catch(Exception e){}
                    a.setSysrdAttPath(jo.optString("sysrdAttPath"));
                    a.setSysrdDocTypeCode(jo.optString("sysrdDocTypeCode"));
                    a.setSysrdDocTypeName(jo.optString("sysrdDocTypeName"));
                    a.setSysrdDocUrl(jo.optString("sysrdDocUrl"));
                    a.setSysrdAttName(jo.optString("sysrdAttName"));
                    try{a.setSysrdDate(isoToTimestamp(jo.optString("sysrdDate")));}catch(Exception e){}
                    try{a.setSysrdAttRelDate(isoToTimestamp(jo.optString("sysrdAttRelDate")));}catch(Exception e){}
                    try{a.setSysrdAttRelNum(new Integer(jo.optString("sysrdAttRelNum")));}catch(Exception e){}
                    a.setSysrdAttRelUser(jo.optString("sysrdAttRelUser"));
                    a.setSysrdAttStatusCode(jo.optString("sysrdAttStatusCode"));
                    a.setSysrdDocId(jo.optString("sysrdDocId"));
                    a.setSysrdRevComment(jo.optString("sysrdRevComment"));
                    try{a.setSysrdRevDate(isoToTimestamp(jo.optString("sysrdRevDate")));}catch(Exception e){}
                    // The optString result is a String, so toString only repeats it.
                    try{a.setPMA_LOCAL_FPATH(jo.optString("PMA_LOCAL_FPATH").toString());}catch(Exception e){}
                    try{a.setFileName(jo.optString("fileName").toString());}catch(Exception e){}
                    try{a.setLinkedToExistingDocument(Boolean.parseBoolean(jo.optString("linkedToExistingDocument")));}catch(Exception e){}
                    a.setSysrdAttDirectory(jo.optString("sysrdAttDirectory"));
                    is.getAttachmentService().addRow(a);
                }
            }
            if(job.has("dmissuenoteVView")){
                JSONArray jary = job.getJSONArray("dmissuenoteVView");
                is.getIssueNoteService().clearRows();
                for(int i = 0; i < jary.length();i++){
                    JSONObject jo = jary.getJSONObject(i);
                    IssueNote in = new IssueNote();
                    in.setDminClosedFlag(jo.optString("dminClosedFlag"));
                    in.setDminContactCode(jo.optString("dminContactCode"));
                    in.setDminContactName(jo.optString("dminContactName"));
                    in.setDminIssueId(jo.optString("dminIssueId"));
                    try{ in.setDminIssueOraseq(new Long(jo.optString("dminIssueOraseq"))); }catch(Exception e){}
                    in.setDminNote(jo.optString("dminNote"));
                    try{ in.setDminNoteDate(isoToTimestamp(jo.optString("dminNoteDate"))); }catch(Exception e){}
                    try{ in.setDminNoteNum(new Integer(jo.optString("dminNoteNum"))); }catch(Exception e){}
                    in.setDminNoteType(jo.optString("dminNoteType"));
                    in.setDminPartnCode(jo.optString("dminPartnCode"));
                    in.setDminPartnTypeCode(jo.optString("dminPartnTypeCode"));
                    try{ in.setDminSpentHours(new Integer(jo.optString("dminSpentHours"))); }catch(Exception e){}
                    in.setDminSrcCode(jo.optString("dminSrcCode"));
                    in.setDminSrcDesc(jo.optString("dminSrcDesc"));
                    in.setDminUser(jo.optString("dminUser"));
                    // Sub-notes are filled into the note's own service before the note is added to
                    // the issue.
                    if(jo.has("pmsubnotesView")){
                        JSONArray subNotesJary = jo.getJSONArray("pmsubnotesView");
                        in.getPmsubnotesView().clearRows();
                        for(int m =0;m<subNotesJary.length();m++){
                            SubNote sn = new SubNote();
                            JSONObject snjo = subNotesJary.getJSONObject(m);
                            // These use a null default, so missing sub-note keys stay null instead
                            // of becoming "".
                            sn.setPmnsContactCode(snjo.optString("pmnsContactCode",null));
                            sn.setPmnsContactName(snjo.optString("pmnsContactName",null));
                            try{sn.setPmnsDate(isoToTimestamp(snjo.optString("pmnsDate",null)));}catch(Exception e){}
                            try{sn.setPmnsGlobalUpdateDate(isoToTimestamp(snjo.optString("pmnsGlobalUpdateDate",null)));}catch(Exception e){}
                            sn.setPmnsNote(snjo.optString("pmnsNote",null));
                            try{sn.setPmnsNum(new Integer(snjo.optString("pmnsNum",null)));}catch(Exception e){}
                            try{sn.setPmnsOraseq(new Long(snjo.optString("pmnsOraseq",null)));}catch(Exception e){}
                            sn.setPmnsPartnCode(snjo.optString("pmnsPartnCode",null));
                            sn.setPmnsPartnTypeCode(snjo.optString("pmnsPartnTypeCode",null));
                            try{sn.setPmnsPmnOraseq(new Long(snjo.optString("pmnsPmnOraseq",null)));}catch(Exception e){}
                            in.getPmsubnotesView().addRow(sn);
                        }
                    }
                    is.getIssueNoteService().addRow(in);
                }
            }
            // Parse failures for the two oraseq fields here are printed, unlike the other silent
            // ones.
            if(job.has("sysrelobjectsVView")){
                JSONArray jary = job.getJSONArray("sysrelobjectsVView");
                // Uses the field directly; getSysrelobjectsService returns the same service.
                is.sysrelobjectsVView.clearRows();
                for(int i =0;i<jary.length();i++){
                    JSONObject jo = jary.getJSONObject(i);
                    Sysrelobject sro = new Sysrelobject();
                    sro.setSysroContactCode(jo.optString("sysroContactCode"));
                    sro.setSysroContactName(jo.optString("sysroContactName"));
                    try{sro.setSysroDate(isoToTimestamp(jo.optString("sysroDate")));}catch(Exception e){}
                    sro.setSysroDetailDesc(jo.optString("sysroDetailDesc"));
                    sro.setSysroDetailId(jo.optString("sysroDetailId"));
                    try{sro.setSysroDetailObjectOraseq(new Long(jo.optString("sysroDetailObjectOraseq")));}catch(Exception e){System.out.println("Issue sysroDetailObjectOraseq EXP: " + e.getMessage());}
                    sro.setSysroDetailObjectType(jo.optString("sysroDetailObjectType"));
                    sro.setSysroDetailObjectTypeDesc(jo.optString("sysroDetailObjectTypeDesc"));
                    try{sro.setSysroMasterObjectOraseq(new Long(jo.optString("sysroMasterObjectOraseq")));}catch(Exception e){System.out.println("Issue sysroMasterObjectOraseq EXP: " + e.getMessage());}
                    sro.setSysroMasterObjectType(jo.optString("sysroMasterObjectType"));
                    sro.setSysroPartnCode(jo.optString("sysroPartnCode"));
                    sro.setSysroPartnTypeCode(jo.optString("sysroPartnTypeCode"));
                    sro.setSysroStatusCode(jo.optString("sysroStatusCode"));
                    is.sysrelobjectsVView.addRow(sro);
                }
            }
            if(job.has("pmdistributionView")){
                JSONArray jary = job.getJSONArray("pmdistributionView");
                is.getDistributionService().clearRows();
                for(int i = 0; i < jary.length();i++){
                    JSONObject jo = jary.getJSONObject(i);
                    Distribution d = new Distribution();
                    try{d.setPmdistObjectOraseq(new Long(jo.optString("pmdistObjectOraseq")));}catch(Exception e){}
                    d.setPmdistPartnCode(jo.optString("pmdistPartnCode"));
                    d.setPmdistPartnTypeCode(jo.optString("pmdistPartnTypeCode"));
                    d.setPmdistContactCode(jo.optString("pmdistContactCode"));
                    d.setPmdistContactName(jo.optString("pmdistContactName"));
                    try{d.setPmdistDlistOraseq(new Long(jo.optString("pmdistDlistOraseq")));}catch(Exception e){}
                    d.setPmdistCcFlag(jo.optString("pmdistCcFlag"));
                    d.setPmdistComment(jo.optString("pmdistComment"));
                    d.setPmdistObjectType(jo.optString("pmdistObjectType"));
                    try{d.setPmdistProjOraseq(new Long(jo.optString("pmdistProjOraseq")));}catch(Exception e){}
                    d.setPmdistPartnName(jo.optString("pmdistPartnName"));
                    d.setPmdistTreatAsToFlag(jo.optString("pmdistTreatAsToFlag"));
                    is.getDistributionService().addRow(d);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Binds parameters 1 to 42 in rowDefinition order. Long fields are bound with
     * setNull(Types.INTEGER) when null, while strings and timestamps go in as they are, null
     * included.
     */
    @Override
    public void addValuesTo(PreparedStatement ps) throws SQLException{
        ps.setString(1, getDmiIssueId());
        ps.setString(2, getDmiTitle());
        ps.setString(3, getDmiCompCode());
        if (getDmiProjOraseq() == null)
            ps.setNull(4, Types.INTEGER);
        else
            ps.setLong(4, getDmiProjOraseq());
        ps.setTimestamp(5, getDmiDate());
        ps.setString(6, getDmiPartnCode());
        ps.setString(7, getDmiPartnTypeCode());
        ps.setString(8, getDmiContactCode());
        ps.setString(9, getDmiContactName());
        ps.setString(10, getDmiStatusCode());
        ps.setString(11, getDmiPriorityCode());
        ps.setString(12, getDmiTypeCode());
        ps.setString(13, getDmiDescription());
        ps.setString(14, getDmiResolution());
        ps.setString(15, getDmiClvValueCode1());
        ps.setString(16, getDmiClvValueCode2());
        ps.setString(17, getDmiClvValueCode3());
        ps.setString(18, getDmiClvValueCode4());
        ps.setString(19, getDmiClvValueCode5());
        ps.setString(20, getDmiClvValueCode6());
        ps.setString(21, getDmiCreatedByObjType());
        if (getDmiCreatedByObjOraseq() == null)
            ps.setNull(22, Types.INTEGER);
        else
            ps.setLong(22, getDmiCreatedByObjOraseq());
        if (getDmiIssueOraseq() == null)
            ps.setNull(23, Types.INTEGER);
        else
            ps.setLong(23, getDmiIssueOraseq());
        ps.setString(24, getDmiToPartnCode());
        ps.setString(25, getDmiToPartnTypeCode());
        ps.setString(26, getDmiToContactCode());
        ps.setString(27, getDmiToContactName());
        ps.setTimestamp(28, getDmiDueDate());
        ps.setString(29, getDmiRecordStatus());
        ps.setString(30, getDmiSuggestion());
        ps.setTimestamp(31, getDmiIuCreateDate());
        ps.setTimestamp(32, getDmiIuUpdateDate());
        // Goes through the getter, so a null marker is replaced by the attachment count before it
        // is written.
        ps.setString(33, getDmiHasAttachment());
        ps.setString(34, getDmiRespComment());
        ps.setString(35, getDmiRespContactCode());
        ps.setString(36, getDmiRespPartnCode());
        ps.setString(37, getDmiRespPartnTypeCode());
        ps.setString(38, getDmiRespContactName());
        ps.setString(39, getDmiSYNC_FLAG());
        ps.setTimestamp(40, getDmiGlobalUpdateDate());
        ps.setString(41, getVuuid());
        if (getDmiLocationOraseq() == null)
            ps.setNull(42, Types.INTEGER);
        else
            ps.setLong(42, getDmiLocationOraseq());
  }
    
    /**
     * Editable when the user holds the issue update role, or when the issue is still PENDING and
     * the user is its sender. A SUBMITTED issue sent by a user without that role is not editable.
     */
    public boolean isCanEditIssue() {
        Boolean canUpdateIssue = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.issue.update}");
        return  canUpdateIssue || ("PENDING".equals(getDmiRecordStatus()) && isContactSender());
    }
    
    /**
     * Compares the sender's partner, partner type and contact codes with the authenticated user.
     */
    public boolean isContactSender() {
        String partnCode = getDmiPartnCode();
        String partnTypeCode = getDmiPartnTypeCode();
        String contactCode = getDmiContactCode();        
        return ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().matchAuthenticatedUserWithContact(partnCode, partnTypeCode, contactCode);    
    }
    
    /**
     * Same check as isContactSender, against the recipient ("To") codes.
     */
    public boolean isUserRecipient() {
        String toPartnCode = getDmiToPartnCode();
        String toPartnTypeCode = getDmiToPartnTypeCode();
        String toContactCode = getDmiToContactCode();        
        return ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().matchAuthenticatedUserWithContact(toPartnCode, toPartnTypeCode, toContactCode); 
    }
    
    /**
     * True when the user is the recipient or any distribution row matches the user's partner,
     * contact and partner type codes.
     */
    public boolean isUserInToOrCC() {    
        boolean isUserInToOrCC = false;
        String currentuseruserPartnCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String currentuserContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
        String currentuseruserPartnTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();

        List<Distribution> ccList = getDistributionService().getDistributions();
        boolean inCC = ccList.stream().anyMatch(u -> (u.getPmdistPartnCode().equals(currentuseruserPartnCode) && u.getPmdistContactCode().equals(currentuserContactCode) && u.getPmdistPartnTypeCode().equals(currentuseruserPartnTypeCode)));

        if(isUserRecipient() || inCC) {
            isUserInToOrCC = true;
        }
        return isUserInToOrCC;
    }
    
    /**
     * Copies the oraseq and id from another issue and clears the sync flag, so compareTo treats
     * this issue as having a null flag.
     */
    public void updateIssue(Issue newIssue) {
        setDmiIssueOraseq(newIssue.getDmiIssueOraseq());
        setDmiIssueId(newIssue.getDmiIssueId());
        setDmiSYNC_FLAG(null);
    }
    
    @Override
    public void loadMoreData(){/*Not Implemented*/}    
    
    
    /**
     * Sets the custom field at fieldIndex from the list entry at lovIndex. Fields whose LOV code
     * is "INTERNAL" use IssueService's valid LOVs, others its general LOVs. The description falls
     * back to the code when missing, and the customFields1 iterator is refreshed so the screen
     * re-reads the value.
     */
    public void setToCustomField(int lovIndex, int fieldIndex) {
      IssueService issuedc = (IssueService)AdfmfJavaUtilities.getDataControlProvider("IssueService");
      CustomField customField = getCustomFields().get(fieldIndex);
      if("INTERNAL".equals(customField.getFieldDef().getLovCode())) {
             ValidLov validlov = issuedc.getValidLovs().get(lovIndex);
             customField.setValue(validlov.getCode());
             customField.setValueDescription(validlov.getDescription() != null ? validlov.getDescription() : validlov.getCode());
      }
      else {
         Lov lov = issuedc.getLovs().get(lovIndex);
         customField.setValue(lov.getCode());
         customField.setValueDescription(lov.getDescription() != null ? lov.getDescription() : lov.getCode());
      }
      AmxTreeBinding atb = (AmxTreeBinding)AdfmfJavaUtilities.getELValue("#{bindings.customFields1}");
      atb.getIteratorBinding().refresh();
    }
   
    /**
     * Label set by compareTo; not in rowDefinition.
     */
    private transient String dividerString = "";
    
    /**
     * Fires a change so lists bound to the divider show the new label.
     */
    public void setDividerString(String dividerString) {
        String oldDividerString = this.dividerString;
        this.dividerString = dividerString;
        propertyChangeSupport.firePropertyChange("dividerString", oldDividerString, dividerString);
    }

    public String getDividerString() {
        return dividerString;
    }
    
    /**
     * Returns now plus the default project's issue review period, counted in working days when the
     * project's flag is "Y". A period of 0, no matching project, or any exception leaves the
     * current time.
     */
    public Timestamp getRequiredDate(){
        String projectOraseq = (String)AdfmfJavaUtilities.getELValue("#{applicationScope.defaultProject}");
        PmProjectService ps = new PmProjectService();
        
        Calendar c = Calendar.getInstance();
        try {
                ps.selectRows(" WHERE PmpProjOraseq = "+projectOraseq);
                Date d = new Date();
                List<PmProjectEntity> projects = ps.getRows();
                Iterator<PmProjectEntity> iter = projects.iterator();
                if (iter.hasNext()){
                    PmProjectEntity theP = iter.next();
                    System.out.println(":@!getPmpDfltIssueRevPeriod: " + theP.getPmpDfltIssueRevPeriod());
                    System.out.println("getPmpCalcIssueDtOnWrkdys: " + theP.getPmpCalcIssueDtOnWrkdys());

                    if(theP.getPmpDfltIssueRevPeriod() != 0){
                       int numbOfDaysAdd = theP.getPmpDfltIssueRevPeriod();
                       if(theP.getPmpCalcIssueDtOnWrkdys().equals("Y")){
                            // Time of day is kept; only the date moves.
                            c.setTime( d );
                            // Count working days only, skipping over weekends
                            for(int i = 0 ; i < numbOfDaysAdd; i++) {
                                // Friday jumps to Monday (+3) and Saturday to Monday (+2), so each
                                // step lands on a weekday. Starting Thursday with 2 days: Thursday
                                // to Friday, then Friday to Monday.
                                int dayOfWeek = c.get( Calendar.DAY_OF_WEEK );
                                if( dayOfWeek == Calendar.FRIDAY ) {
                                    c.add( Calendar.DATE, 3); 
                                } else if( dayOfWeek == Calendar.SATURDAY ) {
                                    c.add( Calendar.DATE, 2); 
                                }
                                else {
                                    c.add( Calendar.DATE, 1);
                                }
                            }                        
                            
                       }else{
                            // Calendar days: a period of 7 lands on the same weekday next week.
                            c.add(Calendar.DATE, numbOfDaysAdd);                         
                       }
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Timestamp( c.getTime( ).getTime( ) );
    }
    
    /**
     * True only when all three responsible codes equal the authenticated user's codes.
     */
    public boolean isResponsibilityOfCurrentUser(){
        TheAuthenticatedUser authUser = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        
        if (authUser.getPartnerCode().equals(getDmiRespPartnCode())
            && authUser.getPartnerTypeCode().equals(getDmiRespPartnTypeCode())
            && authUser.getContactCode().equals(getDmiRespContactCode()))
            return true;
        else          
            return false;
    }
    
    /**
     * Finds the drawing location by DmiLocationOraseq and returns its annotation's oraseq; returns
     * null when there is no location, no annotation, or the lookup throws.
     */
    public Number getLocationAnnotationOraseq() {
        Number result = null;
        try{
            DrawingsLocationService dls = new DrawingsLocationService();
            DrawingsLocation location = dls.findByOraseq(this.getDmiLocationOraseq());
            result = location.getPmAnnotation().getPmanOraseq();
        }catch(Exception e){}
        return result;
    }
    
    /**
     * Same lookup as getLocationAnnotationOraseq, returning the annotation name.
     */
    public String getLocationAnnotationName() {
        String result = null;
        try{
            DrawingsLocationService dls = new DrawingsLocationService();
            DrawingsLocation location = dls.findByOraseq(this.getDmiLocationOraseq());
            result = location.getPmAnnotation().getPmanName();
        }catch(Exception e){}
        return result;
    }
    
    /**
     * True only for record status exactly "SUBMITTED".
     */
    public boolean isSubmitted(){
    if (this.dmiRecordStatus != null && !this.dmiRecordStatus.isEmpty() && this.dmiRecordStatus.equals("SUBMITTED"))
      return true;
    else
      return false;
  }
    
    /**
     * Orders issues with non-null sync flags first, by descending flag string, and null flags
     * last; e.g. "Y" sorts before "N". As a side effect it labels the other issue "Updating" when
     * its flag is "N", clears the label otherwise, and points
     * #{pageFlowScope.recentlyAddedAttribute} at dividerString, so sorting also refreshes divider
     * labels.
     */
    @Override  
    public int compareTo(Issue that) {
        if (that.getDmiSYNC_FLAG() != null && that.getDmiSYNC_FLAG().equals("N"))
        {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
            that.setDividerString("Updating");
        }
        else
        {
            that.setDividerString("");
        }
        // This is null: equal to another null, otherwise placed after it.
        if (this.getDmiSYNC_FLAG() == null) {
            if (that.getDmiSYNC_FLAG() == null)
                return 0;
            else
                return 1;
        }
        // Only this has a flag, so it comes first; otherwise the reversed comparison gives
        // descending order.
        if (that.getDmiSYNC_FLAG() == null)
            return -1;
        else
            return that.getDmiSYNC_FLAG().compareTo(this.getDmiSYNC_FLAG());
    }
}
