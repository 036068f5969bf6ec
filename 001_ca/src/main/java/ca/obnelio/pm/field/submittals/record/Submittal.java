/*
 * Holds one submittal row of table PmSubmittal together with two child services, attachments and
 * the distribution list, which selectChild fills by the submittal's oraseq and
 * deleteAllChildrenRecords clears before a sync download. Each column setter fires a property
 * change through propertyChangeSupport, so bound pages see the new value. The SQL builders limit
 * the rows to the authenticated user's default project, read again each time a query is built.
 * Saving goes from AttachmentService.saveNewAttachments to SubmittalService.markRecordToSync, and
 * generateJob wraps the submittal's oraseq in a Job run by a SubmittalSyncJobHandler.
 */
package ca.obnelio.pm.field.submittals.record;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.distribution.record.Distribution;
import ca.obnelio.pm.field.distribution.service.DistributionService;
import ca.obnelio.pm.field.submittals.SubmittalSyncJobHandler;
import ca.obnelio.pm.field.submittals.datacontrol.SubmittalService;
import ca.obnelio.pm.field.submittals.util.DocumentChangeSubmittalRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

/**
 * One submittal of the current project (object type PMSBM), a row of table PmSubmittal as
 * downloaded from /v1/pm/Submittal, with its attachments and distribution (CC) list. Submittals
 * are not edited on the device: saving stores new attachments and queues a sync job that
 * uploads them.
 */
public class Submittal extends EntityWithDefinition {
    /**
     * Written into SQL as SysrdObjectType and FieldValues.ObjectType, and passed to
     * saveNewAttachments, so attachments and custom field values of submittals are told apart from
     * those of other objects by this code.
     */
    public static final String OBJECT_TYPE = "PMSBM";

    /**
     * Primary key; it also serves as the oraseq, the single entity key unit, the job's data
     * identifier and the value child rows are searched and deleted by.
     */
    private long pmsmSbmtOraseq;
    /**
     * Every query built here keeps only rows whose project equals the user's default project.
     */
    private long pmsmProjOraseq;
    private String pmsmCompCode;
    private String pmsmSbmtId;
    private String pmsmSbmtName;
    private String pmsmSbmtpCode;
    private String pmsmTypeCode;
    private String pmsmSbmtStatusCode;
    private String pmsmRespPartnCode;
    private String pmsmRespPartnTypeCode;
    private String pmsmRespContactCode;
    private String pmsmRespContactName;
    private String pmsmRecFromPartnCode;
    private String pmsmRecFromPartnTypeCode;
    private String pmsmSentToPartnCode;
    private String pmsmSentToPartnTypeCode;
    private String pmsmRetByPartnCode;
    private String pmsmFwdToContactCode;
    private String pmsmFwdToPartnTypeCode;
    /**
     * Integer rather than int, so a row without a variance holds null.
     */
    private Integer pmsmVariance;
    private String pmsmSYNC_FLAG;

    /**
     * The field names double as JSON keys: modifyJSON removes "sysrelateddocVView" by this name.
     */
    private AttachmentService sysrelateddocVView;
    private DistributionService pmdistributionView;

    /**
     * Position of the list row this edit copy was made from (SubmittalService.gotoEdit).
     */
    public transient int index;

    /**
     * One column, matching pmsmSbmtOraseq and the one-unit key from generateEntity.
     */
    private String[] primaryKeys = { "PmsmSbmtOraseq" };
    /**
     * Column names in field order, each the field name with an upper-case first letter; 21 entries
     * for the 21 column fields above, so a new column needs a field, a getter and setter pair and
     * an entry here, returned by accessRowDefinition.
     */
    private String[] rowDefinition = { "PmsmSbmtOraseq", "PmsmProjOraseq", "PmsmCompCode", "PmsmSbmtId", "PmsmSbmtName", "PmsmSbmtpCode",
                                     "PmsmTypeCode", "PmsmSbmtStatusCode", "PmsmRespPartnCode", "PmsmRespPartnTypeCode",
                                     "PmsmRespContactCode", "PmsmRespContactName", "PmsmRecFromPartnCode", "PmsmRecFromPartnTypeCode",
                                     "PmsmSentToPartnCode", "PmsmSentToPartnTypeCode", "PmsmRetByPartnCode", "PmsmFwdToContactCode",
                                     "PmsmFwdToPartnTypeCode",
                                       "PmsmVariance", "PmsmSYNC_FLAG" };

