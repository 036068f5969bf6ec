/*
 * Holds one RFI row of the PMRFIS table in memory and connects it to the rest of the mobile app.
 * Bound getters and setters fire property changes for the UI, fromJSON and modifyJSON move the
 * record to and from JSON, and addValuesTo binds it into prepared statements. Child rows for
 * attachments, notes, distribution and related objects live in holder objects that the
 * constructors create. Each holder is exposed as an array for serialization and as a service for
 * queries. The SQL builders, from accessSelectSql down to getWithContact, assemble the folder list
 * query from the current user's codes, security preferences and the applicationScope folder name;
 * other methods build sync jobs, drive the contact and CC pickers through data controls, and
 * answer per-user questions such as whether the user is the sender or the recipient.
 */
package ca.obnelio.pm.field.rfi.entity;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.UserType;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.FieldValues;
import ca.obnelio.maf.model.Lov;
import ca.obnelio.maf.model.ValidLov;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.OperationParameter;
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
import ca.obnelio.pm.field.forward.ForwardService;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.notes.entity.SubNote;
import ca.obnelio.pm.field.notes.service.Notes;
import ca.obnelio.pm.field.projects.entity.PmProjectEntity;
import ca.obnelio.pm.field.projects.service.PmProjectService;
import ca.obnelio.pm.field.rfi.RfiForwardJobHandler;
import ca.obnelio.pm.field.rfi.RfiStatus;
import ca.obnelio.pm.field.rfi.RfiStatusService;
import ca.obnelio.pm.field.rfi.RfiSyncJobHandler;
import ca.obnelio.pm.field.rfi.service.RfiService;
import ca.obnelio.pm.field.rfis.util.DocumentChangeRfiRefreshListener;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxTreeBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONDeserializable;
import oracle.adfmf.framework.api.PostJSONSerializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;
import sync.ViewStatus;

/**
 * Instances are sorted for list display by compareTo, which orders by SYNC_FLAG. fromJSON returns
 * a new instance and leaves the receiver untouched. modifyJSON adjusts what the base class
 * serializes.
 */
