/*
 * Holds one checklist record (project, type, author, status, dates and sync flag) together with
 * five child services for notes, attachments, related objects, checklist values and signatures,
 * which are loaded, saved and synced with it. The no-argument constructor makes an empty shell
 * that setters or setValueFromRs fill. The three-argument constructor builds a new checklist with
 * fresh sequence numbers and one value row per template line. selectChild loads the children,
 * decides the lock state and recomputes the completion percentage. The save methods mark the row
 * modified, store it locally through ChecklistSaveAndSubmit and, when a connection exists, run its
 * upload job. The two accessSelectSql variants and accessSearchCriteriaWhereStatement build the
 * list query, and the search clause depends on the aliases a, b and x of the joined query.
 */
package ca.obnelio.pm.field.checklistValue.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.settings.PmSystemSettings;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.attachments.service.Sysrelobjects;
import ca.obnelio.pm.field.checklistDetail.service.ChecklistTypesService;
import ca.obnelio.pm.field.checklistValue.ChecklistSyncJobHandler;
import ca.obnelio.pm.field.checklistValue.service.ChecklistService;
import ca.obnelio.pm.field.checklistValue.service.ChecklistValueService;
import ca.obnelio.pm.field.checklistValue.service.Signatures;
import ca.obnelio.pm.field.checklists.job.ChecklistSaveAndSubmit;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.notes.service.Notes;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

/**
 * Compared by sync flag (see compareTo), so sorting a list of checklists puts rows with higher
 * flag values first and rows with no flag last.
 */
public class Checklist extends EntityWithDefinition implements Comparable<Checklist> {


    private String pmcChecklistDesc;
    private String pmcChecklistId;
    private Long pmcChecklistOraseq;
    private String pmcChecklistStatus;
    private String pmcCommentsLong;
    private Timestamp pmcDate;
    private String pmcEnteredByContactCode;
    private String pmcEnteredByPartnCode;
    private String pmcEnteredByPartnTypeCode;
    private Long pmcObjectOraseq;
    private String pmcObjectType;
    private Long pmcProjOraseq;
    private String pmcTypeCode;
    private Timestamp pmcGlobalUpdateDate;
    /**
     * Transient sync state, set to SyncFlags.STATUS_MODIFIED by the save paths; compareTo and the
     * search ordering sort on it.
     */
    private transient Integer pmcSyncFlag;
    /**
     * Set only by compareTo, to "Updating" for rows whose sync flag is neither null nor synced,
     * and to an empty string otherwise.
     */
    private transient String dividerString = "";
    /**
     * Computed by checkChecklistLockingPeriod each time selectChild runs; it is not read anywhere
     * else in this class.
     */
    private boolean checklistLocked = false;

    /**
     * True only for checklists built by the three-argument constructor; saveChecklist uses it to
     * decide whether a SUBMITTED status may be overwritten.
     */
    private boolean newChecklistFlag = false;

    /**
     * Turned off around the saves done by autoSaveChecklist and saveChecklistValueAttachment, and
     * back on afterwards, so bound code can tell that a background save is in progress.
     */
    private Boolean loadChildFlag = true;

    private String PmpcFirstName;
    private String PmpcLastName;
    private String ChecklistTypeDesc;
    /**
     * Kept as a String because it is filled from the IssuesCount column of the joined query;
     * getIssuesCount reports "0" while it is null.
     */
    private String IssuesCount;
    private boolean hasIssues;

    private boolean autoCreateIssueSwitch;
    private String issueDefaultContatctName;
    private ContactEntity issueContact;

    private String pmChecklistSignature;

    /**
     * These five services are the children returned by accessChildArray and are filled by
     * selectChild or selectChildForUpload; both constructors create them, so they are never null
     * after construction.
     */
    private Notes pmnotesView;
    private AttachmentService sysrelateddocVView;
    private Sysrelobjects sysrelobjectsVView;
    private ChecklistValueService pmchecklistvalueView;
    private Signatures signatures;

    /**
     * Scratch counters shared by calculateChecklistPercentage and checklistCompletionValidation,
     * which both reset them; their values after a call depend on which method ran last.
     */
    private int totalCount = 0;
    private int checklistCompCounter = 0;
    private double percentage = 0;


    /**
     * When true, saveAndSubmitChecklist asks the ChecklistService data control to run its setFocus
     * method before saving, provided the service is not in edit mode.
     */
    private boolean setFocus = true;

    /**
     * Reset and set by saveAndSubmitChecklist; submitChecklist reads it right after the save to
     * choose its return value.
     */
    private transient boolean saveFailed = false;

    private transient Notes noteService;
    private transient AttachmentService attachmentService;
    private transient Sysrelobjects sysRelObjectService;
    private transient ChecklistValueService checklistValueService;

    /**
     * Column names in the order the base entity maps them; each one matches a getter and setter
     * pair of this class, written with a capital first letter.
     */
    private String[] rowDefinition =
            { "PmcChecklistDesc", "PmcChecklistId", "PmcChecklistOraseq", "PmcChecklistStatus", "PmcCommentsLong",
                "PmcDate", "PmcEnteredByContactCode", "PmcEnteredByPartnCode", "PmcEnteredByPartnTypeCode",
                "PmcObjectOraseq", "PmcObjectType", "PmcProjOraseq", "PmcTypeCode", "PmcGlobalUpdateDate", "PmcSyncFlag" };

    /**
     * Two-part key (project, checklist). generateEntity fills an EntityKey in this same order, so
     * the two must stay aligned.
     */
    private String[] primaryKeys = { "PmcProjOraseq", "PmcChecklistOraseq" };