    /**
     * Transient, so it is left out of serialization; every setter and both listener methods go
     * through this object.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Starts true, so attachments are left out of the JSON unless a caller clears the flag.
     */
    transient private boolean removeSysrelatedDocFromjson = true;

    /**
     * Both child services are created here, so the array getters and setters work on a fresh
     * instance before any rows are loaded.
     */
    public Submittal() {
        super();
        sysrelateddocVView = new AttachmentService();
        pmdistributionView = new DistributionService();
    }

    public void setPmsmSbmtOraseq(long pmsmSbmtOraseq) {
        long oldPmsmSbmtOraseq = this.pmsmSbmtOraseq;
        this.pmsmSbmtOraseq = pmsmSbmtOraseq;
        propertyChangeSupport.firePropertyChange("pmsmSbmtOraseq", oldPmsmSbmtOraseq, pmsmSbmtOraseq);
    }

    public long getPmsmSbmtOraseq() {
        return pmsmSbmtOraseq;
    }

    public void setPmsmProjOraseq(long pmsmProjOraseq) {
        long oldPmsmProjOraseq = this.pmsmProjOraseq;
        this.pmsmProjOraseq = pmsmProjOraseq;
        propertyChangeSupport.firePropertyChange("pmsmProjOraseq", oldPmsmProjOraseq, pmsmProjOraseq);
    }

    public long getPmsmProjOraseq() {
        return pmsmProjOraseq;
    }

    public void setPmsmCompCode(String pmsmCompCode) {
        String oldPmsmCompCode = this.pmsmCompCode;
        this.pmsmCompCode = pmsmCompCode;
        propertyChangeSupport.firePropertyChange("pmsmCompCode", oldPmsmCompCode, pmsmCompCode);
    }

    public String getPmsmCompCode() {
        return pmsmCompCode;
    }

    public void setPmsmSbmtId(String pmsmSbmtId) {
        String oldPmsmSbmtId = this.pmsmSbmtId;
        this.pmsmSbmtId = pmsmSbmtId;
        propertyChangeSupport.firePropertyChange("pmsmSbmtId", oldPmsmSbmtId, pmsmSbmtId);
    }

    public String getPmsmSbmtId() {
        return pmsmSbmtId;
    }

    public void setPmsmSbmtName(String pmsmSbmtName) {
        String oldPmsmSbmtName = this.pmsmSbmtName;
        this.pmsmSbmtName = pmsmSbmtName;
        propertyChangeSupport.firePropertyChange("pmsmSbmtName", oldPmsmSbmtName, pmsmSbmtName);
    }

    public String getPmsmSbmtName() {
        return pmsmSbmtName;
    }

    public void setPmsmSbmtpCode(String pmsmSbmtpCode) {
        String oldPmsmSbmtpCode = this.pmsmSbmtpCode;
        this.pmsmSbmtpCode = pmsmSbmtpCode;
        propertyChangeSupport.firePropertyChange("pmsmSbmtpCode", oldPmsmSbmtpCode, pmsmSbmtpCode);
    }

    public String getPmsmSbmtpCode() {
        return pmsmSbmtpCode;
    }

    public void setPmsmTypeCode(String pmsmTypeCode) {
        String oldPmsmTypeCode = this.pmsmTypeCode;
        this.pmsmTypeCode = pmsmTypeCode;
        propertyChangeSupport.firePropertyChange("pmsmTypeCode", oldPmsmTypeCode, pmsmTypeCode);
    }

    public String getPmsmTypeCode() {
        return pmsmTypeCode;
    }

    public void setPmsmSbmtStatusCode(String pmsmSbmtStatusCode) {
        String oldPmsmSbmtStatusCode = this.pmsmSbmtStatusCode;
        this.pmsmSbmtStatusCode = pmsmSbmtStatusCode;
        propertyChangeSupport.firePropertyChange("pmsmSbmtStatusCode", oldPmsmSbmtStatusCode, pmsmSbmtStatusCode);
    }