public class Rfi extends EntityWithDefinition implements Comparable<Rfi>, PostJSONSerializable,
                                                         JSONDeserializable {
    /**
     * Row identity within a project. Together with pmrfiProjOraseq it forms the key declared in
     * primaryKeys and built by generateEntity. Its string form is the search key for every child
     * holder and the identifier of the sync jobs.
     */
    private Long pmrfiRfiOraseq;
    private String pmrfiCompCode;
    private Long pmrfiProjOraseq;
    private String pmrfiRfiId;
    private String pmrfiSubject;
    private String pmrfiStatusCode;
    /**
     * Text date columns are kept apart from the Timestamp fields further down, and nothing in this
     * class converts between the two forms, so each must be set on its own.
     */
    private String pmrfiCreateDateYYYYMMDD;
    private String pmrfiRequiredDateYYYYMMDD;
    private String pmrfiFromPartnCode;
    private String pmrfiFromPartnTypeCode;
    private String pmrfiFromContactCode;
    private String pmrfiRefId;
    private String pmrfiQuestion;
    private String pmrfiToPartnCode;
    private String pmrfiToPartnTypeCode;
    private String pmrfiToContactCode;
    private String pmrfiAnswer;
    private String pmrfiCoRespondentList;
    /**
     * Nullable money amount. fromJSON leaves it null when the JSON text does not parse as a
     * number.
     */
    private Double pmrfiCostAmt;
    private String pmrfiCostImpactFlag;
    private String pmrfiSuggestion;
    private String pmrfiScheduleImpactFlag;
    private Integer pmrfiScheduleDaysNum;
    private String pmrfiSrcCode;
    private String pmrfiSuggCostImpactFlag;
    private Double pmrfiSuggCostAmt;
    private String pmrfiSuggSchedImpactFlag;
    private Integer pmrfiSuggSchedDaysNum;
    private String pmrfiCoauthorPartnCode;
    private String pmrfiCoauthorPartnTypeCode;
    private String pmrfiCoauthorContactCode;
    private String pmrfiRecordStatus;
    private String pmrfiActivityCode;
    /**
     * Display names. getWithContact fills PmrfiToContact, PmrfiFromContact and PmrfiCoAuthorName
     * from joined contact rows, and setToContact and setCoauthorContact fill them as first name, a
     * space, then last name.
     */
    private String pmrfiToContact;
    private String pmrfiFromContact;
    private String pmrfiCoAuthorName;
    private String pmrfiSubmittedDateYYYYMMDD;
    private String pmrfiFromContactName;
    private String pmrfiIuUpdateDate;
    private Timestamp sysuaCreatedDate;
    private String sysuaModifiedDate;
    /**
     * The list queries treat NULL and empty text here as seen. markRfiAsViewed clears it, and
     * setNewOrModifiedCnt counts only the NEW and MODIFIED values.
     */
    private String newModifiedStatus;
    /**
     * After a list query this holds the attachment oraseq produced by the join in getWithContact,
     * or null. getHasAttachments may rewrite it to "true" or null.
     */
    private String hasAttachments;
    /**
     * Sync state. compareTo and the list queries put larger values first, and compareTo labels any
     * set value other than SyncFlags.STATUS_SYNCED as Updating.
     */
    private Integer SYNC_FLAG;
    private Integer ORIGIN_FLAG;
    private String pmrfiForwardFromRfiId;
    private String pmrfiForwardToRfiId;
    private String copyNote;
    private Timestamp pmrfiCreateDate;
    private Timestamp pmrfiRequiredDate;
    private Timestamp pmrfiSubmittedDate;
    private Timestamp pmrfiGlobalUpdateDate;
    private String vuuid;
    /**
     * Transient label shown above a row in the list. compareTo sets it during sorting.
     */
    transient private String dividerString ="";
    /**
     * Child row holders. Both constructors create each one, so the getters never meet a null
     * holder, and the same instances appear in accessChildArray and are filled by fromJSON.
     */
    private AttachmentService sysrelateddocVView;
    private DistributionService pmdistributionView;
    private Notes pmnotesView;
    private ForwardService forwardRfiView;
    transient private AttachmentService attachmentService;
    transient private Notes notesService;
    transient private DistributionService distributionService;
    private Sysrelobjects sysrelobjectsVView;
    /**
     * Column order for this entity. addValuesTo rebinds the 1-based positions 1, 3, 23 and 28,
     * which here are PmrfiRfiOraseq, PmrfiProjOraseq, PmrfiScheduleDaysNum and
     * PmrfiSuggSchedDaysNum, so adding or moving a name means those indexes must move too.
     * getWithContact's text replacements also expect PmrfiToContact, PmrfiFromContact and
     * PmrfiCoAuthorName to be followed by another column.
     */
    private String[] rowDefinition = { "PmrfiRfiOraseq", "PmrfiCompCode", "PmrfiProjOraseq", "PmrfiRfiId", "PmrfiSubject", "PmrfiStatusCode",
                                       "PmrfiCreateDateYYYYMMDD", "PmrfiRequiredDateYYYYMMDD", "PmrfiFromPartnCode",
                                       "PmrfiFromPartnTypeCode", "PmrfiFromContactCode", "PmrfiRefId", "PmrfiQuestion",
                                       "PmrfiToPartnCode", "PmrfiToPartnTypeCode", "PmrfiToContactCode", "PmrfiAnswer",
                                       "PmrfiCoRespondentList", "PmrfiCostAmt", "PmrfiCostImpactFlag", "PmrfiSuggestion",
                                       "PmrfiScheduleImpactFlag", "PmrfiScheduleDaysNum", "PmrfiSrcCode", "PmrfiSuggCostImpactFlag",
                                       "PmrfiSuggCostAmt", "PmrfiSuggSchedImpactFlag", "PmrfiSuggSchedDaysNum",
                                       "PmrfiCoauthorPartnCode", "PmrfiCoauthorPartnTypeCode", "PmrfiCoauthorContactCode",
                                       "PmrfiRecordStatus", "PmrfiActivityCode", "PmrfiToContact", "PmrfiFromContact", "PmrfiCoAuthorName",
                                       "PmrfiSubmittedDateYYYYMMDD", "PmrfiFromContactName", "PmrfiIuUpdateDate", "SysuaCreatedDate",
                                       "SysuaModifiedDate", "NewModifiedStatus", "HasAttachments", "SYNC_FLAG", "ORIGIN_FLAG",
                                       "PmrfiForwardFromRfiId", "PmrfiForwardToRfiId", "CopyNote", "PmrfiCreateDate",
                                       "PmrfiRequiredDate", "PmrfiSubmittedDate", "PmrfiGlobalUpdateDate",
                                       "Vuuid" };
    /**
     * Order matters: generateEntity puts the project oraseq in unit 0 and the RFI oraseq in unit 1
     * to match this list.
     */
    private String[] primaryKeys = { "PmrfiProjOraseq", "PmrfiRfiOraseq" };

    /**
     * Read from the authenticated user's default project whenever an instance is created,
     * fromJSON's copies included. Any construction therefore needs an authenticated user whose
     * default project parses as a long. setCC passes this captured value on.
     */
    private long projOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
    /**
     * Every setter fires through this object. Listeners registered here are the ones the bound UI
     * relies on.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Defaults to true, so modifyJSON drops the attachment array from serialized output unless a
     * caller turns this off first.
     */
    transient private boolean removeSysrelatedDocFromjson = true;
    /**
     * Drives the footer buttons. toggleFooterButton sets it from the To codes.
     */
    transient private boolean footerButtons;

    /**
     * Creates empty child holders and assigns no oraseq, project, dates or status. fromJSON relies
     * on this to start from a blank record before it copies values.
     */
    public Rfi() {
        sysrelateddocVView = new AttachmentService();
        pmdistributionView = new DistributionService();
        pmnotesView = new Notes();
        forwardRfiView = new ForwardService();
        sysrelobjectsVView = new Sysrelobjects();
    }

    /**
     * Builds a new draft: a fresh oraseq, the current project's company code, the current user as
     * sender, a create date of now, a required date from getRequiredDate, and status code PENDING.
     */
    public Rfi(long projOraseq) {
        sysrelateddocVView = new AttachmentService();
        pmdistributionView = new DistributionService();
        pmnotesView = new Notes();
        forwardRfiView = new ForwardService();
        sysrelobjectsVView = new Sysrelobjects();

        // ApplicationManager hands out the oraseq, so each new draft gets its own key before any
        // child rows refer to it.
        this.setPmrfiRfiOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
        this.setPmrfiCompCode(ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode());
        
        String userPartnCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String userPartnTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
        String userContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
        
        
        // The sender is always the logged-in user at creation. isUserSender and
        // getCurrentUserCanEdit later compare against these three codes.
        this.setPmrfiFromPartnCode(userPartnCode);
        this.setPmrfiFromPartnTypeCode(userPartnTypeCode);
        this.setPmrfiFromContactCode(userContactCode);
        
        //INITIALIZE 'FROM' CONTACT NAME
        ContactsService contactsService = new ContactsService();
        // Looks up the sender's display name among the contacts of the given project. sqlLiteral
        // doubles any quotes in the codes so they stay inside the literals.
        contactsService.selectRows(" WHERE PmpcContactCode='" + sqlLiteral(userContactCode) + "' AND PmpcPartnCode='" + sqlLiteral(userPartnCode) +
                                   "' AND PmpcPartnTypeCode='" + sqlLiteral(userPartnTypeCode) + "' AND PmpcProjOraseq=" + projOraseq);
        // Only the first matching contact is used. With no match the sender name stays null.
        if (contactsService.getRows().size() > 0) {
            String fullName = contactsService.getRow(0).getPmpcFirstName() + " " + contactsService.getRows().get(0).getPmpcLastName();
            this.setPmrfiFromContactName(fullName);
        }
        this.setPmrfiProjOraseq(projOraseq);
        this.setPmrfiCreateDate(new Timestamp(new Date().getTime()));
        // getRequiredDate reads the project from applicationScope.defaultProject, not from the
        // projOraseq argument, so both should name the same project.
        this.setPmrfiRequiredDate(getRequiredDate());
        this.setPmrfiStatusCode("PENDING");
    }

    /**
     * Every setter in this class follows this pattern: keep the old value, assign the new one,
     * then fire a property change named after the field so that bound components and listeners
     * refresh.
     */
    public void setPmrfiRfiOraseq(Long pmrfiRfiOraseq) {
        Long oldpmrfiRfiOraseq = this.pmrfiRfiOraseq;
        this.pmrfiRfiOraseq = pmrfiRfiOraseq;
        propertyChangeSupport.firePropertyChange("pmrfiRfiOraseq", oldpmrfiRfiOraseq, pmrfiRfiOraseq);
    }

    public Long getPmrfiRfiOraseq() {
        return pmrfiRfiOraseq;
    }

    public void setPmrfiCompCode(String pmrfiCompCode) {
        String oldpmrfiCompCode = this.pmrfiCompCode;
        this.pmrfiCompCode = pmrfiCompCode;
        propertyChangeSupport.firePropertyChange("pmrfiCompCode", oldpmrfiCompCode, pmrfiCompCode);
    }

    public String getPmrfiCompCode() {
        return pmrfiCompCode;
    }

    public void setPmrfiProjOraseq(Long pmrfiProjOraseq) {
        Long oldpmrfiProjOraseq = this.pmrfiProjOraseq;
        this.pmrfiProjOraseq = pmrfiProjOraseq;
        propertyChangeSupport.firePropertyChange("pmrfiProjOraseq", oldpmrfiProjOraseq, pmrfiProjOraseq);
    }

    public Long getPmrfiProjOraseq() {
        return pmrfiProjOraseq;
    }

    public void setPmrfiRfiId(String pmrfiRfiId) {
        String oldpmrfiRfiId = this.pmrfiRfiId;
        this.pmrfiRfiId = pmrfiRfiId;
        propertyChangeSupport.firePropertyChange("pmrfiRfiId", oldpmrfiRfiId, pmrfiRfiId);
    }

    public String getPmrfiRfiId() {
        return pmrfiRfiId;
    }

    public void setPmrfiSubject(String pmrfiSubject) {
        String oldpmrfiSubject = this.pmrfiSubject;
        this.pmrfiSubject = pmrfiSubject;
        propertyChangeSupport.firePropertyChange("pmrfiSubject", oldpmrfiSubject, pmrfiSubject);
    }

    public String getPmrfiSubject() {
        return pmrfiSubject;
    }

    public void setPmrfiStatusCode(String pmrfiStatusCode) {
        String oldpmrfiStatusCode = this.pmrfiStatusCode;
        this.pmrfiStatusCode = pmrfiStatusCode;
        propertyChangeSupport.firePropertyChange("pmrfiStatusCode", oldpmrfiStatusCode, pmrfiStatusCode);
    }

    public String getPmrfiStatusCode() {
        return pmrfiStatusCode;
    }
    
    /**
     * Runs a RfiStatusService query on every call, so each read of the description hits the local
     * database. Returns the name of the first row whose Code matches the status code, or an empty
     * string when none matches.
     */
    public String getPmrfiStatusDesc() {
        RfiStatusService rss = new RfiStatusService();
        rss.selectRows(" WHERE Code ='" + sqlLiteral(pmrfiStatusCode) + "'");
        if (rss.getRows().size() > 0) {
            RfiStatus status = rss.getRows().get(0);
            return status.getName();
        }
        return "";
    }

    /**
     * Doubles single quotes so the value can sit inside a quoted SQL literal; for example, O'Neil
     * becomes O''Neil. A null is returned as null, and string concatenation then writes the text
     * null between the quotes.
     */
    private static String sqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void setPmrfiCreateDateYYYYMMDD(String pmrfiCreateDateYYYYMMDD) {
        String oldpmrfiCreateDateYYYYMMDD = this.pmrfiCreateDateYYYYMMDD;
        this.pmrfiCreateDateYYYYMMDD = pmrfiCreateDateYYYYMMDD;
        propertyChangeSupport.firePropertyChange("pmrfiCreateDateYYYYMMDD", oldpmrfiCreateDateYYYYMMDD, pmrfiCreateDateYYYYMMDD);
    }

    public String getPmrfiCreateDateYYYYMMDD() {
        return pmrfiCreateDateYYYYMMDD;
    }

    public void setPmrfiRequiredDateYYYYMMDD(String pmrfiRequiredDateYYYYMMDD) {
        String oldpmrfiRequiredDateYYYYMMDD = this.pmrfiRequiredDateYYYYMMDD;
        this.pmrfiRequiredDateYYYYMMDD = pmrfiRequiredDateYYYYMMDD;
        propertyChangeSupport.firePropertyChange("pmrfiRequiredDateYYYYMMDD", oldpmrfiRequiredDateYYYYMMDD, pmrfiRequiredDateYYYYMMDD);
    }

    public String getPmrfiRequiredDateYYYYMMDD() {
        return pmrfiRequiredDateYYYYMMDD;
    }

    public void setPmrfiFromPartnCode(String pmrfiFromPartnCode) {
        String oldpmrfiFromPartnCode = this.pmrfiFromPartnCode;
        this.pmrfiFromPartnCode = pmrfiFromPartnCode;
        propertyChangeSupport.firePropertyChange("pmrfiFromPartnCode", oldpmrfiFromPartnCode, pmrfiFromPartnCode);
    }

    public String getPmrfiFromPartnCode() {
        return pmrfiFromPartnCode;
    }

    public void setPmrfiFromPartnTypeCode(String pmrfiFromPartnTypeCode) {
        String oldpmrfiFromPartnTypeCode = this.pmrfiFromPartnTypeCode;
        this.pmrfiFromPartnTypeCode = pmrfiFromPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmrfiFromPartnTypeCode", oldpmrfiFromPartnTypeCode, pmrfiFromPartnTypeCode);
    }

    public String getPmrfiFromPartnTypeCode() {
        return pmrfiFromPartnTypeCode;
    }

    public void setPmrfiFromContactCode(String pmrfiFromContactCode) {
        String oldpmrfiFromContactCode = this.pmrfiFromContactCode;
        this.pmrfiFromContactCode = pmrfiFromContactCode;
        propertyChangeSupport.firePropertyChange("pmrfiFromContactCode", oldpmrfiFromContactCode, pmrfiFromContactCode);
    }

    public String getPmrfiFromContactCode() {
        return pmrfiFromContactCode;
    }

    public void setPmrfiRefId(String pmrfiRefId) {
        String oldpmrfiRefId = this.pmrfiRefId;
        this.pmrfiRefId = pmrfiRefId;
        propertyChangeSupport.firePropertyChange("pmrfiRefId", oldpmrfiRefId, pmrfiRefId);
    }

    public String getPmrfiRefId() {
        return pmrfiRefId;
    }

    public void setPmrfiQuestion(String pmrfiQuestion) {
        String oldpmrfiQuestion = this.pmrfiQuestion;
        this.pmrfiQuestion = pmrfiQuestion;
        propertyChangeSupport.firePropertyChange("pmrfiQuestion", oldpmrfiQuestion, pmrfiQuestion);
    }

    public String getPmrfiQuestion() {
        return pmrfiQuestion;
    }

    public void setPmrfiToPartnCode(String pmrfiToPartnCode) {
        String oldpmrfiToPartnCode = this.pmrfiToPartnCode;
        this.pmrfiToPartnCode = pmrfiToPartnCode;
        propertyChangeSupport.firePropertyChange("pmrfiToPartnCode", oldpmrfiToPartnCode, pmrfiToPartnCode);
    }

    public String getPmrfiToPartnCode() {
        return pmrfiToPartnCode;
    }

    public void setPmrfiToPartnTypeCode(String pmrfiToPartnTypeCode) {
        String oldpmrfiToPartnTypeCode = this.pmrfiToPartnTypeCode;
        this.pmrfiToPartnTypeCode = pmrfiToPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmrfiToPartnTypeCode", oldpmrfiToPartnTypeCode, pmrfiToPartnTypeCode);
    }

    public String getPmrfiToPartnTypeCode() {
        return pmrfiToPartnTypeCode;
    }

    public void setPmrfiToContactCode(String pmrfiToContactCode) {
        String oldpmrfiToContactCode = this.pmrfiToContactCode;
        this.pmrfiToContactCode = pmrfiToContactCode;
        propertyChangeSupport.firePropertyChange("pmrfiToContactCode", oldpmrfiToContactCode, pmrfiToContactCode);
    }

    public String getPmrfiToContactCode() {
        return pmrfiToContactCode;
    }

    public void setPmrfiAnswer(String pmrfiAnswer) {
        String oldpmrfiAnswer = this.pmrfiAnswer;
        this.pmrfiAnswer = pmrfiAnswer;
        propertyChangeSupport.firePropertyChange("pmrfiAnswer", oldpmrfiAnswer, pmrfiAnswer);
    }

    public String getPmrfiAnswer() {
        return pmrfiAnswer;
    }

    public void setPmrfiCoRespondentList(String pmrfiCoRespondentList) {
        String oldpmrfiCoRespondentList = this.pmrfiCoRespondentList;
        this.pmrfiCoRespondentList = pmrfiCoRespondentList;
        propertyChangeSupport.firePropertyChange("pmrfiCoRespondentList", oldpmrfiCoRespondentList, pmrfiCoRespondentList);
    }

    public String getPmrfiCoRespondentList() {
        return pmrfiCoRespondentList;
    }

    public void setPmrfiCostAmt(Double pmrfiCostAmt) {
        Double oldpmrfiCostAmt = this.pmrfiCostAmt;
        this.pmrfiCostAmt = pmrfiCostAmt;
        propertyChangeSupport.firePropertyChange("pmrfiCostAmt", oldpmrfiCostAmt, pmrfiCostAmt);
    }

    public Double getPmrfiCostAmt() {
        return pmrfiCostAmt;
    }

    public void setPmrfiCostImpactFlag(String pmrfiCostImpactFlag) {
        String oldpmrfiCostImpactFlag = this.pmrfiCostImpactFlag;
        this.pmrfiCostImpactFlag = pmrfiCostImpactFlag;
        propertyChangeSupport.firePropertyChange("pmrfiCostImpactFlag", oldpmrfiCostImpactFlag, pmrfiCostImpactFlag);
    }

    public String getPmrfiCostImpactFlag() {
        return pmrfiCostImpactFlag;
    }

    public void setPmrfiSuggestion(String pmrfiSuggestion) {
        String oldpmrfiSuggestion = this.pmrfiSuggestion;
        this.pmrfiSuggestion = pmrfiSuggestion;
        propertyChangeSupport.firePropertyChange("pmrfiSuggestion", oldpmrfiSuggestion, pmrfiSuggestion);
    }

    public String getPmrfiSuggestion() {
        return pmrfiSuggestion;
    }

    public void setPmrfiScheduleImpactFlag(String pmrfiScheduleImpactFlag) {
        String oldpmrfiScheduleImpactFlag = this.pmrfiScheduleImpactFlag;
        this.pmrfiScheduleImpactFlag = pmrfiScheduleImpactFlag;
        propertyChangeSupport.firePropertyChange("pmrfiScheduleImpactFlag", oldpmrfiScheduleImpactFlag, pmrfiScheduleImpactFlag);
    }

    public String getPmrfiScheduleImpactFlag() {
        return pmrfiScheduleImpactFlag;
    }

    public void setPmrfiScheduleDaysNum(Integer pmrfiScheduleDaysNum) {
        Integer oldpmrfiScheduleDaysNum = this.pmrfiScheduleDaysNum;
        this.pmrfiScheduleDaysNum = pmrfiScheduleDaysNum;
        propertyChangeSupport.firePropertyChange("pmrfiScheduleDaysNum", oldpmrfiScheduleDaysNum, pmrfiScheduleDaysNum);
    }

    public Integer getPmrfiScheduleDaysNum() {
        return pmrfiScheduleDaysNum;
    }

    public void setPmrfiSrcCode(String pmrfiSrcCode) {
        String oldpmrfiSrcCode = this.pmrfiSrcCode;
        this.pmrfiSrcCode = pmrfiSrcCode;
        propertyChangeSupport.firePropertyChange("pmrfiSrcCode", oldpmrfiSrcCode, pmrfiSrcCode);
    }

    public String getPmrfiSrcCode() {
        return pmrfiSrcCode;
    }

    public void setPmrfiSuggCostImpactFlag(String pmrfiSuggCostImpactFlag) {
        String oldpmrfiSuggCostImpactFlag = this.pmrfiSuggCostImpactFlag;
        this.pmrfiSuggCostImpactFlag = pmrfiSuggCostImpactFlag;
        propertyChangeSupport.firePropertyChange("pmrfiSuggCostImpactFlag", oldpmrfiSuggCostImpactFlag, pmrfiSuggCostImpactFlag);
    }

    public String getPmrfiSuggCostImpactFlag() {
        return pmrfiSuggCostImpactFlag;
    }

    /**
     * A value with more than two decimal places is rounded half-up to two places and the user sees
     * a toast. For example, 12.345 has scale 3 and becomes 12.35, while 12.5 has scale 1 and is
     * kept. BigDecimal.valueOf works from the double's shortest decimal text, so the scale test
     * sees the digits as typed. A null skips the check.
     */
    public void setPmrfiSuggCostAmt(Double pmrfiSuggCostAmt) {
        Double oldpmrfiSuggCostAmt = this.pmrfiSuggCostAmt;
        if (pmrfiSuggCostAmt != null) {
            if (BigDecimal.valueOf(pmrfiSuggCostAmt).scale() > 2) {
                pmrfiSuggCostAmt = BigDecimal.valueOf(pmrfiSuggCostAmt).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                ApplicationManager.getCurrentApplicationManager().postToastNotification("Value of Cost Amount rounded to two decimal places",
                                                                                        "short", "bottom");
            }
        }
        this.pmrfiSuggCostAmt = pmrfiSuggCostAmt;
        propertyChangeSupport.firePropertyChange("pmrfiSuggCostAmt", oldpmrfiSuggCostAmt, pmrfiSuggCostAmt);
    }

    public Double getPmrfiSuggCostAmt() {
        return pmrfiSuggCostAmt;
    }

    public void setPmrfiSuggSchedImpactFlag(String pmrfiSuggSchedImpactFlag) {
        String oldpmrfiSuggSchedImpactFlag = this.pmrfiSuggSchedImpactFlag;
        this.pmrfiSuggSchedImpactFlag = pmrfiSuggSchedImpactFlag;
        propertyChangeSupport.firePropertyChange("pmrfiSuggSchedImpactFlag", oldpmrfiSuggSchedImpactFlag, pmrfiSuggSchedImpactFlag);
    }

    public String getPmrfiSuggSchedImpactFlag() {
        return pmrfiSuggSchedImpactFlag;
    }

    public void setPmrfiSuggSchedDaysNum(Integer pmrfiSuggSchedDaysNum) {
        Integer oldpmrfiSuggSchedDaysNum = this.pmrfiSuggSchedDaysNum;
        this.pmrfiSuggSchedDaysNum = pmrfiSuggSchedDaysNum;
        propertyChangeSupport.firePropertyChange("pmrfiSuggSchedDaysNum", oldpmrfiSuggSchedDaysNum, pmrfiSuggSchedDaysNum);
    }

    public Integer getPmrfiSuggSchedDaysNum() {
        return pmrfiSuggSchedDaysNum;
    }

    public void setPmrfiCoauthorPartnCode(String pmrfiCoauthorPartnCode) {
        String oldpmrfiCoauthorPartnCode = this.pmrfiCoauthorPartnCode;
        this.pmrfiCoauthorPartnCode = pmrfiCoauthorPartnCode;
        propertyChangeSupport.firePropertyChange("pmrfiCoauthorPartnCode", oldpmrfiCoauthorPartnCode, pmrfiCoauthorPartnCode);
    }

    public String getPmrfiCoauthorPartnCode() {
        return pmrfiCoauthorPartnCode;
    }

    public void setPmrfiCoauthorPartnTypeCode(String pmrfiCoauthorPartnTypeCode) {
        String oldpmrfiCoauthorPartnTypeCode = this.pmrfiCoauthorPartnTypeCode;
        this.pmrfiCoauthorPartnTypeCode = pmrfiCoauthorPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmrfiCoauthorPartnTypeCode", oldpmrfiCoauthorPartnTypeCode, pmrfiCoauthorPartnTypeCode);
    }

    public String getPmrfiCoauthorPartnTypeCode() {
        return pmrfiCoauthorPartnTypeCode;
    }

    public void setPmrfiCoauthorContactCode(String pmrfiCoauthorContactCode) {
        String oldpmrfiCoauthorContactCode = this.pmrfiCoauthorContactCode;
        this.pmrfiCoauthorContactCode = pmrfiCoauthorContactCode;
        propertyChangeSupport.firePropertyChange("pmrfiCoauthorContactCode", oldpmrfiCoauthorContactCode, pmrfiCoauthorContactCode);
    }

    public String getPmrfiCoauthorContactCode() {
        return pmrfiCoauthorContactCode;
    }

    public void setPmrfiRecordStatus(String pmrfiRecordStatus) {
        String oldpmrfiRecordStatus = this.pmrfiRecordStatus;
        this.pmrfiRecordStatus = pmrfiRecordStatus;
        propertyChangeSupport.firePropertyChange("pmrfiRecordStatus", oldpmrfiRecordStatus, pmrfiRecordStatus);
    }

    public String getPmrfiRecordStatus() {
        return pmrfiRecordStatus;
    }

    public void setPmrfiActivityCode(String pmrfiActivityCode) {
        String oldpmrfiActivityCode = this.pmrfiActivityCode;
        this.pmrfiActivityCode = pmrfiActivityCode;
        propertyChangeSupport.firePropertyChange("pmrfiActivityCode", oldpmrfiActivityCode, pmrfiActivityCode);
    }

    public String getPmrfiActivityCode() {
        return pmrfiActivityCode;
    }

    public void setPmrfiToContact(String pmrfiToContact) {
        String oldpmrfiToContact = this.pmrfiToContact;
        this.pmrfiToContact = pmrfiToContact;
        propertyChangeSupport.firePropertyChange("pmrfiToContact", oldpmrfiToContact, pmrfiToContact);
    }

    public String getPmrfiToContact() {
        return pmrfiToContact;
    }

    public void setPmrfiFromContact(String pmrfiFromContact) {
        String oldpmrfiFromContact = this.pmrfiFromContact;
        this.pmrfiFromContact = pmrfiFromContact;
        propertyChangeSupport.firePropertyChange("pmrfiFromContact", oldpmrfiFromContact, pmrfiFromContact);
    }

    public String getPmrfiFromContact() {
        return pmrfiFromContact;
    }

    public void setPmrfiCoAuthorName(String pmrfiCoAuthorName) {
        String oldpmrfiCoAuthorName = this.pmrfiCoAuthorName;
        this.pmrfiCoAuthorName = pmrfiCoAuthorName;
        propertyChangeSupport.firePropertyChange("pmrfiCoAuthorName", oldpmrfiCoAuthorName, pmrfiCoAuthorName);
    }

    public String getPmrfiCoAuthorName() {
        return pmrfiCoAuthorName;
    }

    public void setPmrfiSubmittedDateYYYYMMDD(String pmrfiSubmittedDateYYYYMMDD) {
        String oldpmrfiSubmittedDateYYYYMMDD = this.pmrfiSubmittedDateYYYYMMDD;
        this.pmrfiSubmittedDateYYYYMMDD = pmrfiSubmittedDateYYYYMMDD;
        propertyChangeSupport.firePropertyChange("pmrfiSubmittedDateYYYYMMDD", oldpmrfiSubmittedDateYYYYMMDD, pmrfiSubmittedDateYYYYMMDD);
    }

    public String getPmrfiSubmittedDateYYYYMMDD() {
        return pmrfiSubmittedDateYYYYMMDD;
    }

    public void setPmrfiFromContactName(String pmrfiFromContactName) {
        String oldpmrfiFromContactName = this.pmrfiFromContactName;
        this.pmrfiFromContactName = pmrfiFromContactName;
        propertyChangeSupport.firePropertyChange("pmrfiFromContactName", oldpmrfiFromContactName, pmrfiFromContactName);
    }

    public String getPmrfiFromContactName() {
        return pmrfiFromContactName;
    }

    public void setPmrfiIuUpdateDate(String pmrfiIuUpdateDate) {
        String oldpmrfiIuUpdateDate = this.pmrfiIuUpdateDate;
        this.pmrfiIuUpdateDate = pmrfiIuUpdateDate;
        propertyChangeSupport.firePropertyChange("pmrfiIuUpdateDate", oldpmrfiIuUpdateDate, pmrfiIuUpdateDate);
    }

    public String getPmrfiIuUpdateDate() {
        return pmrfiIuUpdateDate;
    }

    public void setSysuaCreatedDate(Timestamp sysuaCreatedDate) {
        Timestamp oldsysuaCreatedDate = this.sysuaCreatedDate;
        this.sysuaCreatedDate = sysuaCreatedDate;
        propertyChangeSupport.firePropertyChange("sysuaCreatedDate", oldsysuaCreatedDate, sysuaCreatedDate);
    }

    public Timestamp getSysuaCreatedDate() {
        return sysuaCreatedDate;
    }

    public void setSysuaModifiedDate(String sysuaModifiedDate) {
        String oldsysuaModifiedDate = this.sysuaModifiedDate;
        this.sysuaModifiedDate = sysuaModifiedDate;
        propertyChangeSupport.firePropertyChange("sysuaModifiedDate", oldsysuaModifiedDate, sysuaModifiedDate);
    }

    public String getSysuaModifiedDate() {
        return sysuaModifiedDate;
    }

    public void setNewModifiedStatus(String newModifiedStatus) {
        String oldnewModifiedStatus = this.newModifiedStatus;
        this.newModifiedStatus = newModifiedStatus;
        propertyChangeSupport.firePropertyChange("newModifiedStatus", oldnewModifiedStatus, newModifiedStatus);
    }

    public String getNewModifiedStatus() {
        return newModifiedStatus;
    }

    public void setHasAttachments(String hasAttachments) {
        String oldhasAttachments = this.hasAttachments;
        this.hasAttachments = hasAttachments;
        propertyChangeSupport.firePropertyChange("hasAttachments", oldhasAttachments, hasAttachments);
    }

    /**
     * Reconciles the stored flag with the attachments held now. A null with at least one
     * attachment becomes "true", and "true" with none becomes null. Any other value, such as an
     * oraseq loaded by getWithContact, is returned unchanged. The correction is written straight
     * to the field, so no property change fires for it.
     */
    public String getHasAttachments() {
        if (hasAttachments == null && getSysrelateddocVView().length > 0) {
            hasAttachments = "true";
        } else if ("true".equals(hasAttachments) && getSysrelateddocVView().length == 0) {
            hasAttachments = null;
        }
        return hasAttachments;
    }

    public void setDividerString(String dividerString) {
        String oldDividerString = this.dividerString;
        this.dividerString = dividerString;
        propertyChangeSupport.firePropertyChange("dividerString", oldDividerString, dividerString);
    }

    public String getDividerString() {
        return dividerString;
    }

    public void setSYNC_FLAG(Integer SYNC_FLAG) {
        Integer oldSYNC_FLAG = this.SYNC_FLAG;
        this.SYNC_FLAG = SYNC_FLAG;
        propertyChangeSupport.firePropertyChange("SYNC_FLAG", oldSYNC_FLAG, SYNC_FLAG);
    }

    public Integer getSYNC_FLAG() {
        return SYNC_FLAG;
    }
    
    public void setORIGIN_FLAG(Integer ORIGIN_FLAG) {
        Integer oldORIGIN_FLAG = this.ORIGIN_FLAG;
        this.ORIGIN_FLAG = ORIGIN_FLAG;
        propertyChangeSupport.firePropertyChange("ORIGIN_FLAG", oldORIGIN_FLAG, ORIGIN_FLAG);
    }

    public Integer getORIGIN_FLAG() {
        return ORIGIN_FLAG;
    }

    public void setPmrfiForwardFromRfiId(String pmrfiForwardFromRfiId) {
        String oldpmrfiForwardFromRfiId = this.pmrfiForwardFromRfiId;
        this.pmrfiForwardFromRfiId = pmrfiForwardFromRfiId;
        propertyChangeSupport.firePropertyChange("pmrfiForwardFromRfiId", oldpmrfiForwardFromRfiId, pmrfiForwardFromRfiId);
    }

    public String getPmrfiForwardFromRfiId() {
        return pmrfiForwardFromRfiId;
    }

    public void setPmrfiForwardToRfiId(String pmrfiForwardToRfiId) {
        String oldpmrfiForwardToRfiId = this.pmrfiForwardToRfiId;
        this.pmrfiForwardToRfiId = pmrfiForwardToRfiId;
        propertyChangeSupport.firePropertyChange("pmrfiForwardToRfiId", oldpmrfiForwardToRfiId, pmrfiForwardToRfiId);
    }

    public String getPmrfiForwardToRfiId() {
        return pmrfiForwardToRfiId;
    }

    public void setCopyNote(String copyNote) {
        String oldcopyNote = this.copyNote;
        this.copyNote = copyNote;
        propertyChangeSupport.firePropertyChange("copyNote", oldcopyNote, copyNote);
    }

    public String getCopyNote() {
        return copyNote;
    }

    /**
     * Reads the old value through the getter and not the field; both return the same value here.
     */
    public void setPmrfiCreateDate(Timestamp pmrfiCreateDate) {
        Timestamp oldPmrfiCreateDate = this.getPmrfiCreateDate();
        this.pmrfiCreateDate = pmrfiCreateDate;
        propertyChangeSupport.firePropertyChange("pmrfiCreateDate",oldPmrfiCreateDate, pmrfiCreateDate);
    }

    public Timestamp getPmrfiCreateDate() {
        return pmrfiCreateDate;
    }

    public void setPmrfiRequiredDate(Timestamp pmrfiRequiredDate) {
        Timestamp oldPmrfiRequiredDate = this.getPmrfiRequiredDate();
        this.pmrfiRequiredDate = pmrfiRequiredDate;
        propertyChangeSupport.firePropertyChange("pmrfiRequiredDate", oldPmrfiRequiredDate, pmrfiRequiredDate);
    }

    public Timestamp getPmrfiRequiredDate() {
        return pmrfiRequiredDate;
    }

    public void setPmrfiSubmittedDate(Timestamp pmrfiSubmittedDate) {
        Timestamp oldPmrfiSubmittedDate = this.pmrfiSubmittedDate;
        this.pmrfiSubmittedDate = pmrfiSubmittedDate;
        propertyChangeSupport.firePropertyChange("pmrfiSubmittedDate", oldPmrfiSubmittedDate, pmrfiSubmittedDate);
    }

    public Timestamp getPmrfiSubmittedDate() {
        return pmrfiSubmittedDate;
    }

    public void setPmrfiGlobalUpdateDate(Timestamp pmrfiGlobalUpdateDate) {
        Timestamp oldPmrfiGlobalUpdateDate = this.pmrfiGlobalUpdateDate;
        this.pmrfiGlobalUpdateDate = pmrfiGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("pmrfiGlobalUpdateDate", oldPmrfiGlobalUpdateDate, pmrfiGlobalUpdateDate);
    }

    public Timestamp getPmrfiGlobalUpdateDate() {
        return pmrfiGlobalUpdateDate;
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
     * Replaces the holder's rows with a resizable copy of the array. Later addRow calls on the
     * service therefore do not run into the fixed-size list that Arrays.asList returns.
     */
    public void setSysrelateddocVView(Attachment[] sysrelateddocVView) {
        this.sysrelateddocVView.clearRows();
        List<Attachment>  attachments = new ArrayList(Arrays.asList(sysrelateddocVView));
        this.sysrelateddocVView.setRows(attachments);
    }

    /**
     * Builds a new array from the holder's current attachment list, so changes to the returned
     * array do not reach the holder.
     */
    public Attachment[] getSysrelateddocVView() {
        return sysrelateddocVView.getAttachments().toArray(new Attachment[sysrelateddocVView.getAttachments().size()]);
    }

    
    /**
     * Hands the whole array to the distribution holder, which replaces its rows.
     */
    public void setPmdistributionView(Distribution[] pmdistributionView) {
        this.pmdistributionView.setRowsArray(pmdistributionView);
    }

    public Distribution[] getPmdistributionView() {
            return pmdistributionView.getRowsArray();
    }

    public void setForwardRfiView(ForwardService forwardRfiView) {
        this.forwardRfiView = forwardRfiView;
    }

    public ForwardService getForwardRfiView() {
        return forwardRfiView;
    }

    /**
     * Empties the existing notes list, then installs a resizable copy of the given array as the
     * new rows.
     */
    public void setPmnotesView(Note[] pmnoteVView) {
        this.pmnotesView.getRows().clear();
        List<Note>  notes = new ArrayList(Arrays.asList(pmnoteVView));
        this.pmnotesView.setRows(notes);
    }

    public Note[] getPmnotesView()
    {
        return pmnotesView.getRowsArray();
    }
    
    /**
     * Returns the same holder that backs getSysrelateddocVView, so rows added here appear in the
     * array form and in accessChildArray.
     */
    public AttachmentService getAttachmentService() {
        return sysrelateddocVView;
    }

    /**
     * Swaps the whole holder. accessChildArray, selectChild and the array getters use whichever
     * holder is set at call time.
     */
    public void setAttachmentService(AttachmentService attachmentService){
        this.sysrelateddocVView = attachmentService;
    }
    
    public DistributionService getDistributionService()
    {
        return pmdistributionView;
    }
    
    public Notes getNotesService()
    {
        return pmnotesView;
    }
    public void setSysrelobjectsVView(Sysrelobject[] sysrelobjectsVView) {
        this.sysrelobjectsVView.clearRows();
        List<Sysrelobject> array = new ArrayList(Arrays.asList(sysrelobjectsVView));
        this.sysrelobjectsVView.setRows(array);
    }

    public Sysrelobject[] getSysrelobjectsVView() {
        return sysrelobjectsVView.getRowsArray();
    }

    /**
     * Returns the same holder as getSysrelobjectsService and backs getSysrelobjectsVView.
     */
    public Sysrelobjects getSysrelobjects() {
        return sysrelobjectsVView;
    }

    public Sysrelobjects getSysrelobjectsService() {
        return sysrelobjectsVView;
    }
  
    public void setFooterButtons(boolean footerButtons) {
        boolean oldFooterButtons = this.footerButtons;
        this.footerButtons = footerButtons;
        propertyChangeSupport.firePropertyChange("footerButtons", oldFooterButtons, footerButtons);
    }

    public boolean isFooterButtons() {
        return footerButtons;
    }


    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * An empty list: this entity names no parent oraseq field of its own.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] {  };
    }

    public String tableName() {
        return "PMRFIS";
    }

    /**
     * Lists the five child holders as live instances, so work done through this array changes this
     * entity's own children.
     */
    public Service[] accessChildArray() {
        return new Service[] { sysrelateddocVView, pmnotesView, pmdistributionView, forwardRfiView, sysrelobjectsVView };
    }
 

    /**
     * Unboxes pmrfiRfiOraseq, so the oraseq must be set before this is called.
     */
    public long accessOraseq() {
        return this.getPmrfiRfiOraseq();
    }

    /**
     * Builds a two-unit key with the project first and the RFI oraseq second, in the order of
     * primaryKeys.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, this.getPmrfiProjOraseq());
        generatedKey.setUnit(1, this.getPmrfiRfiOraseq());
        return generatedKey;
    }

    /**
     * Nothing extra is loaded for this entity; selectChild loads the children.
     */
    public void loadMoreData() {
    }

    /**
     * Replaces the support object and fires the change on the new one. Listeners registered on the
     * old support do not hear this event and must be added to the new one.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Returns the search criteria unchanged. The RFI search text is turned into SQL in
     * getWhereClauseForRfiFolder.
     */
    public String accessSearchCriteriaWhereStatement(String searchCriteria) {

        return searchCriteria;
    }


    /**
     * Loads each child collection keyed by this RFI's oraseq, in this order: attachments, notes
     * followed by their sub-notes, and distribution rows. It then clears the new or modified mark
     * and finally loads related objects. All of this must run after the oraseq is set.
     */
    public void selectChild() {
        getAttachmentService().searchRows(String.valueOf(this.getPmrfiRfiOraseq()));
        getNotesService().searchRows(String.valueOf(this.getPmrfiRfiOraseq()));
        getNotesService().loadChildrenForRows();
        getDistributionService().searchRows(String.valueOf(this.getPmrfiRfiOraseq()));
        markRfiAsViewed();
        sysrelobjectsVView.searchRows(String.valueOf(this.getPmrfiRfiOraseq()));
         
        // The refresh listener is installed only on the primary request thread, so loads done on
        // background threads do not replace the app-wide listener.
        if(AdfmfJavaUtilities.isPrimaryRequestThread()) {
            ApplicationManager.getCurrentApplicationManager().setRefreshListener( new DocumentChangeRfiRefreshListener(this));
        }
    }

    /**
     * Queries the related objects again for this oraseq, then lets each one load its own extra
     * data, so the list and its details come from the same query.
     */
    public void reloadRelatedObjects() {
        sysrelobjectsVView.searchRows(String.valueOf(this.getPmrfiRfiOraseq()));
        for (Sysrelobject sro : this.getSysrelobjectsVView()) {
            sro.loadMoreData();
        }
     }
     
     /**
      * Does nothing unless newModifiedStatus holds non-blank text. Otherwise it clears the field
      * in memory, writes NULL to the stored row, records the view through ViewStatus and recounts
      * the badges. Any exception is printed and swallowed, so the in-memory field may already be
      * null even if a later step failed.
      */
     public void markRfiAsViewed() {
        try {
            String oldStatus = this.getNewModifiedStatus();
            if(oldStatus == null || "".equals(oldStatus.trim())) {
                return;
            }
            this.setNewModifiedStatus(null);
            // Waiting on each Future keeps the recount below from running before both writes have
            // finished.
            Future f = updateRow(" newModifiedStatus = NULL " );
            if (f != null) {
                f.get();
            }
            ViewStatus vs = new ViewStatus();
            f = vs.markObjectAsViewed(String.valueOf(this.getPmrfiRfiOraseq()));
            if (f != null) {
                f.get();
            }
            setNewOrModifiedCnt();
         }
        catch(Exception e) {
            e.printStackTrace();
        }
     }
    
    /**
     * Counts the non-deleted RFIs of the applicationScope default project that carry a new or
     * modified status, grouped by that status. Only the NEW and MODIFIED groups are read. For
     * example, rows (NEW, 4) and (MODIFIED, 2) set newOrModifiedCnt to "(4, 2)" and masterRFICount
     * to 6, and the method returns 6.
     */
    public static int setNewOrModifiedCnt() {
        int totCnt = 0;
        try {
                // Column types of the generic select: the status text first, then the count.
                Class[] classes = new Class[2];
                classes[0] = String.class;
                classes[1] = Integer.class;
                GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(classes);

                String defProject = (String)AdfmfJavaUtilities.getELValue("#{applicationScope.defaultProject}");
                // The default project comes from EL as text and is compared as a quoted literal.
                String whereClause = " WHERE PmrfiProjOraseq = '" + defProject + "' AND (TIME_DELETED) IS NULL ";
                String cntSql = "SELECT NewModifiedStatus, COUNT(PmrfiRfiOraseq) FROM PMRFIS " + whereClause + " AND NewModifiedStatus IS NOT NULL AND NewModifiedStatus != '' GROUP BY NewModifiedStatus";
                OperationParameter[] operationParameters = new OperationParameter[1];
                operationParameters[0] = new OperationParameter("SELECT_STATEMENT", cntSql);
                sv.setParameters(operationParameters);
                // Blocks on the Future, so getResult is read only after the query has finished.
                Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(sv);
                if (f != null) {
                    f.get();
                }

                Vector<Vector<Object>> results = sv.getResult();
                if (results != null) {
                    Iterator<Vector<Object>> rowsIterator = results.iterator();
                  int newCnt = 0;
                  int modifiedCnt = 0; 
                    while (rowsIterator.hasNext()) {
                        Vector<Object> row = rowsIterator.next();
                        String type = (String)row.get(0);
                        // The count is parsed from its text form, so any numeric type the database
                        // returns is accepted.
                        int cnt = Integer.parseInt(row.get(1).toString());
                        if("NEW".equals(type)) {
                            newCnt = cnt;
                        }
                        if("MODIFIED".equals(type)) {
                            modifiedCnt = cnt;
                        }
                    }
                    // Written only when a result came back. Status values other than NEW and
                    // MODIFIED count toward neither number.
                    AdfmfJavaUtilities.setELValue("#{applicationScope.newOrModifiedCnt}", "(" +  newCnt + ", " + modifiedCnt + ")");
                    totCnt = newCnt + modifiedCnt;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        // Always written, so after a failure or an empty result the badge shows 0.
        AdfmfJavaUtilities.setELValue("#{applicationScope.masterRFICount}", totCnt);
        return totCnt;
    }

    /**
     * Loads exactly what selectChild loads; the flag does not change it.
     */
    public void selectChild(boolean force) {
        selectChild();
    }


    /**
     * Builds and returns a new Rfi from a JSONObject. Scalars go through the setters, so each one
     * fires a property change, and setPmrfiSuggCostAmt may round the amount and show a toast. The
     * outer catch prints any other failure and still returns the partly filled object.
     */
    public Object fromJSON(Object json) throws Exception {
        JSONObject job = (JSONObject)json;
        Rfi rfi = new Rfi();
        try {
            rfi.setPmrfiSubject(job.optString("pmrfiSubject", null));
            try {
                // optString with a null default makes new Long(null) throw, so a missing or
                // malformed oraseq leaves the field null instead of stopping the parse.
                rfi.setPmrfiRfiOraseq(new Long(job.optString("pmrfiRfiOraseq", null)));
            } catch (Exception e) {}
            try {
                rfi.setPmrfiProjOraseq(new Long(job.optString("pmrfiProjOraseq", null)));
            } catch (Exception e) {}
            rfi.setPmrfiRecordStatus(job.optString("pmrfiRecordStatus", null));
            rfi.setPmrfiCompCode(job.optString("pmrfiCompCode", null));
            rfi.setPmrfiStatusCode(job.optString("pmrfiStatusCode", null));
            rfi.setPmrfiFromPartnCode(job.optString("pmrfiFromPartnCode", null));
            rfi.setPmrfiFromPartnTypeCode(job.optString("pmrfiFromPartnTypeCode", null));
            rfi.setPmrfiFromContactCode(job.optString("pmrfiFromContactCode", null));
            rfi.setPmrfiRefId(job.optString("pmrfiRefId", null));
            rfi.setPmrfiQuestion(job.optString("pmrfiQuestion", null));
            rfi.setPmrfiToPartnCode(job.optString("pmrfiToPartnCode", null));
            rfi.setPmrfiToPartnTypeCode(job.optString("pmrfiToPartnTypeCode", null));
            rfi.setPmrfiToContactCode(job.optString("pmrfiToContactCode", null));
            rfi.setPmrfiSuggestion(job.optString("pmrfiSuggestion", null));
            rfi.setPmrfiAnswer(job.optString("pmrfiAnswer", null));
            rfi.setPmrfiSrcCode(job.optString("pmrfiSrcCode", null));
            try {
                rfi.setPmrfiCostAmt(new Double(job.optString("pmrfiCostAmt", null)));
            } catch (Exception e) {}
            rfi.setPmrfiCostImpactFlag(job.optString("pmrfiCostImpactFlag", null));
            rfi.setPmrfiScheduleImpactFlag(job.optString("pmrfiScheduleImpactFlag", null));
            try {
                // getString throws when the key is absent, which lands in the catch and sets the
                // value to null explicitly.
                rfi.setPmrfiScheduleDaysNum(new Integer(job.getString("pmrfiScheduleDaysNum")));
            } catch (Exception e) {
                rfi.setPmrfiScheduleDaysNum(null);
            }
            rfi.setPmrfiActivityCode(job.optString("pmrfiActivityCode", null));
            rfi.setPmrfiCoRespondentList(job.optString("pmrfiCoRespondentList", null));
            rfi.setPmrfiSuggCostImpactFlag(job.optString("pmrfiSuggCostImpactFlag", null));
            try {
                rfi.setPmrfiSuggCostAmt(new Double(job.optString("pmrfiSuggCostAmt", null)));
            } catch (Exception e) {}
            rfi.setPmrfiSuggSchedImpactFlag(job.optString("pmrfiSuggSchedImpactFlag", null));
            try {
                rfi.setPmrfiSuggSchedDaysNum(new Integer(job.getString("pmrfiSuggSchedDaysNum")));
            } catch (Exception e) {
                rfi.setPmrfiSuggSchedDaysNum(null);
            }
            rfi.setPmrfiFromContactName(job.optString("pmrfiFromContactName", null));
            rfi.setPmrfiRfiId(job.optString("pmrfiRfiId", null));
            rfi.setPmrfiCoauthorPartnCode(job.optString("pmrfiCoauthorPartnCode", null));
            rfi.setPmrfiCoauthorPartnTypeCode(job.optString("pmrfiCoauthorPartnTypeCode", null));
            rfi.setPmrfiCoauthorContactCode(job.optString("pmrfiCoauthorContactCode", null));
            rfi.setPmrfiIuUpdateDate(job.optString("pmrfiIuUpdateDate", null));
            try {
                // Each timestamp is parsed by isoToTimestamp inside its own try block, so one bad
                // date leaves only that field null.
                rfi.setSysuaCreatedDate(isoToTimestamp(job.optString("sysuaCreatedDate", null)));
            } catch (Exception e) {}
            rfi.setSysuaModifiedDate(job.optString("sysuaModifiedDate", null));
            rfi.setNewModifiedStatus(job.optString("newModifiedStatus", null));
            rfi.setPmrfiForwardFromRfiId(job.optString("pmrfiForwardFromRfiId", null));
            rfi.setPmrfiForwardToRfiId(job.optString("pmrfiForwardToRfiId", null));
            try {
                rfi.setPmrfiCreateDate(isoToTimestamp(job.optString("pmrfiCreateDate", null)));
            } catch (Exception e) {}
            try {
                rfi.setPmrfiRequiredDate(isoToTimestamp(job.optString("pmrfiRequiredDate", null)));
            } catch (Exception e) {}
            try {
                rfi.setPmrfiSubmittedDate(isoToTimestamp(job.optString("pmrfiSubmittedDate", null)));
            } catch (Exception e) {}
            try {
                rfi.setPmrfiGlobalUpdateDate(isoToTimestamp(job.optString("pmrfiGlobalUpdateDate", null)));
            } catch (Exception e) {}
            rfi.setVuuid(job.optString("vuuid", null));

            // Custom values are copied only when the key is present. objectType is required and
            // objectOraseq is optional. Any failure in this block drops all the custom values
            // without a message.
            if (job.has("customFieldValues")) {
                try {
                    JSONObject jo = job.getJSONObject("customFieldValues");
                    FieldValues fieldValues = new FieldValues();
                    fieldValues.setObjectType(jo.getString("objectType"));
                    fieldValues.setObjectSubType(jo.optString("objectSubType"));
                    try {
                        fieldValues.setObjectOraseq(new Long(jo.getString("objectOraseq")));
                    } catch (Exception e) {
                    }
                    // Sets field1 through field100 by reflection, so this loop depends on
                    // FieldValues having setters up to setField100. A missing key passes null.
                    for (int i = 1; i <= 100; i++) {
                        invokeMethod(fieldValues, "setField" + i, jo.optString("field" + i, null), String.class);
                    }
                    rfi.setCustomFieldValues(fieldValues);
                } catch (Exception e) {

                }
            }


            // Each child array, when present, first clears the matching holder on the new Rfi and
            // then adds one row per element in JSON order. An absent key leaves that holder as the
            // constructor made it.
            if (job.has("sysrelateddocVView")) {
                JSONArray jary = job.getJSONArray("sysrelateddocVView");
                rfi.getAttachmentService().clearRows();
                for (int i = 0; i < jary.length(); i++) {
                    JSONObject jo = jary.getJSONObject(i);
                    Attachment attachment = new Attachment();
                    try {
                        attachment.setSysrdObjectOraseq(new Long(jo.optString("sysrdObjectOraseq", null)));
                    } catch (Exception e) {
                    }
                    try {
                        attachment.setSysrdPmdrOraseq(new Long(jo.optString("sysrdPmdrOraseq", null)));
                    } catch (Exception e) {
                    }
                    attachment.setSysrdObjectType(jo.optString("sysrdObjectType", null));
                    attachment.setSysrdPartnCode(jo.optString("sysrdPartnCode", null));
                    attachment.setSysrdPartnTypeCode(jo.optString("sysrdPartnTypeCode", null));
                    attachment.setSysrdContactCode(jo.optString("sysrdContactCode", null));
                    attachment.setSysrdContactName(jo.optString("sysrdContactName", null));
                    attachment.setSysrdDateYYYYMMDD(jo.optString("sysrdDateYYYYMMDD", null));
                    attachment.setSysrdStatus(jo.optString("sysrdStatus", null));
                    try {
                        attachment.setSysrdDocOraseq(new Long(jo.optString("sysrdDocOraseq", null)));
                    } catch (Exception e) {
                    }
                    attachment.setSysrdDocTitle(jo.optString("sysrdDocTitle", null));
                    try {
                        attachment.setSysrdRevNum(new Integer(jo.optString("sysrdRevNum", null)));
                    } catch (Exception e) {
                    }
                    attachment.setSysrdAttPath(jo.optString("sysrdAttPath", null));
                    attachment.setSysrdDocTypeCode(jo.optString("sysrdDocTypeCode", null));
                    attachment.setSysrdDocTypeName(jo.optString("sysrdDocTypeName", null));
                    attachment.setSysrdDocUrl(jo.optString("sysrdDocUrl", null));
                    attachment.setSysrdAttName(jo.optString("sysrdAttName", null));
                    try {
                        attachment.setSysrdDate(isoToTimestamp(jo.optString("sysrdDate", null)));
                    } catch (Exception e) {
                    }
                    try {
                        attachment.setSysrdAttRelDate(isoToTimestamp(jo.optString("sysrdAttRelDate", null)));
                    } catch (Exception e) {
                    }
                    try {
                        attachment.setSysrdAttRelNum(new Integer(jo.optString("sysrdAttRelNum", null)));
                    } catch (Exception e) {
                    }
                    attachment.setSysrdAttRelUser(jo.optString("sysrdAttRelUser", null));
                    attachment.setSysrdAttStatusCode(jo.optString("sysrdAttStatusCode", null));
                    attachment.setSysrdDocId(jo.optString("sysrdDocId", null));
                        attachment.setSysrdRevComment(jo.optString("sysrdRevComment", null));
                        try {
                            attachment.setSysrdRevDate(isoToTimestamp(jo.optString("sysrdRevDate", null)));
                        } catch (Exception e) {
                        }
                    try {
                        // getString throws on a missing key, and the catch then leaves the local
                        // path unset. The same applies to fileName below.
                        attachment.setPMA_LOCAL_FPATH(jo.getString("PMA_LOCAL_FPATH").toString());
                    } catch (Exception e) {
                    }
                    try {
                        attachment.setFileName(jo.getString("fileName").toString());
                    } catch (Exception e) {
                    }
                    try {
                        // parseBoolean yields true only for the text true in any letter case; a
                        // missing key or any other text gives false.
                        attachment.setLinkedToExistingDocument(Boolean.parseBoolean(jo.optString("linkedToExistingDocument")));
                    } catch (Exception e) {
                    }
                    attachment.setSysrdAttDirectory(jo.optString("sysrdAttDirectory"));
                    rfi.getAttachmentService().addRow(attachment);
                }
            }
            if (job.has("pmdistributionView")) {
                JSONArray jary = job.getJSONArray("pmdistributionView");
                rfi.getDistributionService().clearRows();
                for (int i = 0; i < jary.length(); i++) {
                    JSONObject jo = jary.getJSONObject(i);
                    Distribution distribution = new Distribution();
                    try {
                        distribution.setPmdistObjectOraseq(new Long(jo.optString("pmdistObjectOraseq", null)));
                    } catch (Exception e) {
                    }
                    distribution.setPmdistPartnCode(jo.optString("pmdistPartnCode", null));
                    distribution.setPmdistPartnTypeCode(jo.optString("pmdistPartnTypeCode", null));
                    distribution.setPmdistContactCode(jo.optString("pmdistContactCode", null));
                    distribution.setPmdistContactName(jo.optString("pmdistContactName", null));
                    try {
                        distribution.setPmdistDlistOraseq(new Long(jo.optString("pmdistDlistOraseq", null)));
                    } catch (Exception e) {
                    }
                    distribution.setPmdistCcFlag(jo.optString("pmdistCcFlag", null));
                    distribution.setPmdistComment(jo.optString("pmdistComment", null));
                    distribution.setPmdistObjectType(jo.optString("pmdistObjectType", null));
                    try {
                        distribution.setPmdistProjOraseq(new Long(jo.optString("pmdistProjOraseq", null)));
                    } catch (Exception e) {
                    }
                    distribution.setPmdistPartnName(jo.optString("pmdistPartnName", null));
                    distribution.setPmdistTreatAsToFlag(jo.optString("pmdistTreatAsToFlag", null));
                    rfi.getDistributionService().addRow(distribution);
                }
            }

            if (job.has("pmnotesView")) {
                JSONArray jary = job.getJSONArray("pmnotesView");
                rfi.getNotesService().clearRows();
                for (int i = 0; i < jary.length(); i++) {
                    JSONObject jo = jary.getJSONObject(i);
                    Note note = new Note();
                    note.setPmnClosedFlag(jo.optString("pmnClosedFlag", null));
                    note.setPmnContactCode(jo.optString("pmnContactCode", null));
                    note.setPmnStatusCode(jo.optString("pmnStatusCode", null));
                    try {
                        note.setPmnOraseq(new Long(jo.optString("pmnOraseq", null)));
                    } catch (Exception e) {
                    }
                    try {
                        note.setPmnObjectOraseq(new Long(jo.optString("pmnObjectOraseq", null)));
                    } catch (Exception e) {
                    }
                    note.setPmnNote(jo.optString("pmnNote", null));
                    try {
                        note.setPmnDate(isoToTimestamp(jo.optString("pmnDate", null)));
                    } catch (Exception e) {
                    }
                    note.setPmnObjectType(jo.optString("pmnObjectType", null));
                    note.setPmnPartnCode(jo.optString("pmnPartnCode", null));
                    note.setPmnPartnTypeCode(jo.optString("pmnPartnTypeCode", null));
                    note.setPmnSrcCode(jo.optString("pmnSrcCode", null));
                    note.setPmnSrcDesc(jo.optString("pmnSrcDesc", null));
                    note.setPmnUser(jo.optString("pmnUser", null));
                    note.setSecUser(jo.optString("secUser", null));
                    note.setSyscFirstName(jo.optString("syscFirstName", null));
                    note.setSyscLastName(jo.optString("syscLastName", null));
                    note.setSyscPartnCode(jo.optString("syscPartnCode", null));
                    note.setSyscPartnTypeCode(jo.optString("syscPartnTypeCode", null));
                    note.setSyscContactCode(jo.optString("syscContactCode", null));

                    // Sub-notes are rebuilt inside each note's own holder, which is cleared first,
                    // so a note never keeps sub-notes from another source.
                    if (jo.has("pmsubnotesView")) {
                        JSONArray subNotesJary = jo.getJSONArray("pmsubnotesView");
                        note.getPmsubnotesView().clearRows();
                        for (int m = 0; m < subNotesJary.length(); m++) {
                            SubNote sn = new SubNote();
                            JSONObject snjo = subNotesJary.getJSONObject(m);
                            sn.setPmnsContactCode(snjo.optString("pmnsContactCode", null));
                            sn.setPmnsContactName(snjo.optString("pmnsContactName", null));
                            try {
                                sn.setPmnsDate(isoToTimestamp(snjo.optString("pmnsDate", null)));
                            } catch (Exception e) {
                            }
                            try {
                                sn.setPmnsGlobalUpdateDate(isoToTimestamp(snjo.optString("pmnsGlobalUpdateDate", null)));
                            } catch (Exception e) {
                            }

                            sn.setPmnsNote(snjo.optString("pmnsNote", null));
                            try {
                                sn.setPmnsNum(new Integer(snjo.optString("pmnsNum", null)));
                            } catch (Exception e) {
                            }
                            try {
                                sn.setPmnsOraseq(new Long(snjo.optString("pmnsOraseq", null)));
                            } catch (Exception e) {
                            }
                            sn.setPmnsPartnCode(snjo.optString("pmnsPartnCode", null));
                            sn.setPmnsPartnTypeCode(snjo.optString("pmnsPartnTypeCode", null));
                            try {
                                sn.setPmnsPmnOraseq(new Long(snjo.optString("pmnsPmnOraseq", null)));
                            } catch (Exception e) {
                            }
                            note.getPmsubnotesView().addRow(sn);
                        }
                    }

                    rfi.getNotesService().addRow(note);
                }
            }

            // Unlike the other blocks, these fields use optString without a null default, so
            // missing keys return the library's default rather than null, and parse failures are
            // printed.
            if (job.has("sysrelobjectsVView")) {
                JSONArray jary = job.getJSONArray("sysrelobjectsVView");
                rfi.getSysrelobjects().clearRows();
                for (int i = 0; i < jary.length(); i++) {


                    JSONObject jo = jary.getJSONObject(i);
                    Sysrelobject sro = new Sysrelobject();
                    sro.setSysroContactCode(jo.optString("sysroContactCode"));
                    sro.setSysroContactName(jo.optString("sysroContactName"));
                    try {
                        sro.setSysroDate(isoToTimestamp(jo.optString("sysroDate")));
                    } catch (Exception e) { e.printStackTrace(); }
                    sro.setSysroDetailDesc(jo.optString("sysroDetailDesc"));
                    sro.setSysroDetailId(jo.optString("sysroDetailId"));
                    try {
                        sro.setSysroDetailObjectOraseq(new Long(jo.optString("sysroDetailObjectOraseq")));
                    } catch (Exception e) { e.printStackTrace(); }
                    sro.setSysroDetailObjectType(jo.optString("sysroDetailObjectType"));
                    sro.setSysroDetailObjectTypeDesc(jo.optString("sysroDetailObjectTypeDesc"));
                    try {
                        sro.setSysroMasterObjectOraseq(new Long(jo.optString("sysroMasterObjectOraseq")));
                    } catch (Exception e) { e.printStackTrace(); }
                    sro.setSysroMasterObjectType(jo.optString("sysroMasterObjectType"));
                    sro.setSysroPartnCode(jo.optString("sysroPartnCode"));
                    sro.setSysroPartnTypeCode(jo.optString("sysroPartnTypeCode"));
                    sro.setSysroStatusCode(jo.optString("sysroStatusCode"));

                    rfi.getSysrelobjects().addRow(sro);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rfi;
    }



    public void setRemoveSysrelatedDocFromjson(boolean removeSysrelatedDocFromjson) {
        boolean oldRemoveSysrelatedDocFromjson = this.removeSysrelatedDocFromjson;
        this.removeSysrelatedDocFromjson = removeSysrelatedDocFromjson;
        propertyChangeSupport.firePropertyChange("removeSysrelatedDocFromjson", oldRemoveSysrelatedDocFromjson, removeSysrelatedDocFromjson);
    }

    public boolean isRemoveSysrelatedDocFromjson() {
        return removeSysrelatedDocFromjson;
    }
    /**
     * Lets the base class produce the JSON, then removes the sysrelateddocVView key while
     * removeSysrelatedDocFromjson is true, so serialized RFIs carry no attachment array by
     * default. Returns null if anything throws, so callers must handle a null result.
     */
    public JSONObject modifyJSON(JSONObject jsonObj) {
                JSONObject job = null;
                try {
                    job = super.modifyJSON(jsonObj);
                    if (isRemoveSysrelatedDocFromjson()) {
                        job.remove("sysrelateddocVView");
                    }
                    return job; 
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

    
    
    /**
     * params receives, in order, the values of the returned statement's ? placeholders.
     */
    public String accessSelectSql(String prefix, String where, String whereClause, int fieldDefSize, List<String> selectedStatus,boolean filterAtt, String sortby, List<Object> params){
        // Reads the default project again at call time, so a project switch after construction is
        // reflected here. The result is whatever getSelectSqlWithJoin returns, including null on
        // failure.
        long projOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
        return getSelectSqlWithJoin(tableName(), projOraseq, where,whereClause, fieldDefSize, selectedStatus,filterAtt, sortby, params);
    }

    /**
     * where is appended straight after the table name, so it must start with a space and its own
     * WHERE keyword, or be empty. With both flags false, the attachment join is an outer join and
     * rows without attachments are kept.
     */
    public String accessNonDefaultSelectSql(String where, int fieldDefSize) {
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String basesql = "SELECT "+this.accessCommaSeparatedAttributesWithTimes("") +" FROM " + tableName() + where;

        return getWithContact(basesql, projOraseq, fieldDefSize, false, false);
    }

    
    /**
     * Builds the list query for the folder named by applicationScope.rfiFolder. For every folder
     * except pending, the result is a UNION ALL of two parts, each limited to 75 rows: first the
     * rows with a new or modified status, then the folder's own rows. getWhereClauseForRfiFolder
     * has already removed new or modified rows from the folder part, so up to 150 rows return and
     * none appears twice. The pending folder uses the folder part alone. Any exception is printed
     * and null is returned.
     */
    private String getSelectSqlWithJoin(String subquery, long projOraseq, String where,String whereClause, int fieldDefSize, List<String> selectedStatus,boolean filterAtt, String sortBy, List<Object> params) {


        String rfiFolder = (String)AdfmfJavaUtilities.getELValue("#{applicationScope.rfiFolder}");
        String sql = null;

        // sortBy is appended after the fixed SYNC_FLAG key and a comma, so it must be a non-empty
        // ORDER BY list.
        String orderByFilter = sortBy;
        
        try {

            // First union part: every new or modified row of the project, regardless of folder.
            String newModifiedSql = "SELECT " + this.accessCommaSeparatedAttributesWithTimes("") + " FROM " + this.tableName() + " WHERE NewModifiedStatus IS NOT NULL AND NewModifiedStatus != '' and PmrfiProjOraseq = " + projOraseq;
 
            sql = " SELECT "+ this.accessCommaSeparatedAttributesWithTimes("AA") +" FROM " + this.tableName() + " AA "; 


            String currentuseruserPartnCode =ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            String currentuserContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            String currentuseruserPartnTypeCode =ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
            newModifiedSql = newModifiedSql + " AND (TIME_DELETED is null)";
            UserType userType = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUserType();
            Boolean canViewRfi = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.rfi.view}");
            // Values of newModifiedSql's placeholders, in order.
            List<Object> newModifiedParams = new ArrayList<Object>();
            // External users, and users without the rfi view role, see only the new or modified
            // rows they sent, received or are on the distribution list of. The nine values fill
            // the placeholders in this order: the To codes, the From codes, then the distribution
            // contact, partner type and partner codes.
            if (userType.equals(UserType.EXTERNAL) || !canViewRfi) {
                newModifiedSql = newModifiedSql + " AND ( ( PmrfiToPartnCode = ? AND PmrfiToPartnTypeCode = ? AND PmrfiToContactCode = ?) OR ( PmrfiFromPartnCode = ? AND PmrfiFromPartnTypeCode = ? AND PmrfiFromContactCode = ? ) OR  EXISTS (SELECT PmdistObjectOraseq FROM PMDISTRIBUTION WHERE PmrfiRfiOraseq = PmdistObjectOraseq AND PmdistContactCode = ? AND PmdistPartnTypeCode = ? AND PmdistPartnCode = ?) )";
                newModifiedParams.addAll(Arrays.asList(currentuseruserPartnCode, currentuseruserPartnTypeCode, currentuserContactCode,
                                                       currentuseruserPartnCode, currentuseruserPartnTypeCode, currentuserContactCode,
                                                       currentuserContactCode, currentuseruserPartnTypeCode, currentuseruserPartnCode));
            }
            String orderBy = " ORDER BY ";
            String all =" Case When (NewModifiedStatus IS NOT NULL AND NewModifiedStatus != '') Then 0 Else 1 End";
            // In the pending folder, rows the current user sent sort before the rest, right after
            // SYNC_FLAG. For example, with sortBy "PmrfiRfiId" the order is SYNC_FLAG Desc, then
            // the sender case, then PmrfiRfiId.
            String pending ="Case When (PmrfiFromPartnCode = '" + currentuseruserPartnCode + "' and PmrfiFromPartnTypeCode = '"+ currentuseruserPartnTypeCode +"' and PmrfiFromContactCode ='"+ currentuserContactCode +"') Then 0 Else 1 End";
            String newOrderByFilter = " SYNC_FLAG Desc, ";
           
                 if("pending".equalsIgnoreCase(rfiFolder)) {
                     orderBy = orderBy + newOrderByFilter + pending +", " + orderByFilter;
                 } else {
                    orderBy = orderBy + newOrderByFilter + orderByFilter;
                 }

            String limit = " LIMIT 75 ";

            // Second part: the chosen folder's rows, aliased AA, with its filters from
            // getWhereClauseForRfiFolder.
            sql = sql + getWhereClauseForRfiFolder(String.valueOf(projOraseq), where, whereClause, rfiFolder);
            
            String statusFilter = "";
            
            // Built by getMultiFilterSql from the selected status codes. The same filter is
            // appended to both union parts, so the status selection applies to new or modified
            // rows as well.
            if (selectedStatus != null && !selectedStatus.isEmpty()) {
                statusFilter = " AND ( " + getMultiFilterSql("pmrfiStatusCode", selectedStatus) + ")";
            }
            sql = sql + statusFilter + orderBy + limit;

            if (!"pending".equalsIgnoreCase(rfiFolder)) {
                // Each part is wrapped as a derived table, so its ORDER BY and LIMIT apply to that
                // part alone before the union.
                sql = "SELECT " + this.accessCommaSeparatedAttributesWithTimes("") + " FROM (" + newModifiedSql + statusFilter + orderBy + limit + ") NEWMODIFIED UNION ALL SELECT " + this.accessCommaSeparatedAttributesWithTimes("") +  " FROM (" + sql + ") OLD";
                // Placeholders exist only in the new or modified part, so params is filled only on
                // this union path, in the order that part's SQL uses them.
                params.addAll(newModifiedParams);
            }

            // Passes includePrefrenceCheck as true, so filterAtt alone decides whether only RFIs
            // with attachments are listed.
            return getWithContact(sql, String.valueOf(projOraseq), fieldDefSize, true,filterAtt);
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }        

    }

    /**
     * Returns the WHERE clause for one folder, always limited to the given project and to rows
     * that are not deleted. searchCriteria must be non-null. Folders work as follows: pending
     * keeps PENDING records, inbox keeps every row, received keeps non-PENDING rows addressed to
     * the user or listing the user in distribution, and any other name, null included, keeps
     * non-PENDING rows the user sent. Returns an empty string on failure.
     */
    public String getWhereClauseForRfiFolder(String projectOraseq, String searchCriteria, String whereClause, String rfiFolder){
        
        try {
            String sql = "";
            String where = " WHERE ";
            // A caller-supplied clause goes first and is joined to the project filter with AND.
            if(whereClause != null && !whereClause.isEmpty()){
                where = where + whereClause + " AND ";
            }
            where = where + "PmrfiProjOraseq = '" + projectOraseq + "'";
            // Quotes are doubled so the search text stays a SQL literal
            searchCriteria = searchCriteria.trim().replace("'", "''");
            // For example, the input " it's " becomes it''s after trimming and quote doubling, and
            // then matches rows whose id, question, answer or subject contains that text.
            if(!searchCriteria.isEmpty())
                where = where + " AND (PmrfiRfiId LIKE '%" + searchCriteria + "%' OR PmrfiQuestion LIKE '%" + searchCriteria + "%' OR PmrfiAnswer LIKE '%" + searchCriteria + "%' OR PmrfiSubject LIKE '%" + searchCriteria + "%')";
            
            String prefix = "AA";
                
            String currentuseruserPartnCode =ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            String currentuserContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            String currentuseruserPartnTypeCode =ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
            
            UserType type = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUserType();
            // Non-pending folders drop rows that carry a new or modified status, because
            // getSelectSqlWithJoin lists those in its own part.
            String and = " AND (NewModifiedStatus IS NULL OR NewModifiedStatus == '') ";
               if("pending".equalsIgnoreCase(rfiFolder)){
                  sql = sql + where +" AND (PmrfiProjOraseq  = '" + projectOraseq + "') AND (PmrfiRecordStatus = 'PENDING') AND (TIME_DELETED is null) ";   
                           
               }
               else if("inbox".equalsIgnoreCase(rfiFolder) ) {
                   
                         // Inbox is limited by project and deletion only; visibility checks come
                         // further down.
                         sql = sql + where + " AND PmrfiProjOraseq = '" + projectOraseq + "' AND (TIME_DELETED is null) ";
                         sql = sql + and;
                }
               else if("received".equalsIgnoreCase(rfiFolder)){
                 
                         // Received rows are those addressed to the user or listing the user's
                         // three codes in PMDISTRIBUTION, never PENDING ones.
                         sql = sql + where + " AND (TIME_DELETED is null)  AND ((PmrfiToPartnCode = '"+currentuseruserPartnCode+"' AND PmrfiToPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND PmrfiToContactCode = '"+currentuserContactCode+"') OR  EXISTS (SELECT PmdistObjectOraseq FROM PMDISTRIBUTION WHERE PmrfiRfiOraseq = PmdistObjectOraseq AND PmdistContactCode = '"+currentuserContactCode+"' AND PmdistPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND PmdistPartnCode = '"+currentuseruserPartnCode+"')) AND PmrfiRecordStatus != 'PENDING'";    
                   
                         sql = sql + and;
           }
               else {
                   
                  // Any other folder name means sent: rows whose From codes are the user's,
                  // excluding PENDING drafts.
                  sql = sql + where + " AND ( PmrfiProjOraseq = '" + projectOraseq + "') AND  (TIME_DELETED is null) AND PmrfiFromPartnCode = '" + currentuseruserPartnCode + "' AND PmrfiFromPartnTypeCode = '" + currentuseruserPartnTypeCode + "' AND PmrfiFromContactCode = '" + currentuserContactCode + "' AND PmrfiRecordStatus != 'PENDING'";
                   
                         sql = sql + and;
           } 

            // External users only see the pending and inbox RFIs that belong to them
            if(type.equals(UserType.EXTERNAL) && (("pending".equalsIgnoreCase(rfiFolder)) || ("inbox".equalsIgnoreCase(rfiFolder)))){                                       
                sql = sql + " AND ( ( PmrfiToPartnCode = '" + currentuseruserPartnCode + "' AND PmrfiToPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND PmrfiToContactCode = '" + currentuserContactCode + "') OR ( PmrfiFromPartnCode = '" + currentuseruserPartnCode + "' AND PmrfiFromPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND PmrfiFromContactCode = '" + currentuserContactCode + "' ) OR  EXISTS (SELECT PmdistObjectOraseq FROM PMDISTRIBUTION WHERE PmrfiRfiOraseq = PmdistObjectOraseq AND PmdistContactCode = '" +currentuserContactCode+"' AND PmdistPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND PmdistPartnCode = '" +currentuseruserPartnCode+"') )";
               }

            //Security safety check
            Boolean canViewRfi = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.rfi.view}");
            // Without the view role, every folder is further limited to rows the user sent,
            // received or is on the distribution list of. For the received and sent folders this
            // repeats a limit the folder filter already applies.
            if(!canViewRfi){
                 sql = sql + " AND ( ( PmrfiToPartnCode = '" + currentuseruserPartnCode + "' AND PmrfiToPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND PmrfiToContactCode = '" + currentuserContactCode + "') OR ( PmrfiFromPartnCode = '" + currentuseruserPartnCode + "' AND PmrfiFromPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND PmrfiFromContactCode = '" + currentuserContactCode + "' ) OR  EXISTS (SELECT PmdistObjectOraseq FROM PMDISTRIBUTION WHERE PmrfiRfiOraseq = PmdistObjectOraseq AND PmdistContactCode = '" +currentuserContactCode+"' AND PmdistPartnTypeCode = '"+currentuseruserPartnTypeCode+"' AND PmdistPartnCode = '" +currentuseruserPartnCode+"') )";
            }
            
             return sql;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Wraps subquery as A and swaps three name columns for first and last names joined from
     * PMPROJECTCONTACTS as B (sender), C (recipient) and D (co-author) of the given project. Outer
     * joins keep rows whose contact is missing, and the name is null for them.
     */
    public String getWithContact(String subquery, String projectOraseq, int fieldDefSize, boolean includePrefrenceCheck, boolean filterAtt) {
        String sql1 = " SELECT "+this.accessCommaSeparatedAttributesWithTimes("A");
        // The match includes the trailing comma, so "A.PmrfiFromContact," does not touch
        // PmrfiFromContactCode or PmrfiFromContactName. The next two replacements work the same
        // way.
        sql1 = sql1.replace("A.PmrfiFromContact,", "B.PmpcFirstName||' '||B.PmpcLastName AS PmrfiFromContact,");
        sql1 = sql1.replace("A.PmrfiToContact,", "C.PmpcFirstName||' '||C.PmpcLastName AS PmrfiToContact,");
        sql1= sql1.replace("A.PmrfiCoAuthorName,", "D.PmpcFirstName||' '||D.PmpcLastName AS PmrfiCoAuthorName,");
        // HasAttachments becomes the joined attachment oraseq, which getHasAttachments later
        // reconciles.
        sql1= sql1.replace("A.HasAttachments", "E.SysrdObjectOraseq AS HasAttachments");
        
        // accessSelectField adds the custom field columns read from the FieldValues join below.
        sql1 = sql1 + this.accessSelectField(fieldDefSize);
        
        sql1 = sql1 + " FROM (" + subquery;
        sql1 = sql1 + ") ";
        sql1 = sql1 + " A LEFT OUTER JOIN PMPROJECTCONTACTS B ON ";
        sql1 = sql1 + " B.PmpcPartnCode = A.PmrfiFromPartnCode AND B.PmpcPartnTypeCode = A.PmrfiFromPartnTypeCode AND B.PmpcContactCode = A.PmrfiFromContactCode AND B.PmpcProjOraseq=" + projectOraseq + " ";
        sql1 = sql1 + " LEFT OUTER JOIN PMPROJECTCONTACTS C ON ";
        sql1 = sql1 + "  C.PmpcPartnCode = A.PmrfiToPartnCode AND C.PmpcPartnTypeCode = A.PmrfiToPartnTypeCode AND C.PmpcContactCode = A.PmrfiToContactCode  AND C.PmpcProjOraseq="+ projectOraseq + " ";
        sql1 = sql1 + " LEFT OUTER JOIN PMPROJECTCONTACTS D ON ";
        sql1 = sql1 + "  D.PmpcPartnCode = A.PmrfiCoauthorPartnCode AND D.PmpcPartnTypeCode = A.PmrfiCoauthorPartnTypeCode AND D.PmpcContactCode = A.PmrfiCoauthorContactCode   AND D.PmpcProjOraseq="+ projectOraseq +" ";
        // With both flags set, the attachment join is inner, so only RFIs with at least one PMRFI
        // attachment are listed. Grouping by SysrdObjectOraseq gives one E row per RFI, so several
        // attachments never duplicate an RFI.
        if(filterAtt && includePrefrenceCheck){
            sql1 = sql1 + "  JOIN (SELECT SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType = 'PMRFI' GROUP BY SysrdObjectOraseq) E ON ";
        }
        else{
            sql1 = sql1 + " LEFT OUTER JOIN (SELECT SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType = 'PMRFI' GROUP BY SysrdObjectOraseq) E ON ";
        }
        sql1 = sql1 + " E.SysrdObjectOraseq = A.PmrfiRfiOraseq ";
        // The FieldValues join is inner, so an RFI without a FieldValues row of type PMRFI does
        // not appear in any list built here.
        sql1 = sql1 + " INNER JOIN FieldValues F ON F.ObjectOraseq = A.PmrfiRfiOraseq AND F.ObjectType = 'PMRFI'" ;
        return sql1;
    }


    /**
     * After the base class binds the values, four columns are bound again with their numeric
     * types, null-aware, at positions that follow the 1-based order of rowDefinition. For example,
     * PmrfiScheduleDaysNum is the 23rd name, so a null there becomes setNull(23, INTEGER) and 5
     * becomes setInt(23, 5).
     */
    public void addValuesTo(PreparedStatement ps) throws SQLException {
        super.addValuesTo(ps);
        if (this.getPmrfiRfiOraseq() == null)
            ps.setNull(1, Types.INTEGER);
        else
            ps.setLong(1, this.getPmrfiRfiOraseq());

        if (this.getPmrfiProjOraseq() == null)
            ps.setNull(3, Types.INTEGER);
        else
            ps.setLong(3, this.getPmrfiProjOraseq());

        if (this.getPmrfiScheduleDaysNum() == null)
            ps.setNull(23, Types.INTEGER);
        else
            ps.setInt(23, this.getPmrfiScheduleDaysNum());

        if (this.getPmrfiSuggSchedDaysNum() == null)
            ps.setNull(28, Types.INTEGER);
        else
            ps.setInt(28, this.getPmrfiSuggSchedDaysNum());

    }


    /**
     * Checks run in order: recipient contact code, subject, then custom fields, and the first
     * failure's message is returned. A valid record returns null. A custom-field failure returns
     * an empty string, so callers must test for null, not for emptiness, to know the record
     * passed.
     */
    public String validate() {
        if (emptyString(getPmrfiToContactCode())) {
            return "The Recipient (i.e. \"To\") field is required";
        }
        if (emptyString(getPmrfiSubject())) {
            return "The Subject field is required";
        }
        if (!validateCustomFields()) {
            return "";
        }

        return null;
    }


    /**
     * Wraps an RfiSyncJobHandler in a Job keyed by this oraseq, with request data
     * {"oraseq":"<oraseq>"}. When childUpdated is true, the handler receives null instead of this
     * entity.
     */
    public Job generateJob(boolean childUpdated) throws JSONException {
        RfiSyncJobHandler jobHandler = new RfiSyncJobHandler(childUpdated ? null : this);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(this.getPmrfiRfiOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + this.getPmrfiRfiOraseq() + "\"}"));
        theJob.isUrgent();
        return theJob;
    }


    /**
     * Same job shape, but the handler receives this entity together with the field definition
     * list.
     */
    public Job generateJob(List<FieldDef> list) throws JSONException {
        RfiSyncJobHandler jobHandler = new RfiSyncJobHandler(this, list);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf (this.getPmrfiRfiOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + this.getPmrfiRfiOraseq() + "\"}"));
        theJob.isUrgent();
        return theJob;
    }
    
    /**
     * Same job shape with a forward handler, so a forward is queued under the source RFI's oraseq.
     */
    public Job generateForwardJob(List<FieldDef> list) throws JSONException {
        RfiForwardJobHandler jobHandler = new RfiForwardJobHandler(this, list);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf (this.getPmrfiRfiOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + this.getPmrfiRfiOraseq() + "\"}"));
        theJob.isUrgent();
        return theJob;
    }
    
  
    /**
     * Copies the contact at index in the ContactsProjectPartnerService data control into the To
     * fields, with the display name built as first name, a space, then last name. The index must
     * be valid for that control's current contacts array.
     */
    public void setToContact(int index) {
        ContactsProjectPartnerService cdc =
            (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
        ContactEntity contact = cdc.getContacts()[index];
        this.setPmrfiToContactCode(contact.getPmpcContactCode());
        this.setPmrfiToContact(contact.getPmpcFirstName() + " " + contact.getPmpcLastName());
        this.setPmrfiToPartnCode(contact.getPmpcPartnCode());
        this.setPmrfiToPartnTypeCode(contact.getPmpcPartnTypeCode());
    }

    /**
     * Clears the recipient's name and all three To codes together, so validate then reports the
     * missing recipient.
     */
    public void clearToContact() {
        this.setPmrfiToContact(null);
        this.setPmrfiToContact(null);
        this.setPmrfiToPartnCode(null);
        this.setPmrfiToPartnTypeCode(null);
        this.setPmrfiToContactCode(null);
        
    }


    /**
     * Prepares the CC picker through three data-control calls: it loads the contacts for CC with
     * empty criteria and this RFI's distribution holder, reloads the distribution lists, then
     * reloads their contacts. Names, values and types travel as parallel lists, so their order
     * must match the target method's parameters. A failure is printed and the remaining steps are
     * skipped.
     */
    public void loadCC() {
        try {
            List pnames = new ArrayList();
            pnames.add("criteria");
            pnames.add("loadingCC");
            pnames.add("cc");
            List params = new ArrayList();
            params.add("");
            params.add(Boolean.valueOf(true));

            params.add(this.getDistributionService());
            List ptypes = new ArrayList();
            ptypes.add(String.class);
            ptypes.add(boolean.class);
            ptypes.add(DistributionService.class);

            AdfmfJavaUtilities.invokeDataControlMethod("ContactsProjectPartnerService", null, "loadContactsLovForCC", pnames, params, ptypes);

            // The three lists are reused, so they are cleared before each following call.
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
            // Resets the page's selection after the lists are reloaded.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.selectedIndexes}", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the live distribution list directly, so the holder and getPmdistributionView both
     * see no CC rows.
     */
    public void clearCC() {
             this.getDistributionService().getDistributions().clear();
    }


    public void setCC() {
        DistributionListService dl = (DistributionListService)AdfmfJavaUtilities.getDataControlProvider("DistributionListService");
        ContactsProjectPartnerService cdc =
            (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
        // The distribution holder turns the selections held by the two data controls into this
        // RFI's CC rows, using the projOraseq captured at construction, and returns the CC text.
        String cc = this.getDistributionService().setSelectedCC(dl,cdc,this.getPmrfiRfiOraseq(), this.projOraseq, "PMRFI");

        try {
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("editCC");
            params.add(cc);
            ptypes.add(String.class);
            // Pushes that text to RfiService so the edit page shows the new CC list.
            AdfmfJavaUtilities.invokeDataControlMethod("RfiService", null, "setEditCC", pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Works like setToContact but fills the co-author fields; the index must be valid for the
     * control's current contacts.
     */
    public void setCoauthorContact(int index) {
        ContactsProjectPartnerService cdc =
            (ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
        ContactEntity contact = cdc.getContacts()[index];
        this.setPmrfiCoauthorContactCode(contact.getPmpcContactCode());
        this.setPmrfiCoAuthorName(contact.getPmpcFirstName() + " " + contact.getPmpcLastName());
        this.setPmrfiCoauthorPartnCode(contact.getPmpcPartnCode());
        this.setPmrfiCoauthorPartnTypeCode(contact.getPmpcPartnTypeCode());
    }

    public void clearCoauthorContact(){
        this.setPmrfiCoauthorContactCode(null);
        this.setPmrfiCoAuthorName(null);
        this.setPmrfiCoauthorPartnCode(null);
        this.setPmrfiCoauthorPartnTypeCode(null);
    }
    
    /**
     * Delegates the match of the three To codes to the authenticated user.
     */
    public boolean isUserRecipient(){
        TheAuthenticatedUser crtUser = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        boolean isRecipient = crtUser.matchAuthenticatedUserWithContact(getPmrfiToPartnCode(), getPmrfiToPartnTypeCode(), 
                                                                        getPmrfiToContactCode());
        return isRecipient;
    }
    
    public boolean getCurrentUserCanEdit(){
        Boolean canUpdateRfi = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.userSecurityRoles.rfi.update}");
        // True when the user holds the rfi update role, or when the record is still PENDING and
        // the user is its sender. The role value is unboxed, so that preference must be set.
        return canUpdateRfi || ("PENDING".equals(getPmrfiRecordStatus()) && isUserSender());
    }
    
    public boolean isUserInCC() {
        String currentuseruserPartnCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String currentuserContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
        String currentuseruserPartnTypeCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
        List<Distribution> list = getDistributionService().getDistributions();
        // True when any distribution row has the user's partner, contact and partner type codes;
        // an empty list gives false.
        return list.stream().anyMatch(u -> u.getPmdistPartnCode().equals(currentuseruserPartnCode) && u.getPmdistContactCode().equals(currentuserContactCode) && u.getPmdistPartnTypeCode().equals(currentuseruserPartnTypeCode));
    }

    public boolean isUserSender() {
        String partnCode = getPmrfiFromPartnCode();
        String partnTypeCode = getPmrfiFromPartnTypeCode();
        String contactCode = getPmrfiFromContactCode();
        return ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().matchAuthenticatedUserWithContact(partnCode, partnTypeCode, contactCode);
    }

    
    public boolean isUserInToOrCC(){
        return  isUserRecipient() ||  isUserInCC();
    }
    
    /**
     * Redirecting is allowed to the recipient, anyone in CC, and the sender.
     */
    public boolean isRedirectRfi() {
        return  isUserInToOrCC() || isUserSender();
    }
    
    /**
     * Forwarding is offered only to INTERNAL users who are the recipient or in CC; being the
     * sender alone does not qualify.
     */
    public boolean isForwardRfi() {
        UserType type = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUserType();
        return  isUserInToOrCC() && type.equals(UserType.INTERNAL);
    }
    
    /**
     * Shows the footer buttons only when the RFI's To partner, partner type and contact codes all
     * equal the current user's; any mismatch hides them. equals is called on the RFI's To codes,
     * so they must be non-null here.
     */
    public void toggleFooterButton(){
        String currentuseruserPartnCode =ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String currentuserContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
        String currentuseruserPartnTypeCode =ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
        String PmrfiToPartnCode = this.getPmrfiToPartnCode();
        String PmrfiToPartnTypeCode = this.getPmrfiToPartnTypeCode();
        String PmrfiToContactCode = this.getPmrfiToContactCode();
        if(PmrfiToPartnCode.equals(currentuseruserPartnCode) && PmrfiToPartnTypeCode.equals(currentuseruserPartnTypeCode) && PmrfiToContactCode.equals(currentuserContactCode) ){
            this.setFooterButtons(true);
        }
        else{
            this.setFooterButtons(false);
        }
    }

    /**
     * Fills custom field fieldIndex from the LOV row the user picked. Fields whose LOV code is
     * INTERNAL take the row from RfiService's valid LOVs; all others take it from its plain LOVs.
     * lovIndex must point into whichever list applies.
     */
    public void setToCustomField(int lovIndex, int fieldIndex) {
        RfiService rfidc = (RfiService)AdfmfJavaUtilities.getDataControlProvider("RfiService");
        CustomField customField = getCustomFields().get(fieldIndex);
        if ("INTERNAL".equals(customField.getFieldDef().getLovCode())) {
            ValidLov validlov = rfidc.getValidLovs().get(lovIndex);
            customField.setValue(validlov.getCode());
            // A missing description falls back to the code, so the field never shows an empty
            // label.
            customField.setValueDescription(validlov.getDescription() != null ? validlov.getDescription() : validlov.getCode());
        } else {
            Lov lov = rfidc.getLovs().get(lovIndex);
            customField.setValue(lov.getCode());
            customField.setValueDescription(lov.getDescription() != null ? lov.getDescription() : lov.getCode());
        }
        // Refreshes the customFields iterator so the page shows the new value.
        AmxTreeBinding atb = (AmxTreeBinding)AdfmfJavaUtilities.getELValue("#{bindings.customFields}");
        atb.getIteratorBinding().refresh();
    }
    
    /**
     * Starts from now and moves forward by the default project's RFI period when that period is
     * non-zero. With no project row, a zero period or an error, the current time is returned.
     */
    public Timestamp getRequiredDate(){
        String projectOraseq = (String) AdfmfJavaUtilities.getELValue("#{applicationScope.defaultProject}");
        PmProjectService ps = new PmProjectService();
        Calendar c = Calendar.getInstance(); 
        try{
            // Only the first project row is used if the query returns several.
            ps.selectRows(" WHERE PmpProjOraseq = " + projectOraseq); 
            Date d = new Date();  
            List<PmProjectEntity> projects = ps.getRows();
            if(projects.iterator().hasNext()){
                PmProjectEntity theP = projects.iterator().next();
                if(theP.getPmpDefaultRfiPeriod() != 0){
                    int numbOfDaysAdd = theP.getPmpDefaultRfiPeriod();
                    // With flag Y, each step skips weekends: Friday jumps to Monday, Saturday to
                    // Monday, and any other day goes to the next day. For example, starting on a
                    // Thursday with 3 days gives Friday, then Monday, then Tuesday. Without the
                    // flag the days are added as calendar days.
                    if(theP.getPmpCalcRfiDtOnWrkdys().equals("Y")) {
                        c.setTime(d); 
                        // Count working days only, skipping weekends
                        for(int i=0; i<numbOfDaysAdd; i++){
                            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                            if(dayOfWeek == Calendar.FRIDAY) {
                                c.add(Calendar.DATE, 3);
                            } else if(dayOfWeek == Calendar.SATURDAY) {
                                c.add(Calendar.DATE, 2);
                            } else
                                c.add(Calendar.DATE, 1);
                        } 
                    }
                    else {
                        c.add(Calendar.DATE, numbOfDaysAdd); 
                    }   
                    
                }
            }  
        }
        catch(Exception e){
            e.printStackTrace();
        }  
        return new Timestamp(c.getTime().getTime());
    }

    /**
     * Lists the subject, sender, recipient, required date, suggested cost and the text fields for
     * logging; the child collections are left out.
     */
    @Override
    public String toString() {
        return "Rfi:: pmrfiSubject: " + getPmrfiSubject() + ", pmrfiFromContactCode: " + getPmrfiFromContactCode() + ", pmrfiFromContactName: " + getPmrfiFromContactName() + ", pmrfiFromPartnCode: " + getPmrfiFromPartnCode() + ", pmrfiFromPartnTypeCode: " + getPmrfiFromPartnTypeCode() + ", pmrfiToContactCode: " + getPmrfiToContactCode() + ", pmrfiToContact: " + getPmrfiToContact() + ", pmrfiToPartnCode: " + getPmrfiToPartnCode() + ", pmrfiToPartnTypeCode: " + getPmrfiToPartnTypeCode() + ", pmrfiRequiredDateYYYYMMDD: " + getPmrfiRequiredDateYYYYMMDD() + ", pmrfiSuggCostImpactFlag: " + getPmrfiSuggCostImpactFlag() + ", pmrfiSuggCostAmt: " + getPmrfiSuggCostAmt() + ", pmrfiQuestion: " + getPmrfiQuestion() + ", pmrfiSuggestion: " + getPmrfiSuggestion() + ", pmrfiAnswer: " + getPmrfiAnswer();
    }
    
    /**
     * Returns null for no amount or zero, so the page can hide the value. Otherwise the amount is
     * formatted as currency in the device's default locale, for example 1234.5 as $1,234.50 under
     * a US locale.
     */
    public String getPmrfiSuggCostAmtFormatted() {
        if (pmrfiSuggCostAmt != null && pmrfiSuggCostAmt.doubleValue() != 0) {
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            return formatter.format(pmrfiSuggCostAmt);
        } else {
            return null;
        }
    }

    /**
     * Compares the user's codes with the To codes directly, calling equals on the user's values,
     * so the user's three codes must be non-null.
     */
    public boolean isResponsibilityOfCurrentUser(){
        TheAuthenticatedUser authUser =  ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        if(authUser.getPartnerCode().equals(getPmrfiToPartnCode()) && authUser.getPartnerTypeCode().equals(getPmrfiToPartnTypeCode()) && authUser.getContactCode().equals(getPmrfiToContactCode()))
            return true;
        return false;
    }

    /**
     * True only for a record status of exactly SUBMITTED; null, empty or any other text gives
     * false.
     */
    public boolean isSubmitted(){
        if(pmrfiRecordStatus != null && (!pmrfiRecordStatus.isEmpty()) && pmrfiRecordStatus.equals("SUBMITTED")){
          return true;
        }
        return false;
    }


    /**
     * Orders by SYNC_FLAG, largest first, with null flags last. For example, this null and that 2
     * gives 1, so this goes after; this 1 and that 3 gives a positive result from 3.compareTo(1),
     * so the higher flag comes first. As a side effect, sorting a list labels its rows.
     */
    @Override
    public int compareTo(Rfi that) {
        // Sets the argument's dividerString to Updating when its flag is set and not
        // STATUS_SYNCED, and clears it otherwise. It also points
        // pageFlowScope.recentlyAddedAttribute at dividerString.
        if (that.getSYNC_FLAG() != null && that.getSYNC_FLAG() != SyncFlags.STATUS_SYNCED) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
            that.setDividerString("Updating");
        } else
            that.setDividerString("");
            
        if (this.getSYNC_FLAG() == null) {
            if (that.getSYNC_FLAG() == null)
                return 0;
            else 
                return 1;
        }
        // Descending order of SYNC_FLAG
        if (that.getSYNC_FLAG() == null)
            return -1;
        return that.getSYNC_FLAG().compareTo(this.getSYNC_FLAG());
    }
    
    /**
     * Delegates saving and submitting to the RfiService data control, passing add and forward
     * through and false as the last flag. The result is whatever that service reports.
     */
    public boolean submit(boolean add, boolean forward){
        RfiService rfidc = (RfiService)AdfmfJavaUtilities.getDataControlProvider("RfiService");
        return rfidc.saveAndSubmitRfi(this, add, forward, false);
    }
}