    /**
     * Parsed from the user's default project sequence when each instance is built, so a value that
     * is not numeric makes Long.parseLong throw during construction.
     */
    private long projOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());

    /**
     * Empty shell: no sequence number, defaults or child rows are set here; the fields are
     * expected to come from setters or setValueFromRs.
     */
    public Checklist() {
        this.pmnotesView = new Notes();
        this.sysrelateddocVView = new AttachmentService();
        this.sysrelobjectsVView = new Sysrelobjects();
        this.pmchecklistvalueView = new ChecklistValueService();
        this.signatures = new Signatures();
    }

    /**
     * Builds a brand-new checklist for the given project and type. The author codes are taken from
     * the authenticated user, the date is now, and the checklist sequence comes from
     * requestOraseq. The ID, comments and status start as empty strings. The child services are
     * then created and the value template for the type is loaded.
     */
    public Checklist(long projOraseq, String pmcqTypeCode, String pmctTypeDesc) {
        String defaultFromContactCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
        String defaultFromPartnCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String defaultFromPartnTCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();

        this.setNewChecklistFlag(true);
        this.setPmcChecklistId("");
        this.setPmcCommentsLong("");
        this.setPmcChecklistStatus("");
        long time = System.currentTimeMillis();
        Timestamp timestamp = new Timestamp(time);
        this.setPmcDate(timestamp);
        this.setPmcEnteredByContactCode(defaultFromContactCode);
        this.setPmcEnteredByPartnCode(defaultFromPartnCode);
        this.setPmcEnteredByPartnTypeCode(defaultFromPartnTCode);
        this.setPmcProjOraseq(projOraseq);
        // The checklist sequence must be set before loadCompleteChecklist and the loop below,
        // because both read getPmcChecklistOraseq.
        this.setPmcChecklistOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
        this.setPmcTypeCode(pmcqTypeCode);
        this.setPmcChecklistDesc(pmctTypeDesc);
        this.setChecklistTypeDesc(pmctTypeDesc);

        this.pmnotesView = new Notes();
        this.sysrelateddocVView = new AttachmentService();
        this.sysrelobjectsVView = new Sysrelobjects();
        this.pmchecklistvalueView = new ChecklistValueService();
        this.signatures = new Signatures();
        this.pmchecklistvalueView.loadCompleteChecklist(this.getPmcChecklistOraseq().toString(), this.getPmcTypeCode());


        // Gives every template value its own new sequence number and links it to this checklist
        // and to its detail line. The list copy is shallow, so the setters change the objects that
        // getChecklistValues returned. Any exception is printed and swallowed, which leaves the
        // values partly linked.
        try {
            Iterator i =
                new ArrayList<ChecklistValue>(Arrays.asList(this.pmchecklistvalueView.getChecklistValues())).iterator();
            while (i.hasNext()) {
                ChecklistValue cv = (ChecklistValue)i.next();
                cv.setPmcvOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
                cv.setPmcvChecklistOraseq(this.getPmcChecklistOraseq());
                cv.setPmcvPmcdOraseq(Long.valueOf(cv.getChecklistDetailOraseq()));
            }
        } catch (Exception e) {
            System.out.println("Create NewChecklist EXP: " + e.getMessage());
            e.printStackTrace();
        }

        // Looks up the author's active project contact to show a first and last name. Only the
        // first matching row is used, and a failed or empty lookup leaves both names null.
        try {
            ContactsService cs = new ContactsService();
            cs.selectRows(" WHERE PmpcContactCode = \'" + defaultFromContactCode + "\' AND PmpcPartnCode = \'" +
                          defaultFromPartnCode + "\' AND PmpcActiveFlag = \'Y\' AND PmpcPartnTypeCode = \'" +
                          defaultFromPartnTCode + "\'", ContactsService.joinColumns);
            if (!cs.getRows().isEmpty()) {
                this.setPmpcFirstName(cs.getRows().get(0).getPmpcFirstName());
                this.setPmpcLastName(cs.getRows().get(0).getPmpcLastName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * All the scalar setters below follow one pattern: they keep the old value, assign the new one
     * and fire a change event with the bean property name, so bound views refresh.
     */
    public void setSetFocus(boolean setFocus) {
        boolean oldSetFocus = this.setFocus;
        this.setFocus = setFocus;
        propertyChangeSupport.firePropertyChange("setFocus", oldSetFocus, setFocus);
    }

    public boolean isSetFocus() {
        return setFocus;
    }


    public void setNewChecklistFlag(boolean newChecklistFlag) {
        boolean oldNewChecklistFlag = this.newChecklistFlag;
        this.newChecklistFlag = newChecklistFlag;
        propertyChangeSupport.firePropertyChange("newChecklistFlag", oldNewChecklistFlag, newChecklistFlag);
    }

    public boolean isNewChecklistFlag() {
        return newChecklistFlag;
    }

    public void setChecklistTypeDesc(String ChecklistTypeDesc) {
        String oldChecklistTypeDesc = this.ChecklistTypeDesc;
        this.ChecklistTypeDesc = ChecklistTypeDesc;
        propertyChangeSupport.firePropertyChange("checklistTypeDesc", oldChecklistTypeDesc, ChecklistTypeDesc);
    }

    public String getChecklistTypeDesc() {
        return ChecklistTypeDesc;
    }

    public void setPmpcFirstName(String PmpcFirstName) {
        String oldPmpcFirstName = this.PmpcFirstName;
        this.PmpcFirstName = PmpcFirstName;
        propertyChangeSupport.firePropertyChange("pmpcFirstName", oldPmpcFirstName, PmpcFirstName);
    }

    public String getPmpcFirstName() {
        return PmpcFirstName;
    }


    public void setIssuesCount(String IssuesCount) {
        String oldIssuesCount = this.IssuesCount;
        this.IssuesCount = IssuesCount;
        propertyChangeSupport.firePropertyChange("issuesCount", oldIssuesCount, IssuesCount);
    }

    /**
     * Gives "0" rather than null when no issue count was loaded, for example for a checklist built
     * in memory.
     */
    public String getIssuesCount() {
        if (IssuesCount == null) {
            return "0";
        }
        return IssuesCount;
    }

    public void setPmpcLastName(String PmpcLastName) {
        String oldPmpcLastName = this.PmpcLastName;
        this.PmpcLastName = PmpcLastName;
        propertyChangeSupport.firePropertyChange("pmpcLastName", oldPmpcLastName, PmpcLastName);
    }

    public String getPmpcLastName() {
        return PmpcLastName;
    }


    public void setPmcChecklistDesc(String pmcChecklistDesc) {
        String oldPmcChecklistDesc = this.pmcChecklistDesc;
        this.pmcChecklistDesc = pmcChecklistDesc;
        propertyChangeSupport.firePropertyChange("pmcChecklistDesc", oldPmcChecklistDesc, pmcChecklistDesc);
    }

    public String getPmcChecklistDesc() {
        return pmcChecklistDesc;
    }

    /**
     * The signature is the base64 PNG text without its data-URI prefix (see submitChecklist), or
     * an empty string after clearSignature.
     */
    public void setPmChecklistSignature(String pmChecklistSignature) {
        System.out.println("set pmChecklistSignature:::>> " + pmChecklistSignature);
        String oldPmChecklistSignature = this.pmChecklistSignature;
        this.pmChecklistSignature = pmChecklistSignature;
        propertyChangeSupport.firePropertyChange("pmChecklistSignature", oldPmChecklistSignature,
                                                 pmChecklistSignature);
    }

    public String getPmChecklistSignature() {
        System.out.println("get pmChecklistSignature:::>> " + pmChecklistSignature);
        return pmChecklistSignature;
    }

    public void setPmcChecklistId(String pmcChecklistId) {
        String oldPmcChecklistId = this.pmcChecklistId;
        this.pmcChecklistId = pmcChecklistId;
        propertyChangeSupport.firePropertyChange("pmcChecklistId", oldPmcChecklistId, pmcChecklistId);
    }

    public String getPmcChecklistId() {
        return pmcChecklistId;
    }

    public void setPmcChecklistOraseq(Long pmcChecklistOraseq) {
        Long oldPmcChecklistOraseq = this.pmcChecklistOraseq;
        this.pmcChecklistOraseq = pmcChecklistOraseq;
        propertyChangeSupport.firePropertyChange("pmcChecklistOraseq", oldPmcChecklistOraseq, pmcChecklistOraseq);
    }

    public Long getPmcChecklistOraseq() {
        return pmcChecklistOraseq;
    }

    public void setPmcChecklistStatus(String pmcChecklistStatus) {
        String oldPmcChecklistStatus = this.pmcChecklistStatus;
        this.pmcChecklistStatus = pmcChecklistStatus;
        propertyChangeSupport.firePropertyChange("pmcChecklistStatus", oldPmcChecklistStatus, pmcChecklistStatus);
    }

    public String getPmcChecklistStatus() {
        return pmcChecklistStatus;
    }

    public void setPmcCommentsLong(String pmcCommentsLong) {
        String oldPmcCommentsLong = this.pmcCommentsLong;
        this.pmcCommentsLong = pmcCommentsLong;
        propertyChangeSupport.firePropertyChange("pmcCommentsLong", oldPmcCommentsLong, pmcCommentsLong);
    }

    public String getPmcCommentsLong() {
        return pmcCommentsLong;
    }

    public void setPmcDate(Timestamp pmcDate) {
        Timestamp oldPmcDate = this.pmcDate;
        this.pmcDate = pmcDate;
        propertyChangeSupport.firePropertyChange("pmcDate", oldPmcDate, pmcDate);
    }

    public Timestamp getPmcDate() {
        return pmcDate;
    }

    public void setPmcEnteredByContactCode(String pmcEnteredByContactCode) {
        String oldPmcEnteredByContactCode = this.pmcEnteredByContactCode;
        this.pmcEnteredByContactCode = pmcEnteredByContactCode;
        propertyChangeSupport.firePropertyChange("pmcEnteredByContactCode", oldPmcEnteredByContactCode,
                                                 pmcEnteredByContactCode);
    }

    public String getPmcEnteredByContactCode() {
        return pmcEnteredByContactCode;
    }

    public void setPmcEnteredByPartnCode(String pmcEnteredByPartnCode) {
        String oldPmcEnteredByPartnCode = this.pmcEnteredByPartnCode;
        this.pmcEnteredByPartnCode = pmcEnteredByPartnCode;
        propertyChangeSupport.firePropertyChange("pmcEnteredByPartnCode", oldPmcEnteredByPartnCode,
                                                 pmcEnteredByPartnCode);
    }

    public String getPmcEnteredByPartnCode() {
        return pmcEnteredByPartnCode;
    }

    public void setPmcEnteredByPartnTypeCode(String pmcEnteredByPartnTypeCode) {
        String oldPmcEnteredByPartnTypeCode = this.pmcEnteredByPartnTypeCode;
        this.pmcEnteredByPartnTypeCode = pmcEnteredByPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmcEnteredByPartnTypeCode", oldPmcEnteredByPartnTypeCode,
                                                 pmcEnteredByPartnTypeCode);
    }

    public String getPmcEnteredByPartnTypeCode() {
        return pmcEnteredByPartnTypeCode;
    }

    public void setPmcObjectOraseq(Long pmcObjectOraseq) {
        Long oldPmcObjectOraseq = this.pmcObjectOraseq;
        this.pmcObjectOraseq = pmcObjectOraseq;
        propertyChangeSupport.firePropertyChange("pmcObjectOraseq", oldPmcObjectOraseq, pmcObjectOraseq);
    }

    public Long getPmcObjectOraseq() {
        return pmcObjectOraseq;
    }

    public void setPmcObjectType(String pmcObjectType) {
        String oldPmcObjectType = this.pmcObjectType;
        this.pmcObjectType = pmcObjectType;
        propertyChangeSupport.firePropertyChange("pmcObjectType", oldPmcObjectType, pmcObjectType);
    }

    public String getPmcObjectType() {
        return pmcObjectType;
    }

    public void setPmcProjOraseq(Long pmcProjOraseq) {
        Long oldPmcProjOraseq = this.pmcProjOraseq;
        this.pmcProjOraseq = pmcProjOraseq;
        propertyChangeSupport.firePropertyChange("pmcProjOraseq", oldPmcProjOraseq, pmcProjOraseq);
    }

    public Long getPmcProjOraseq() {
        return pmcProjOraseq;
    }

    public void setPmcTypeCode(String pmcTypeCode) {
        String oldPmcTypeCode = this.pmcTypeCode;
        this.pmcTypeCode = pmcTypeCode;
        propertyChangeSupport.firePropertyChange("pmcTypeCode", oldPmcTypeCode, pmcTypeCode);
    }

    public String getPmcTypeCode() {
        return pmcTypeCode;
    }

    public void setPmcGlobalUpdateDate(Timestamp pmcGlobalUpdateDate) {
        Timestamp oldPmcGlobalUpdateDate = this.pmcGlobalUpdateDate;
        this.pmcGlobalUpdateDate = pmcGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("pmcGlobalUpdateDate", oldPmcGlobalUpdateDate, pmcGlobalUpdateDate);
    }

    public Timestamp getPmcGlobalUpdateDate() {
        return pmcGlobalUpdateDate;
    }

    public void setDividerString(String dividerString) {
        String oldDividerString = this.dividerString;
        this.dividerString = dividerString;
        propertyChangeSupport.firePropertyChange("dividerString", oldDividerString, dividerString);
    }

    public String getDividerString() {
        return dividerString;
    }

    public void setPmcSyncFlag(Integer pmcSyncFlag) {
        Integer oldPmcSyncFlag = this.pmcSyncFlag;
        this.pmcSyncFlag = pmcSyncFlag;
        propertyChangeSupport.firePropertyChange("pmcSyncFlag", oldPmcSyncFlag, pmcSyncFlag);
    }

    public Integer getPmcSyncFlag() {
        return pmcSyncFlag;
    }

    /**
     * Replaces all rows of the value service with a copy of the given array. No change event fires
     * here, unlike the scalar setters.
     */
    public void setPmchecklistvalueView(ChecklistValue[] pmchecklistvalueView) {
        this.pmchecklistvalueView.clearRows();
        List<ChecklistValue> list = new ArrayList<ChecklistValue>(Arrays.asList(pmchecklistvalueView));
        this.pmchecklistvalueView.setRows(list);
    }

    public ChecklistValue[] getPmchecklistvalueView() {
        return this.pmchecklistvalueView.getRowsArray();
    }

    public void setPercentage(double percentage) {
        double oldPercentage = this.percentage;
        this.percentage = percentage;
        propertyChangeSupport.firePropertyChange("percentage", oldPercentage, percentage);
    }

    public double getPercentage() {
        return percentage;
    }

    public void setLoadChildFlag(Boolean loadChildFlag) {
        Boolean oldLoadChildFlag = this.loadChildFlag;
        this.loadChildFlag = loadChildFlag;
        propertyChangeSupport.firePropertyChange("loadChildFlag", oldLoadChildFlag, loadChildFlag);
    }

    public Boolean getLoadChildFlag() {
        return loadChildFlag;
    }

    public void setChecklistLocked(boolean checklistLocked) {
        boolean oldChecklistLocked = this.checklistLocked;
        this.checklistLocked = checklistLocked;
        propertyChangeSupport.firePropertyChange("checklistLocked", oldChecklistLocked, checklistLocked);
    }

    public boolean isChecklistLocked() {
        return checklistLocked;
    }

    /**
     * Completion percentage over rows whose line type is LINE. Code "Y" counts as complete, "NA"
     * is dropped from the divisor, and other codes count as incomplete. The result is rounded to
     * two decimals. For example, 10 lines with 3 "Y" and 2 "NA" give 3*100/8 = 37.5. With 3 lines
     * and 1 "Y", 33.33 results.
     */
    public void calculateChecklistPercentage() {
        Iterator i = this.pmchecklistvalueView.getRows().iterator();
        this.totalCount = 0;
        this.checklistCompCounter = 0;
        // Reset first so a failure inside the loop leaves 0 rather than a stale value.
        setPercentage(0);

        int checklistNACounter = 0;
        while (i.hasNext()) {
            ChecklistValue value = (ChecklistValue)i.next();
            if (value.getChecklistDetailLineType().equalsIgnoreCase("LINE")) {
                this.totalCount++;
                if (value.getPmcvCode1() != null && !value.getPmcvCode1().isEmpty() &&
                    value.getPmcvCode1().equalsIgnoreCase("Y")) {
                    this.checklistCompCounter++;
                }
                if (value.getPmcvCode1() != null && !value.getPmcvCode1().isEmpty() &&
                    value.getPmcvCode1().equalsIgnoreCase("NA")) {
                    checklistNACounter++;
                }
            }

        }
        // Multiplying by 100, rounding, then dividing by 100d keeps two decimals. When every line
        // is "NA" or there are no lines, the expression is 0/0, which is NaN, and Math.round(NaN)
        // is 0, so the result is 0. "Y" and "NA" never both count the same row, so a zero divisor
        // always comes with a zero numerator.
        setPercentage(Math.round(((double)this.checklistCompCounter * 100) /
                                 (double)(this.totalCount - checklistNACounter) * 100) /
                      100d);
    }

    /**
     * Counts LINE rows that have any non-empty code, so "NA" and "N" count as answered here,
     * unlike in the percentage. With unanswered lines it shows the validation popup with the count
     * and returns false. Otherwise it opens the signature popup and returns true. For example, 12
     * lines with 9 answered produce "You have 3 unanswered items on this checklist."
     */
    public boolean checklistCompletionValidation() {
        Iterator i = this.pmchecklistvalueView.getRows().iterator();
        this.totalCount = 0;
        this.checklistCompCounter = 0;
        while (i.hasNext()) {
            ChecklistValue value = (ChecklistValue)i.next();
            if (value.getChecklistDetailLineType().equalsIgnoreCase("LINE")) {
                this.totalCount++;
                if (value.getPmcvCode1() != null && !value.getPmcvCode1().isEmpty()) {
                    this.checklistCompCounter++;
                }
            }
        }
        int notCompletedChecklist = this.totalCount - this.checklistCompCounter;
        if (notCompletedChecklist > 0) {
            AdfmfJavaUtilities.setELValue("#{viewScope.checklistValidationMessage}",
                                          "You have " + notCompletedChecklist +
                                          " unanswered items on this checklist.");
            ApplicationManager.getCurrentApplicationManager().showAmxPopUp("checklistValidationPopupShow");
            return false;
        } else {
            ApplicationManager.getCurrentApplicationManager().showAmxPopUp("signaturePopupShow");
            System.out.println("checklistCompletionValidation passed!!");
            return true;
        }
    }

    /**
     * Replaces the note rows with a copy of the given array.
     */
    public void setPmnotesView(Note[] pmnoteVView) {
        this.pmnotesView.getRows().clear();
        List<Note> notes = new ArrayList<Note>(Arrays.asList(pmnoteVView));
        this.pmnotesView.setRows(notes);
    }

    public Note[] getPmnotesView() {
        return this.pmnotesView.getRowsArray();
    }

    /**
     * Replaces the signature rows with a copy of the given array.
     */
    public void setSignatures(Signature[] signature) {
        this.signatures.getRows().clear();
        List<Signature> sign = new ArrayList<Signature>(Arrays.asList(signature));
        this.signatures.setRows(sign);
    }

    public Signature[] getSignatures() {
        return this.signatures.getRowsArray();
    }

    public Signatures getSignatureService() {
        return this.signatures;
    }

    public void setSysrelateddocVView(Attachment[] sysrelateddocVView) {
        this.sysrelateddocVView.clearRows();
        List<Attachment> attachments = new ArrayList<Attachment>(Arrays.asList(sysrelateddocVView));
        this.sysrelateddocVView.setRows(attachments);
    }

    /**
     * Built from getAttachments instead of getRowsArray, sized to that list so toArray fills the
     * array exactly.
     */
    public Attachment[] getSysrelateddocVView() {
        return this.sysrelateddocVView.getAttachments().toArray(new Attachment[this.sysrelateddocVView.getAttachments().size()]);
    }

    public void setSysrelobjectsVView(Sysrelobject[] sysrelobjectsVView) {
        this.sysrelobjectsVView.clearRows();
        List<Sysrelobject> relobjects = new ArrayList<Sysrelobject>(Arrays.asList(sysrelobjectsVView));
        this.sysrelobjectsVView.setRows(relobjects);
    }

    public Sysrelobject[] getSysrelobjectsVView() {
        return this.sysrelobjectsVView.getRowsArray();
    }

    public ChecklistValueService getChecklistValueService() {
        return this.pmchecklistvalueView;
    }

    public AttachmentService getAttachmentService() {
        return this.sysrelateddocVView;
    }

    /**
     * Swaps the attachment child service. accessChildArray reads the field on each call, so the
     * new service is the one synced from then on.
     */
    public void setAttachmentService(AttachmentService attachmentService) {
        AttachmentService oldAttachmentService = this.sysrelateddocVView;
        this.sysrelateddocVView = attachmentService;
        propertyChangeSupport.firePropertyChange("sysrelateddocVView", oldAttachmentService, attachmentService);
    }

    public Notes getNoteService() {
        return this.pmnotesView;
    }

    public Sysrelobjects getSysRelObjectService() {
        return this.sysrelobjectsVView;
    }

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

        // No parent sequence fields; the checklist is a top-level entity.
        return new String[] { };
    }

    @Override
    public String tableName() {
        return "Checklist";
    }

    @Override
    public Service[] accessChildArray() {
        // Child services in a fixed order: notes, attachments, related objects, values,
        // signatures. All five are created by both constructors.
        return new Service[] { this.pmnotesView, this.sysrelateddocVView,
                               this.sysrelobjectsVView, this.pmchecklistvalueView,
                               this.signatures };
    }

    @Override
    public long accessOraseq() {
        // Unboxes the checklist sequence, so it must be set before this is called.
        return this.getPmcChecklistOraseq();
    }

    @Override
    public EntityKey generateEntity() {
        // Two units in the same order as primaryKeys: project first, then checklist.
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, this.getPmcProjOraseq());
        generatedKey.setUnit(1, this.getPmcChecklistOraseq());
        return generatedKey;
    }

    /**
     * Intentionally empty; extra data is loaded by selectChild instead.
     */
    @Override
    public void loadMoreData() {
    }

    /**
     * Declared here, but like every field initializer it runs before any constructor body, so the
     * setters called from the constructor already have a support object.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event fires on the new support object, because the parameter shadows the field, so
        // listeners registered only on the old object are not told of the swap.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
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
     * Builds the fragment appended after the WHERE clause of accessSelectSql(String). It starts
     * with " and" and uses that query's aliases: a for Checklist, b for contacts, x for the issue
     * counts. The search text is matched as a substring of the checklist ID, first name or last
     * name. Filters come from application preferences. The fragment always ends with an ORDER BY
     * clause and "limit 100".
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        criteria = criteria.trim();
        // escape quotes so the search text stays inside its SQL literal
        criteria = criteria.replace("'", "''");

        /* Filter and sorting */
        Object chk_status =
            AdfmfJavaUtilities.getELValue("#{preferenceScope.application.checklist.filters.status}");
        Object chk_sortBy =
            AdfmfJavaUtilities.getELValue("#{preferenceScope.application.checklist.filters.sortBy}");
        Object chk_mineOnly =
            AdfmfJavaUtilities.getELValue("#{preferenceScope.application.checklist.filters.mineonly}");
        Object chk_issues =
            AdfmfJavaUtilities.getELValue("#{preferenceScope.application.checklist.filters.issues}");
        String whereClause =
            " and (a.PmcChecklistId like \'%" + criteria + "%\' or b.PmpcFirstName like '%" + criteria +
            "%' or  b.PmpcLastName like '%" + criteria + "%') ";

        // The status filter is skipped when the preference is missing or equals "all" in any case;
        // otherwise the quote-doubled value must match exactly.
        if (chk_status != null) {
            String status = chk_status.toString().replace("'", "''");
            if (!status.equalsIgnoreCase("all")) {
                whereClause += " and a.pmcChecklistStatus = \'" + status + "\' ";
            }
        }

        boolean mineOnly = false;
        if (chk_mineOnly != null) {
            // Boolean.valueOf is true only for the text "true", ignoring case, so any other
            // preference value leaves the filter off.
            mineOnly = Boolean.valueOf(chk_mineOnly.toString());
        }

        // Restricts results to checklists whose three author codes all equal the current user's
        // codes.
        if (mineOnly) {
            String currentUserContactCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            String currentUserPartnerCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            String currentUserPartnerTypeCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();

            whereClause +=
                    " and a.PmcEnteredByContactCode = \'" + currentUserContactCode + "\' and a.PmcEnteredByPartnCode = \'" +
                    currentUserPartnerCode + "\' and a.PmcEnteredByPartnTypeCode = \'" +
                    currentUserPartnerTypeCode + "\' ";
        }


        boolean hasIssues = false;
        if (chk_issues != null) {
            hasIssues = Boolean.valueOf(chk_issues.toString());
        }

        if (hasIssues) {
            // The x.issuescount column is null for checklists without linked objects, and a null
            // never satisfies > 0, so those rows are excluded.
            whereClause += " and x.issuescount > 0 ";
        }

        // Sync flag descending always sorts first, so the chosen sort only orders rows within the
        // same sync state.
        String newOrderByFilter = " PmcSyncFlag Desc, ";

        // A stored sort that fails isOrderByFragment falls back to the newest date first, as does
        // a missing one.
        if (chk_sortBy != null && isOrderByFragment(chk_sortBy.toString())) {
            String sortBy = chk_sortBy.toString();
            whereClause += " order by " + newOrderByFilter + sortBy + " ";
        } else {
            whereClause += " order by " + newOrderByFilter + " a.PmcDate desc";
        }

        whereClause += " limit 100 ";

        return whereClause;
    }

    private static boolean isOrderByFragment(String sortBy) {
        return !(sortBy.contains("'") || sortBy.contains("\"") || sortBy.contains(";") || sortBy.contains("--") ||
                 sortBy.contains("/*"));
    }

    /**
     * Order matters here. The lock check runs first. Then notes, attachments, the full value list
     * for the type, and signatures load. The first signature row becomes the displayed signature.
     * The percentage is computed last because it reads the value rows just loaded.
     */
    @Override
    public void selectChild() {
        checkChecklistLockingPeriod();
        System.out.println("this.getPmcChecklistOraseq():: " + this.getPmcChecklistOraseq());
        this.pmnotesView.searchRows(this.getPmcChecklistOraseq().toString());
        this.sysrelateddocVView.searchRows(this.getPmcChecklistOraseq().toString());
        this.pmchecklistvalueView.loadCompleteChecklist(this.getPmcChecklistOraseq().toString(), this.getPmcTypeCode());
        this.signatures.searchRows(this.getPmcChecklistOraseq().toString());
        if (this.signatures.getRows().size() > 0) {
            setPmChecklistSignature(this.signatures.getRows().get(0).getContent());
        }

        this.calculateChecklistPercentage();
    }

    /**
     * Loads what the upload needs through plain searchRows calls, including related objects.
     * Unlike selectChild, it does not check locks, load signatures or recompute the percentage.
     */
    public void selectChildForUpload() {
        getAttachmentService().searchRows(String.valueOf(getPmcChecklistOraseq()));
        getNoteService().searchRows(String.valueOf(getPmcChecklistOraseq()));
        getSysRelObjectService().searchRows(String.valueOf(getPmcChecklistOraseq()));
        getChecklistValueService().searchRows(String.valueOf(getPmcChecklistOraseq()));
    }

    @Override
    public Timestamp accessGlobalUpdateDate() {
        return this.getPmcGlobalUpdateDate();
    }

    /**
     * Current project sequence, taken once per instance from the authenticated user;
     * accessSelectSql filters on it.
     */
    long projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();

    /**
     * List query. The left join to contacts supplies author names, and the inner join to
     * definitions supplies the type description. The inner join to FieldValues keeps only
     * checklists with a matching PMCHKLST field-value row. The grouped subquery x counts related
     * objects per checklist through its value rows. Only the current project's checklists are
     * returned, and their type must be either global or specific to this project.
     * accessSearchCriteriaWhereStatement output is designed to be appended to this query.
     */
    @Override
    public String accessSelectSql(String prefix) {
        String sql =
            "SELECT distinct c.ChecklistTypeDesc, x.IssuesCount, b.PmpcFirstName, b.PmpcLastName, a.PmcSyncFlag, a.PmcChecklistDesc, a.PmcChecklistId, a.PmcChecklistOraseq, a.PmcChecklistStatus, a.PmcCommentsLong, a.PmcDate, a.PmcEnteredByContactCode, a.PmcEnteredByPartnCode, a.PmcEnteredByPartnTypeCode, a.PmcObjectOraseq, a.PmcObjectType, a.PmcProjOraseq, a.PmcTypeCode, a.PmcGlobalUpdateDate " +
            accessSelectField(6) +
            " FROM Checklist a " +
            " left outer join PMPROJECTCONTACTS b " +
            " on a.PmcEnteredByContactCode = b.PmpcContactCode and a.PmcEnteredByPartnCode = b.PmpcPartnCode and a.PmcEnteredByPartnTypeCode = b.PmpcPartnTypeCode " +
            " join ChecklistsDefinitions c " +
            " on a.PmcTypeCode = c.ChecklistTypeCode JOIN FieldValues F ON F.ObjectOraseq = a.PmcChecklistOraseq AND F.ObjectType = 'PMCHKLST' AND F.ObjectSubType = a.PmcTypeCode " +
            " left join ( select count(*) as issuescount, cv.PmcvChecklistOraseq, cv.PmcvOraseq from SysrelObjects so join ChecklistValue cv on so.SysroMasterObjectOraseq = cv.PmcvOraseq group by cv.PmcvChecklistOraseq) x " +
            " on x.PmcvChecklistOraseq =a.PmcChecklistOraseq" +
            " where a.PmcProjOraseq = \'" + projectOraseq + "\' and ((c.ChecklistProjSpecificFlag = \'Y\' " +
            " and c. ChecklistDetailProjOraseq = \'" + projectOraseq + "\') or c.ChecklistProjSpecificFlag = \'N\')";

        System.out.println("SQL CHECKLIST: " + sql);
        return sql;

    }

    /**
     * Plain form used with field definitions: the table's own columns, the extra field columns,
     * and an inner join to FieldValues, with no project filter.
     */
    @Override
    public String accessSelectSql(String prefix, boolean filterAtt, List<FieldDef> fieldDef) {
        String sql = "SELECT " + accessCommaSeparatedAttributesWithTimes(prefix);
        sql += accessSelectField(6);
        sql += " FROM " + tableName() + " " + prefix;
        sql += " INNER JOIN FieldValues F ON F.ObjectOraseq = PmcChecklistOraseq AND F.ObjectType = 'PMCHKLST'";
        System.out.println("Checklist accessSelectSql: " + sql);
        return sql;
    }

    /**
     * With childUpdated true, the handler gets null instead of this entity. The request body and
     * the job identifier both carry the checklist sequence, for example {"oraseq":"123"} for
     * sequence 123.
     */
    public Job generateJob(boolean childUpdated) throws JSONException {
        ChecklistSyncJobHandler jobHandler = new ChecklistSyncJobHandler(childUpdated ? null : this);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(this.getPmcChecklistOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + this.getPmcChecklistOraseq() + "\"}"));
        theJob.isUrgent();
        return theJob;
    }


    /**
     * Same as the other generateJob, but also hands the field definitions to the handler.
     */
    public Job generateJob(boolean childUpdated, List<FieldDef> list) throws JSONException {
        ChecklistSyncJobHandler jobHandler = new ChecklistSyncJobHandler(childUpdated ? null : this,list);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(this.getPmcChecklistOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + this.getPmcChecklistOraseq() + "\"}"));
        theJob.isUrgent();
        return theJob;
    }

    /**
     * Attachments are saved through the full save-and-submit path, so the checklist row and all
     * its children are stored and uploaded together.
     */
    public void saveChecklistAttachment() {

        saveAndSubmitChecklist();

    }

    /**
     * Captures a photo as a checklist-level attachment with object type PMCHKLST; the returned
     * path is kept only in a local variable.
     */
    public void saveChecklistCapturedImage() {
        String path = "";
        path =
                getAttachmentService().captureAttachment(getPmcChecklistOraseq(), getPmcChecklistId(), "PMCHKLST", true);

    }

    /**
     * Order: mark modified, drop temporary attachments, store the files, stamp the modification
     * time, write the attachment rows and wait, then update the row and its children and wait. Any
     * failure is printed and rethrown as a RuntimeException.
     */
    public void saveChecklistAttachmentDB() {
        setPmcSyncFlag(SyncFlags.STATUS_MODIFIED);
        getAttachmentService().removeTemps();
        try {
            getAttachmentService().storeFiles();
            setTimeModified(new Timestamp(System.currentTimeMillis()));
            Future f = getAttachmentService().insertOrReplaceRows();
            f.get();

          f = updateRowAndChild();
          if(f != null){
            f.get();
          }
        } catch (Exception e) {
          e.printStackTrace();
          throw new RuntimeException(e);
        }
    }


    /**
     * When adding, it asks the value's attachment service to select files, and nothing more
     * happens afterwards. When removing, the "removeAttachment" marker forces the branch below.
     * The value's attachment count drops, and if not editing, the checklist is saved with
     * loadChildFlag off and the hideNavi page flag set.
     */
    public void saveChecklistValueAttachment(ChecklistValue checklistValueItem, Boolean isRemoveAttachment,
                                             Boolean isEdit) {
        String path = "";
        List<String> pathList = new ArrayList<String>();
        if (!isRemoveAttachment) {
            pathList =
                    checklistValueItem.getAttachmentService().selectAttachment(checklistValueItem.getPmcvOraseq(),
                                                                               this.getPmcChecklistId(), "PMCHKITEM",
                                                                               !isEdit);
        } else {
            path = "removeAttachment";
        }

        if (!path.equals("") || !pathList.isEmpty()) {
            if (isRemoveAttachment) {
                checklistValueItem.decrementAttachment();
                if (!isEdit) {
                    setLoadChildFlag(false);
                    saveAndSubmitChecklist();
                    setLoadChildFlag(true);
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.hideNavi}", true);
                }
            } else if (isEdit) {

            }
        }

    }

    /**
     * Captures a photo for one checklist value with object type PMCHKITEM when not removing. The
     * last argument is true only when not editing.
     */
    public void saveChecklistValueCapturedImage(ChecklistValue checklistValueItem, Boolean isRemoveAttachment,
                                                Boolean isEdit) {
        String path = "";

        if (!isRemoveAttachment) {
            path =
                    checklistValueItem.getAttachmentService().captureAttachment(checklistValueItem.getPmcvOraseq(),
                                                                                this.getPmcChecklistId(), "PMCHKITEM",
                                                                                !isEdit);
        }
    }


    /**
     * Saves as PENDING only when the autoSave preference is true; loadChildFlag is off for the
     * duration of the save.
     */
    public void autoSaveChecklist() {
        setLoadChildFlag(false);
        Boolean o = (Boolean)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.checklists.autoSave}");
        if (o) {
            saveChecklist("PENDING");
        }
        setLoadChildFlag(true);
    }

    /**
     * Status rule: a null status first takes the argument. A SUBMITTED status on a checklist that
     * was not newly built is kept. Every other case takes the argument. For example, autosaving an
     * existing submitted checklist with PENDING leaves it SUBMITTED, while a new checklist becomes
     * PENDING.
     */
    public void saveChecklist(String checklistStatus) {
        if (this.getPmcChecklistStatus() == null) {
            this.setPmcChecklistStatus(checklistStatus);
        }
        if (this.getPmcChecklistStatus().equalsIgnoreCase("SUBMITTED") && newChecklistFlag == false) {
            this.setPmcChecklistStatus("SUBMITTED");
        } else {
            this.setPmcChecklistStatus(checklistStatus);
        }
        this.setPmcSyncFlag(SyncFlags.STATUS_MODIFIED);
        saveAndSubmitChecklist();
    }

    /**
     * Reads the drawn signature from the container's saveSignature JavaScript function. Text
     * without "image" is treated as no signature. The PNG data-URI prefix is stripped so only
     * base64 is stored. A new Signature row with fresh sequence and UUID is then added before the
     * status is set and the checklist is saved.
     */
    public String submitChecklist(String checklistStatus) {
        String sign =
                (String)AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                                  "saveSignature", new Object[] { });


        if (!sign.contains("image")){
            sign = "";
        }

        sign = sign.replace("data:image/png;base64,", "");

        setPmChecklistSignature(sign);

        Signature signature = new Signature();
        signature.setPmsParentOraseq(this.getPmcChecklistOraseq());
        signature.setPmsParentType("PMCHKLST");
        signature.setPmsProjOraseq(getPmcProjOraseq());
        signature.setPmsSignatureFilename("Chklst_Signature");
        signature.setContent(getPmChecklistSignature());
        signature.setPmsSignatureOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());

        ApplicationManager.getCurrentApplicationManager();
        signature.setUuid(ApplicationManager.generateUUID());
        this.signatures.addRow(signature);

        this.setPmcChecklistStatus(checklistStatus);
        saveAndSubmitChecklist();
        // Returns "" when the save failed, to stay on the page, and "__back" when it succeeded.
        if (saveFailed) {
            return "";
        }

        return "__back";
    }

    /**
     * Runs the completion check only for its popups; the return value is always an empty string,
     * whatever the check found.
     */
    public String validateChecklist() {
        checklistCompletionValidation();
        return "";
    }

    /**
     * Stores the checklist locally through ChecklistSaveAndSubmit and waits for that to finish.
     * When a connection is available, it then runs the upload job without waiting. Any exception
     * sets saveFailed, so callers must read saveFailed right after the call.
     */
    public void saveAndSubmitChecklist() {
        saveFailed = false;
        try {

            ApplicationManager.getCurrentApplicationManager().enableSyncEngine(true);
            ChecklistService chkService =
                (ChecklistService)AdfmfJavaUtilities.getDataControlProvider("ChecklistService");

            if (!chkService.isIsEdit() && isSetFocus()) {
                AdfmfJavaUtilities.invokeDataControlMethod("ChecklistService", null, "setFocus", new ArrayList<>(),
                                                           new ArrayList<>(), new ArrayList<>());

            }
            ChecklistSaveAndSubmit saveAndSubmit = new ChecklistSaveAndSubmit(this);

            /* STORE DB */
            Future f = ApplicationManager.getCurrentApplicationManager().executeLocalOperation(saveAndSubmit);
            if(f != null){
              f.get();
            }

            /* STORE SERVER */
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {

                f = ApplicationManager.getCurrentApplicationManager().executeJob(saveAndSubmit.getChecklistUploadJob());

            }
        } catch (Exception e) {
            System.out.println("saveAndSubmitChecklist Exception: " + e.getMessage());
            saveFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Unlocked when the current user is the author and the checklist is not SUBMITTED. Otherwise
     * it is locked when the type gives no edit privilege. With the lock-submitted setting on and a
     * period configured, a SUBMITTED checklist is locked for partner type P or once the whole days
     * since its date reach the period. With the setting on but no period configured, it is
     * unlocked. With the setting off, only partner type P locks SUBMITTED checklists.
     */
    public void checkChecklistLockingPeriod() {

        PmSystemSettings pss = ApplicationManager.getCurrentApplicationManager().getPmSystemSettings();
        String partnerTypeCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();

        String currentUserContactCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
        String currentUserPartnerCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String currentUserPartnerTypeCode =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
        String Status = this.getPmcChecklistStatus();

        // A null status becomes the text "null" so the comparisons below never see null.
        if (Status == null) {
            Status = "null";
        }


        if (this.getPmcEnteredByContactCode().equalsIgnoreCase(currentUserContactCode) &&
            this.getPmcEnteredByPartnCode().equalsIgnoreCase(currentUserPartnerCode) &&
            this.getPmcEnteredByPartnTypeCode().equalsIgnoreCase(currentUserPartnerTypeCode) &&
            !Status.equalsIgnoreCase("SUBMITTED")) {
            setChecklistLocked(false);
            return;
        }

        ChecklistTypesService cts = new ChecklistTypesService();

        if (!cts.checklistTypeHasEditPriv(this.getPmcTypeCode())) {
            setChecklistLocked(true);
            return;
        }

        if (pss.getPmsysLockSubmitdChklstFlag().equalsIgnoreCase("Y")) {
            Integer lockingPeriod = pss.getPmsysLockChklstPeriod();
            if (lockingPeriod != null) {
                Date currentDate = new Date();
                long diff = currentDate.getTime() - this.getPmcDate().getTime();
                // Integer division keeps whole days only: 6.9 days gives 6, which stays unlocked
                // with a 7-day period, and 10 days locks it.
                long diffDays = diff / (24 * 60 * 60 * 1000);
                if ((partnerTypeCode.equalsIgnoreCase("P") || diffDays >= lockingPeriod) &&
                    Status.equalsIgnoreCase("SUBMITTED")) {
                    setChecklistLocked(true);
                    return;
                }
            } else {
                setChecklistLocked(false);
                return;
            }
        } else {
            if (partnerTypeCode.equalsIgnoreCase("P") && Status.equalsIgnoreCase("SUBMITTED")) {
                setChecklistLocked(true);
                return;
            }

        }
        setChecklistLocked(false);
    }


    /**
     * Moves attachments to the new checklist's sequence only when this one has attachments;
     * otherwise it reports false without calling the service.
     */
    public boolean updateAttachments(Checklist newChecklist) throws DuplicateStatementDefinitionException,
                                                                    StatementDefinitionNotFoundException, SQLException,
                                                                    InterruptedException, ExecutionException {
        if (getAttachmentService().getAttachments().size() > 0) {
            return sysrelateddocVView.updateAttachments(newChecklist.getPmcChecklistOraseq(),
                                                        this.getPmcChecklistOraseq());
        }
        return false;
    }


    /**
     * Fills the standard columns, then adds one custom field for each definition whose subtype
     * equals this row's type code, read from column "Field" plus its number. For example,
     * definition 3 reads Field3. Definitions for other types are skipped.
     */
    @Override
    public void setValueFromRs(ResultSet rs, String[] columns, List<FieldDef> list) throws SQLException {
        super.setValueFromRs(rs, columns);
        int index = 1;

        for (int i = 0; i < list.size(); i++) {


            FieldDef fd = list.get(i);

            if (rs.getString("PmcTypeCode").equals(fd.getObjectSubType())) {

                String value = rs.getString("Field" + fd.getFieldNumber());
                CustomField customField = new CustomField();
                customField.setValue(value);
                customField.setFieldDef(fd);
                this.customFields.add(customField);
                index++;
            }
        }


    }

    /**
     * Removes the attachment at the given index, then runs the full save so the removal is stored
     * and uploaded.
     */
    public void removeAttachmentAndSaveChecklist(int index) {
        getAttachmentService().removeAttachment(index);

        saveChecklistAttachment();
    }

    /**
     * Only selects an attachment with its last flag true; no save is started here.
     */
    public void selectAttachmentAndSaveChecklist(long oraseq, String objectId, String objType) {
        getAttachmentService().selectAttachment(oraseq, objectId, objType, true);

    }


    /**
     * Removes the value attachment at the given index first, so the following save sees the list
     * without it.
     */
    public void removeAndsaveChecklistValueAttachment(int index, ChecklistValue checklistValueItem,
                                                      Boolean isRemoveAttachment, Boolean isEdit) {
        checklistValueItem.getAttachmentService().removeAttachment(index);
        saveChecklistValueAttachment(checklistValueItem, isRemoveAttachment, isEdit);
    }

    @Override
    public String toString() {
        return "Checklist:: pmcChecklistDesc: " + this.getPmcChecklistDesc() + ", pmcChecklistId: " +
               this.getPmcChecklistId() + ", pmcChecklistOraseq: " + this.getPmcChecklistOraseq() +
               ", pmcChecklistStatus: " + this.getPmcChecklistStatus() + ", pmcCommentsLong: " +
               this.getPmcCommentsLong() + ", pmcDate: " + this.getPmcDate() + ", pmcEnteredByContactCode: " +
               this.getPmcEnteredByContactCode() + ", pmcEnteredByPartnCode: " + this.getPmcEnteredByPartnCode() +
               ", pmcEnteredByPartnTypeCode: " + this.getPmcEnteredByPartnTypeCode() + ", pmcObjectOraseq: " +
               this.getPmcObjectOraseq() + ", pmcObjectType: " + this.getPmcObjectType() + ", pmcProjOraseq: " +
               this.getPmcProjOraseq() + ", pmcTypeCode: " + this.getPmcTypeCode() + ", pmcGlobalUpdateDate: " +
               this.getPmcGlobalUpdateDate() + ", pmcSyncFlag: " + this.getPmcSyncFlag();
    }


    public void setAutoCreateIssueSwitch(boolean autoCreateIssueSwitch) {
        boolean oldAutoCreateIssueSwitch = this.autoCreateIssueSwitch;
        this.autoCreateIssueSwitch = autoCreateIssueSwitch;
        propertyChangeSupport.firePropertyChange("autoCreateIssueSwitch", oldAutoCreateIssueSwitch,
                                                 autoCreateIssueSwitch);
    }

    public boolean isAutoCreateIssueSwitch() {
        return autoCreateIssueSwitch;
    }

    public void setIssueDefaultContatctName(String issueDefaultContatctName) {
        String oldIssueDefaultContatctName = this.issueDefaultContatctName;
        this.issueDefaultContatctName = issueDefaultContatctName;
        propertyChangeSupport.firePropertyChange("issueDefaultContatctName", oldIssueDefaultContatctName,
                                                 issueDefaultContatctName);
    }

    public String getIssueDefaultContatctName() {
        return issueDefaultContatctName;
    }

    public void setIssueContact(ContactEntity issueContact) {
        ContactEntity oldIssueContact = this.issueContact;
        this.issueContact = issueContact;
        propertyChangeSupport.firePropertyChange("issueContact", oldIssueContact, issueContact);
    }

    public ContactEntity getIssueContact() {
        return issueContact;
    }

    @Override
    public String[] accessInMemoryFieldDefinition() {
        // Columns the object keeps in memory but the Checklist table does not hold: the first four
        // come from joins in the list query, and PmcSyncFlag is listed too.
        return new String[] { "ChecklistTypeDesc", "IssuesCount", "PmpcFirstName", "PmpcLastName", "PmcSyncFlag" };
    }

    /**
     * Clears the drawing in the container through JavaScript and empties the stored signature, so
     * a later submit without redrawing stores an empty signature.
     */
    public void clearSignature() {
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "clearSignature",
                                                                  new Object[] {  });
        setPmChecklistSignature("");

    }


    /**
     * Side effects come first. The argument's divider becomes "Updating" when its flag is set and
     * not synced, and the page's recentlyAddedAttribute is set; otherwise the divider is cleared.
     * Ordering: two null flags are equal and a null flag sorts after any value. Otherwise the
     * comparison is reversed, so higher flags come first. For example, flags 2 and 1 give -1 for
     * this=2.
     */
    @Override
    public int compareTo(Checklist that) {
        if (that.getPmcSyncFlag() == null || that.getPmcSyncFlag() == SyncFlags.STATUS_SYNCED) {

            that.setDividerString("");
        } else {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");

            that.setDividerString("Updating");


        }
        if (this.getPmcSyncFlag() == null) {
            if (that.getPmcSyncFlag() == null) {
                return 0;
            } else return 1;
        }
        if (that.getPmcSyncFlag() == null) return -1;
        return that.getPmcSyncFlag().compareTo(this.getPmcSyncFlag());
    }
}