    public String getPmsmSbmtStatusCode() {
        return pmsmSbmtStatusCode;
    }

    public void setPmsmRespPartnCode(String pmsmRespPartnCode) {
        String oldPmsmRespPartnCode = this.pmsmRespPartnCode;
        this.pmsmRespPartnCode = pmsmRespPartnCode;
        propertyChangeSupport.firePropertyChange("pmsmRespPartnCode", oldPmsmRespPartnCode, pmsmRespPartnCode);
    }

    public String getPmsmRespPartnCode() {
        return pmsmRespPartnCode;
    }

    public void setPmsmRespPartnTypeCode(String pmsmRespPartnTypeCode) {
        String oldPmsmRespPartnTypeCode = this.pmsmRespPartnTypeCode;
        this.pmsmRespPartnTypeCode = pmsmRespPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmsmRespPartnTypeCode", oldPmsmRespPartnTypeCode, pmsmRespPartnTypeCode);
    }

    public String getPmsmRespPartnTypeCode() {
        return pmsmRespPartnTypeCode;
    }

    public void setPmsmRespContactCode(String pmsmRespContactCode) {
        String oldPmsmRespContactCode = this.pmsmRespContactCode;
        this.pmsmRespContactCode = pmsmRespContactCode;
        propertyChangeSupport.firePropertyChange("pmsmRespContactCode", oldPmsmRespContactCode, pmsmRespContactCode);
    }

    public String getPmsmRespContactCode() {
        return pmsmRespContactCode;
    }

    public void setPmsmRespContactName(String pmsmRespContactName) {
        String oldPmsmRespContactName = this.pmsmRespContactName;
        this.pmsmRespContactName = pmsmRespContactName;
        propertyChangeSupport.firePropertyChange("pmsmRespContactName", oldPmsmRespContactName, pmsmRespContactName);
    }

    public String getPmsmRespContactName() {
        return pmsmRespContactName;
    }

    public void setPmsmRecFromPartnCode(String pmsmRecFromPartnCode) {
        String oldPmsmRecFromPartnCode = this.pmsmRecFromPartnCode;
        this.pmsmRecFromPartnCode = pmsmRecFromPartnCode;
        propertyChangeSupport.firePropertyChange("pmsmRecFromPartnCode", oldPmsmRecFromPartnCode, pmsmRecFromPartnCode);
    }

    public String getPmsmRecFromPartnCode() {
        return pmsmRecFromPartnCode;
    }

    public void setPmsmRecFromPartnTypeCode(String pmsmRecFromPartnTypeCode) {
        String oldPmsmRecFromPartnTypeCode = this.pmsmRecFromPartnTypeCode;
        this.pmsmRecFromPartnTypeCode = pmsmRecFromPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmsmRecFromPartnTypeCode", oldPmsmRecFromPartnTypeCode, pmsmRecFromPartnTypeCode);
    }

    public String getPmsmRecFromPartnTypeCode() {
        return pmsmRecFromPartnTypeCode;
    }

    public void setPmsmSentToPartnCode(String pmsmSentToPartnCode) {
        String oldPmsmSentToPartnCode = this.pmsmSentToPartnCode;
        this.pmsmSentToPartnCode = pmsmSentToPartnCode;
        propertyChangeSupport.firePropertyChange("pmsmSentToPartnCode", oldPmsmSentToPartnCode, pmsmSentToPartnCode);
    }

    public String getPmsmSentToPartnCode() {
        return pmsmSentToPartnCode;
    }

    public void setPmsmSentToPartnTypeCode(String pmsmSentToPartnTypeCode) {
        String oldPmsmSentToPartnTypeCode = this.pmsmSentToPartnTypeCode;
        this.pmsmSentToPartnTypeCode = pmsmSentToPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmsmSentToPartnTypeCode", oldPmsmSentToPartnTypeCode, pmsmSentToPartnTypeCode);
    }

    public String getPmsmSentToPartnTypeCode() {
        return pmsmSentToPartnTypeCode;
    }

    public void setPmsmRetByPartnCode(String pmsmRetByPartnCode) {
        String oldPmsmRetByPartnCode = this.pmsmRetByPartnCode;
        this.pmsmRetByPartnCode = pmsmRetByPartnCode;
        propertyChangeSupport.firePropertyChange("pmsmRetByPartnCode", oldPmsmRetByPartnCode, pmsmRetByPartnCode);
    }

    public String getPmsmRetByPartnCode() {
        return pmsmRetByPartnCode;
    }

    public void setPmsmFwdToContactCode(String pmsmFwdToContactCode) {
        String oldPmsmFwdToContactCode = this.pmsmFwdToContactCode;
        this.pmsmFwdToContactCode = pmsmFwdToContactCode;
        propertyChangeSupport.firePropertyChange("pmsmFwdToContactCode", oldPmsmFwdToContactCode, pmsmFwdToContactCode);
    }

    public String getPmsmFwdToContactCode() {
        return pmsmFwdToContactCode;
    }

    public void setPmsmFwdToPartnTypeCode(String pmsmFwdToPartnTypeCode) {
        String oldPmsmFwdToPartnTypeCode = this.pmsmFwdToPartnTypeCode;
        this.pmsmFwdToPartnTypeCode = pmsmFwdToPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmsmFwdToPartnTypeCode", oldPmsmFwdToPartnTypeCode, pmsmFwdToPartnTypeCode);
    }

    public String getPmsmFwdToPartnTypeCode() {
        return pmsmFwdToPartnTypeCode;
    }


    /**
     * Schedule variance in days: positive is on time, negative is late, zero is a possible delay
     * (SubmittalService.getFilterSqlString).
     */
    public void setPmsmVariance(Integer pmsmVariance) {
        Integer oldPmsmVariance = this.pmsmVariance;
        this.pmsmVariance = pmsmVariance;
        propertyChangeSupport.firePropertyChange("pmsmVariance", oldPmsmVariance, pmsmVariance);
    }

    public Integer getPmsmVariance() {
        return pmsmVariance;
    }

    /**
     * 'N' while local changes wait to be synced (SubmittalService.markRecordToSync).
     */
    public void setPmsmSYNC_FLAG(String pmsmSYNC_FLAG) {
        String oldPmsmSYNC_FLAG = this.pmsmSYNC_FLAG;
        this.pmsmSYNC_FLAG = pmsmSYNC_FLAG;
        propertyChangeSupport.firePropertyChange("pmsmSYNC_FLAG", oldPmsmSYNC_FLAG, pmsmSYNC_FLAG);
    }

    public String getPmsmSYNC_FLAG() {
        return pmsmSYNC_FLAG;
    }

    /**
     * The old rows are cleared first and the array is copied into a new list, so later changes to
     * the caller's array do not reach the service; a null array throws NullPointerException after
     * the rows were already cleared.
     */
    public void setSysrelateddocVView(Attachment[] sysrelateddocVView) {
        this.sysrelateddocVView.clearRows();
        List<Attachment> attachments = new ArrayList<Attachment>(Arrays.asList(sysrelateddocVView));
        this.sysrelateddocVView.setRows(attachments);
    }

    public Attachment[] getSysrelateddocVView() {
        return sysrelateddocVView.getRowsArray();
    }

    /**
     * The array goes to the service as it is, without the clear-and-copy done for attachments.
     */
    public void setPmdistributionView(Distribution[] pmdistributionView) {
        this.pmdistributionView.setRowsArray(pmdistributionView);
    }

    public Distribution[] getPmdistributionView() {
        return pmdistributionView.getRowsArray();
    }

    /**
     * Returns the same object the attachment array getter reads; replacing it with
     * setAttachmentService also changes what accessChildArray, selectChild and
     * deleteAllChildrenRecords use.
     */
    public AttachmentService getAttachmentService() {
        return sysrelateddocVView;
    }

    public void setAttachmentService(AttachmentService attachmentService) {
        this.sysrelateddocVView = attachmentService;
    }

    public DistributionService getDistributionService() {
        return pmdistributionView;
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Empty: a submittal has no parent object whose oraseq it stores.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] {};
    }

    public String tableName() {
        return "PmSubmittal";
    }

    /**
     * A new array on each call, attachments first, then distribution.
     */
    public Service[] accessChildArray() {
        return new Service[] { sysrelateddocVView, pmdistributionView };
    }

    public long accessOraseq() {
        return getPmsmSbmtOraseq();
    }

    public EntityKey generateEntity() {
        // One unit only, the submittal oraseq, matching the single entry of primaryKeys.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getPmsmSbmtOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * Listeners are held by the support object, so those added through addPropertyChangeListener
     * stay with the old one and must be added again to the replacement.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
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
     * The user's default project is stored as a string and parsed on each call; a null or
     * non-numeric value makes Long.parseLong throw NumberFormatException, which reaches the SQL
     * builder's caller.
     */
    private static long defaultProjectOraseq() {
        return Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
    }

    /**
     * Ends in a condition (the current project), so callers append " AND PmsmSbmtOraseq = n".
     */
    @Override
    public String accessSelectSql(String prefix) {
        // A null or blank prefix gives no alias and unqualified columns; with prefix "A" and
        // project 100 the tail is " FROM PmSubmittal A WHERE A.PmsmProjOraseq = 100".
        String alias = (prefix == null || prefix.trim().isEmpty()) ? "" : " " + prefix;
        String prefixWithDot = alias.isEmpty() ? "" : prefix + ".";
        return "SELECT " + accessCommaSeparatedAttributesWithTimes(prefix) + " FROM " + tableName() + alias +
               " WHERE " + prefixWithDot + "PmsmProjOraseq = " + defaultProjectOraseq();
    }

    /**
     * The list query: submittal rows as alias A, their custom field values (FieldN columns) from
     * FieldValues F when definitions are given, and with filterAtt only submittals that have an
     * attachment. The prefix is not used; accessSearchCriteriaWhereStatement supplies the WHERE.
     */
    @Override
    public String accessSelectSql(String prefix, boolean filterAtt, List<FieldDef> fieldDef) {
        // Row columns are qualified with alias A, which the joins and the search WHERE clause also
        // use.
        String sql = "SELECT " + accessCommaSeparatedAttributesWithTimes("A");
        if (fieldDef != null) {
            // The custom field columns are appended right after the row columns, before FROM is
            // added.
            sql += accessSelectField(fieldDef);
        }
        sql += " FROM " + tableName() + " A ";
        if (filterAtt) {
            // The subquery groups by object oraseq, so a submittal with three attachments still
            // appears once; the inner join drops submittals without an attachment, and deleted
            // attachments (TIME_DELETED set) do not count.
            sql += " JOIN (SELECT SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType = '" + OBJECT_TYPE +
                   "' AND TIME_DELETED IS NULL GROUP BY SysrdObjectOraseq) E ON E.SysrdObjectOraseq = A.PmsmSbmtOraseq ";
        }
        if (fieldDef != null) {
            // The outer join keeps submittals that have no custom field values, with null in those
            // columns.
            sql += " LEFT OUTER JOIN FieldValues F ON F.ObjectOraseq = A.PmsmSbmtOraseq AND F.ObjectType = '" +
                   OBJECT_TYPE + "' ";
        }
        return sql;
    }

    /**
     * Submittals of the current project that are not deleted, whose id or name contains the
     * criteria. SubmittalService appends its filters (" AND ..."), order and limit.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Null criteria become empty, which gives LIKE '%%' and matches every id and name; single
        // quotes are doubled, so O'Neil is written as 'O''Neil'.
        String text = criteria == null ? "" : criteria.trim().replace("'", "''");
        // With project 100 and criteria " 12 " this gives " WHERE A.PmsmProjOraseq = 100 AND
        // A.TIME_DELETED IS NULL AND (A.PmsmSbmtId LIKE '%12%' OR A.PmsmSbmtName LIKE '%12%') ";
        // alias A ties it to the three-argument accessSelectSql.
        return " WHERE A.PmsmProjOraseq = " + defaultProjectOraseq() + " AND A.TIME_DELETED IS NULL" +
               " AND (A.PmsmSbmtId LIKE '%" + text + "%' OR A.PmsmSbmtName LIKE '%" + text + "%') ";
    }

    public void selectChild() {
        // Both child lists are searched by the submittal oraseq as a string, attachments before
        // distribution.
        getAttachmentService().searchRows(String.valueOf(getPmsmSbmtOraseq()));
        getDistributionService().searchRows(String.valueOf(getPmsmSbmtOraseq()));

        // The refresh listener is set only on the primary request thread; calls from other threads
        // load the children without it.
        if (AdfmfJavaUtilities.isPrimaryRequestThread()) {
            ApplicationManager.getCurrentApplicationManager().setRefreshListener(new DocumentChangeSubmittalRefreshListener(this));
        }
    }

    /**
     * Loads the same way as selectChild(); force does not change what is loaded.
     */
    public void selectChild(boolean force) {
        selectChild();
    }

    /**
     * Before a sync download replaces this submittal: removes its synced attachments, its
     * distribution rows and its custom field values.
     */
    @Override
    public void deleteAllChildrenRecords() {
        try {
            long objOraseq = getPmsmSbmtOraseq();
            // Only attachments with Synced > 0 are removed, so ones not yet uploaded stay on the
            // device; each returned Future is waited on, so every delete finishes before the next
            // starts, and a null Future is skipped.
            Future f = getAttachmentService().deleteRows(" WHERE SysrdObjectOraseq = " + objOraseq + " AND Synced > 0 ");
            if (f != null)
                f.get();
            f = getDistributionService().deleteRows(" WHERE PmdistObjectOraseq = " + objOraseq);
            if (f != null)
                f.get();
            // Custom field values are deleted only when this submittal holds a set of them.
            if (getCustomFieldValues() != null) {
                f = getCustomFieldValues().deleteRow();
                if (f != null)
                    f.get();
            }
        } catch (Exception e) {
            // A failure in any step skips the steps after it and is only printed; the caller gets
            // no exception.
            e.printStackTrace();
        }
    }

    /**
     * Stores the submittal's new attachments (files and PMATTACHMENTSSYS rows) and marks it for
     * sync, which queues the SubmittalSyncJobHandler job that uploads them.
     */
    public void saveSubmittal() {
        try {
            // Attachments are stored before the record is marked, so the sync job queued by
            // markRecordToSync can find them.
            getAttachmentService().saveNewAttachments(getPmsmSbmtOraseq(), OBJECT_TYPE);
            SubmittalService submittals =
                (SubmittalService) AdfmfJavaUtilities.getDataControlProvider("SubmittalService");
            submittals.markRecordToSync(this);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is rethrown unchecked, so callers see it; attachments saved before the
            // failure stay saved.
            throw new RuntimeException(e);
        }
    }

    /**
     * With childUpdated the handler gets null and looks the submittal up by the job's identifier,
     * the oraseq; request data is {"oraseq":"<oraseq>"}.
     */
    public Job generateJob(boolean childUpdated) throws JSONException {
        // Without childUpdated the handler gets this instance itself.
        SubmittalSyncJobHandler jobHandler = new SubmittalSyncJobHandler(childUpdated ? null : this);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(getPmsmSbmtOraseq()));
        // For oraseq 5501 the request data is {"oraseq":"5501"}: the number is sent as a JSON
        // string.
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + getPmsmSbmtOraseq() + "\"}"));
        return theJob;
    }

    public void setRemoveSysrelatedDocFromjson(boolean removeSysrelatedDocFromjson) {
        boolean oldRemoveSysrelatedDocFromjson = this.removeSysrelatedDocFromjson;
        this.removeSysrelatedDocFromjson = removeSysrelatedDocFromjson;
        // Fires only through this submittal's own support object, like the column setters.
        propertyChangeSupport.firePropertyChange("removeSysrelatedDocFromjson", oldRemoveSysrelatedDocFromjson,
                                                 removeSysrelatedDocFromjson);
    }

    public boolean isRemoveSysrelatedDocFromjson() {
        return removeSysrelatedDocFromjson;
    }

    /**
     * The attachment list is left out of the JSON unless removeSysrelatedDocFromjson was cleared.
     */
    @Override
    public JSONObject modifyJSON(JSONObject jsonObj) {
        try {
            // The base class builds the JSON first; the attachment key is removed from that
            // result.
            JSONObject job = super.modifyJSON(jsonObj);
            if (isRemoveSysrelatedDocFromjson()) {
                job.remove("sysrelateddocVView");
            }
            return job;
        } catch (Exception e) {
            // Any failure is printed and the method returns null instead of the JSON.
            e.printStackTrace();
        }
        return null;
    }
}
