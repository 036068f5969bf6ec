/*
 * Holds one row of the PMPROJECTS table as a bindable bean and describes that row to the Entity
 * base class through its overrides: the table name, the column order, the single key column and
 * the empty parent and child links. Each column is a private field. Each setter stores the new
 * value and then fires a property change through the shared propertyChangeSupport, so listeners
 * added through addPropertyChangeListener see every update. The row's identity is PmpProjOraseq,
 * which is exposed both as the oraseq and as a one-unit EntityKey. Searches are restricted to the
 * authenticated user's default project, whatever criteria string is passed.
 */
package ca.obnelio.pm.field.projects.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmProjectEntity extends Entity {

    /**
     * Column values, one field per entry in rowDefinition and in the same order. Text columns stay
     * null and numeric columns stay 0 until their setters run.
     */
    private String PROJECT_ID;
    private String PmpCompCode;
    private String PmpCompName;
    private String PmpProjName;
    /**
     * Key column and oraseq of the row. A new entity holds 0 here, so before it is loaded
     * accessOraseq returns 0 and generateEntity builds a key of "0".
     */
    private long PmpProjOraseq;
    private String PmpProjCode;
    private String PmpStatusCode;
    private String PmpCalcRfiDtOnWrkdys;
    private String PmpCalcSbmtDtOnWrkdys;
    /**
     * Kept as a primitive int, so an unset period reads as 0 rather than null.
     */
    private int PmpDefaultRfiPeriod;
    private String PmpCreateDateYyyymmdd;
    /**
     * Two creation columns are carried side by side: this Timestamp and the separate text column
     * PmpCreateDateYyyymmdd. No setter derives one from the other, so each must be set on its own.
     */
    private Timestamp PmpCreateDate;
    private String PmpDfltRfiContactCode;
    private String PmpDfltRfiPartnCode;
    private String PmpDfltRfiPartnTypeCode;
    /**
     * The DfltDj flag columns are plain Strings with no validation. Any value the setter receives
     * is stored and broadcast unchanged.
     */
    private String PmpDfltDjGeneralFlag;
    private String PmpDfltDjOwnLabFlag;
    private String PmpDfltDjLabForceFlag;
    private String PmpDfltDjTradeLabFlag;
    private String PmpDfltDjTlCompFlag;
    private String PmpDfltDjOwnEqpFlag;
    private String PmpDfltDjOeOnJobFlag;
    private String PmpDfltDjTradeEqpFlag;
    private String PmpDfltDjMaterialsFlag;
    private String PmpDfltDjVisitorsFlag;
    private String PmpDfltDjSafetyFlag;
    private String PmpDfltDjNotesFlag;
    private String PmpDfltDjAttachmentFlag;
    private String PmpDfltDjTasksFlag;
    private String PmpDfltDjUnitcFlag;
    private String PmpJobCode;
    private String PmpJobName;
    private String PmpProjPhotoUrl;
    private String PmpAddLine1;
    private String PmpAddLine2;
    private String PmpAddLine3;
    private String PmpPostalCode;
    private String PmpRegionCode;
    private String PmpRegionName;
    private String PmpCountry;
    private Timestamp PmpLastUpdateDate;
    private int PmpDfltIssueRevPeriod;
    private String PmpCalcIssueDtOnWrkdys;
    private String PmpDisableFileSharingFlag;
    /**
     * Not listed in rowDefinition, so it is not one of the columns the entity reports. It is only
     * written by setLast and read by isLast.
     */
    private boolean last;
    /**
     * Names the one key column. accessOraseq and generateEntity read PmpProjOraseq directly rather
     * than going through this array.
     */
    private String[] primaryKeys = new String[]{"PmpProjOraseq"};
    /**
     * Column names in the same order as the fields above, from PROJECT_ID to
     * PmpDisableFileSharingFlag. Each name matches a field name exactly, including the upper-case
     * PROJECT_ID. The flag "last" is left out.
     */
    private String[] rowDefinition =
        new String[]{"PROJECT_ID", "PmpCompCode", "PmpCompName", "PmpProjName", "PmpProjOraseq", "PmpProjCode",
                     "PmpStatusCode", "PmpCalcRfiDtOnWrkdys", "PmpCalcSbmtDtOnWrkdys", "PmpDefaultRfiPeriod",
                     "PmpCreateDateYyyymmdd", "PmpCreateDate", "PmpDfltRfiContactCode",
                     "PmpDfltRfiPartnCode", "PmpDfltRfiPartnTypeCode", "PmpDfltDjGeneralFlag", "PmpDfltDjOwnLabFlag",
                     "PmpDfltDjLabForceFlag", "PmpDfltDjTradeLabFlag", "PmpDfltDjTlCompFlag", "PmpDfltDjOwnEqpFlag",
                     "PmpDfltDjOeOnJobFlag", "PmpDfltDjTradeEqpFlag", "PmpDfltDjMaterialsFlag", "PmpDfltDjVisitorsFlag",
                     "PmpDfltDjSafetyFlag", "PmpDfltDjNotesFlag", "PmpDfltDjAttachmentFlag", "PmpDfltDjTasksFlag",
                     "PmpDfltDjUnitcFlag", "PmpJobCode", "PmpJobName", "PmpProjPhotoUrl", "PmpAddLine1",
                     "PmpAddLine2", "PmpAddLine3", "PmpPostalCode", "PmpRegionCode",
                     "PmpRegionName", "PmpCountry", "PmpLastUpdateDate", "PmpDfltIssueRevPeriod",
                     "PmpCalcIssueDtOnWrkdys", "PmpDisableFileSharingFlag"};


    /**
     * Shared event channel for all setters and listener registration. It is transient, so Java
     * serialization skips it. It is public and can be replaced by either of two setters, so events
     * always go to whichever instance is current at the time of the call.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public PmProjectEntity() {
        super();
    }


    @Override
    public String[] accessRowDefinition() {
        // Returns the array itself, not a copy. Changing its elements changes the column list this
        // entity reports.
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // Empty array: the row has no parent oraseq columns.
        return new String[0];
    }

    @Override
    public String tableName() {
        // Fixed table name that goes with the columns in rowDefinition.
        return "PMPROJECTS";
    }


    @Override
    public Service[] accessChildArray() {
        // Empty array: no child services hang off a project row.
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Delegates to the getter so the numeric identity always equals the key column.
        return getPmpProjOraseq();
    }

    @Override
    public EntityKey generateEntity() {

        // Builds a key with one unit holding the oraseq as text. For example, oraseq 1234 gives
        // unit 0 = "1234".
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, String.valueOf(getPmpProjOraseq()));
        return generatedKey;

    }

    /**
     * Empty override: no further data is fetched for a project row.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // Keeps the old instance only to report it in the event. Listeners registered on the old
        // instance do not move to the new one.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new instance after the swap, so only listeners already on that
        // new instance hear it. A null argument throws NullPointerException here, after the field
        // has already been set to null.
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);

    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {

        // Looked up on every call, so it follows a change of the user's default project. It needs
        // a current application manager and an authenticated user to be available.
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // The value is inserted unquoted after a leading space and the WHERE keyword. For example,
        // a default of "57" yields " WHERE PmpProjOraseq = 57".
        String searchCriteria = " WHERE PmpProjOraseq = " + projectOraseq;

        return searchCriteria;
    }

    @Override
    public void selectChild() {

    }

    /**
     * Every column setter below follows this order: capture the old value, assign, then fire with
     * the old and new values. Firing after the assignment means a listener that reads the getter
     * during the event already sees the new value. Int and long values are boxed for the event.
     */
    public void setPmpDfltIssueRevPeriod(int PmpDfltIssueRevPeriod) {
        int oldPmpDfltIssueRevPeriod = this.PmpDfltIssueRevPeriod;
        this.PmpDfltIssueRevPeriod = PmpDfltIssueRevPeriod;
        propertyChangeSupport.firePropertyChange("pmpDfltIssueRevPeriod", oldPmpDfltIssueRevPeriod, PmpDfltIssueRevPeriod);
    }

    public int getPmpDfltIssueRevPeriod() {
        return PmpDfltIssueRevPeriod;
    }

    public void setPmpCalcIssueDtOnWrkdys(String PmpCalcIssueDtOnWrkdys) {
        String oldPmpCalcIssueDtOnWrkdys = this.PmpCalcIssueDtOnWrkdys;
        this.PmpCalcIssueDtOnWrkdys = PmpCalcIssueDtOnWrkdys;
        propertyChangeSupport.firePropertyChange("pmpCalcIssueDtOnWrkdys", oldPmpCalcIssueDtOnWrkdys, PmpCalcIssueDtOnWrkdys);
    }

    public String getPmpCalcIssueDtOnWrkdys() {
        return PmpCalcIssueDtOnWrkdys;
    }


    /**
     * Replaces the array that accessRowDefinition returns, so it changes the columns this entity
     * reports. The field names and setters stay as they are.
     */
    public void setRowDefinition(String[] rowDefinition) {
        String[] oldRowDefinition = this.rowDefinition;
        this.rowDefinition = rowDefinition;
        propertyChangeSupport.firePropertyChange("rowDefinition", oldRowDefinition, rowDefinition);
    }

    public String[] getRowDefinition() {
        return rowDefinition;
    }

    /**
     * Same swap as setPropertyChangeSupport, but the event is named propertyChangeSupport1. It is
     * fired through the argument, which after the assignment is the same object as the field.
     */
    public void setPropertyChangeSupport1(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport1 = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport1", oldPropertyChangeSupport1, propertyChangeSupport);
    }

    /**
     * Returns the same instance as accessPropertyChangeSupport.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    // Delegate the Property Change Event Listener Methods to the PropertyChangeSupport Object
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners attach to the instance current at the time of the call. A later swap of the
        // support leaves them on the old one.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setPmpProjCode(String PmpProjCode) {
        String oldPmpProjCode = this.PmpProjCode;
        this.PmpProjCode = PmpProjCode;
        propertyChangeSupport.firePropertyChange("pmpProjCode", oldPmpProjCode, PmpProjCode);
    }

    public String getPmpProjCode() {
        return PmpProjCode;
    }

    /**
     * Changing this value changes the row's identity: accessOraseq and generateEntity both read it
     * on each call.
     */
    public void setPmpProjOraseq(long PmpProjOraseq) {
        long oldPmpProjOraseq = this.PmpProjOraseq;
        this.PmpProjOraseq = PmpProjOraseq;
        propertyChangeSupport.firePropertyChange("pmpProjOraseq", oldPmpProjOraseq, PmpProjOraseq);
    }

    public long getPmpProjOraseq() {
        return PmpProjOraseq;
    }

    public void setPmpProjName(String PmpProjName) {
        String oldPmpProjName = this.PmpProjName;
        this.PmpProjName = PmpProjName;
        propertyChangeSupport.firePropertyChange("pmpProjName", oldPmpProjName, PmpProjName);
    }

    public String getPmpProjName() {
        return PmpProjName;
    }

    public void setPmpCreateDate(Timestamp PmpCreateDate) {
        Timestamp oldPmpCreateDate = this.PmpCreateDate;
        this.PmpCreateDate = PmpCreateDate;
        propertyChangeSupport.firePropertyChange("pmpCreateDate", oldPmpCreateDate, PmpCreateDate);
    }

    public Timestamp getPmpCreateDate() {
        return PmpCreateDate;
    }

    /**
     * The event name uses the upper-case suffix YYYYMMDD, unlike the field and getter spelling.
     * Listeners filtering by name must match this exact text.
     */
    public void setPmpCreateDateYyyymmdd(String PmpCreateDateYyyymmdd) {
        String oldPmpCreateDateYyyymmdd = this.PmpCreateDateYyyymmdd;
        this.PmpCreateDateYyyymmdd = PmpCreateDateYyyymmdd;
        propertyChangeSupport.firePropertyChange("pmpCreateDateYYYYMMDD", oldPmpCreateDateYyyymmdd, PmpCreateDateYyyymmdd);
    }

    public String getPmpCreateDateYyyymmdd() {
        return PmpCreateDateYyyymmdd;
    }

    public void setPmpLastUpdateDate(Timestamp PmpLastUpdateDate) {
        Timestamp oldPmpLastUpdateDate = this.PmpLastUpdateDate;
        this.PmpLastUpdateDate = PmpLastUpdateDate;
        propertyChangeSupport.firePropertyChange("pmpLastUpdateDate", oldPmpLastUpdateDate, PmpLastUpdateDate);
    }

    public Timestamp getPmpLastUpdateDate() {
        return PmpLastUpdateDate;
    }

    public void setPmpDfltRfiContactCode(String PmpDfltRfiContactCode) {
        // The old value is read through the getter rather than the field; both give the same value
        // here. The two RFI partner setters that follow do the same.
        String oldPmpDfltRfiContactCode = getPmpDfltRfiContactCode();
        this.PmpDfltRfiContactCode = PmpDfltRfiContactCode;
        propertyChangeSupport.firePropertyChange("pmpDfltRfiContactCode", oldPmpDfltRfiContactCode, PmpDfltRfiContactCode);
    }

    public String getPmpDfltRfiContactCode() {
        return PmpDfltRfiContactCode;
    }

    public void setPmpDfltRfiPartnCode(String PmpDfltRfiPartnCode) {
        String oldPmpDfltRfiPartnCode = getPmpDfltRfiPartnCode();
        this.PmpDfltRfiPartnCode = PmpDfltRfiPartnCode;
        propertyChangeSupport.firePropertyChange("pmpDfltRfiPartnCode", oldPmpDfltRfiPartnCode, PmpDfltRfiPartnCode);
    }

    public String getPmpDfltRfiPartnCode() {
        return PmpDfltRfiPartnCode;
    }

    public void setPmpDfltRfiPartnTypeCode(String PmpDfltRfiPartnTypeCode) {
        String oldPmpDfltRfiPartnTypeCode = getPmpDfltRfiPartnTypeCode();
        this.PmpDfltRfiPartnTypeCode = PmpDfltRfiPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmpDfltRfiPartnTypeCode", oldPmpDfltRfiPartnTypeCode, PmpDfltRfiPartnTypeCode);
    }

    public String getPmpDfltRfiPartnTypeCode() {
        return PmpDfltRfiPartnTypeCode;
    }

    /**
     * Changes what accessPrimaryKeys and getPrimaryKeys return. The key built by generateEntity
     * still comes from PmpProjOraseq.
     */
    public void setPrimaryKeys(String[] primaryKeys) {
        String[] oldPrimaryKeys = this.primaryKeys;
        this.primaryKeys = primaryKeys;
        propertyChangeSupport.firePropertyChange("primaryKeys", oldPrimaryKeys, primaryKeys);
    }


    /**
     * Same capture-assign-fire order as the other setters. The value is stored as given, with no
     * date parsing.
     */
    public void setPmpCalcRfiDtOnWrkdys(String PmpCalcRfiDtOnWrkdys) {
        String oldPmpCalcRfiDtOnWrkdys = this.PmpCalcRfiDtOnWrkdys;
        this.PmpCalcRfiDtOnWrkdys = PmpCalcRfiDtOnWrkdys;
        propertyChangeSupport.firePropertyChange("pmpCalcRfiDtOnWrkdys", oldPmpCalcRfiDtOnWrkdys, PmpCalcRfiDtOnWrkdys);
    }

    public String getPmpCalcRfiDtOnWrkdys() {
        return PmpCalcRfiDtOnWrkdys;
    }

    /**
     * Primitive period, so the event reports boxed int old and new values, for example 0 to 5 on
     * the first set.
     */
    public void setPmpDefaultRfiPeriod(int PmpDefaultRfiPeriod) {
        int oldPmpDefaultRfiPeriod = this.PmpDefaultRfiPeriod;
        this.PmpDefaultRfiPeriod = PmpDefaultRfiPeriod;
        propertyChangeSupport.firePropertyChange("pmpDefaultRfiPeriod", oldPmpDefaultRfiPeriod, PmpDefaultRfiPeriod);
    }

    public int getPmpDefaultRfiPeriod() {
        return PmpDefaultRfiPeriod;
    }

    public void setPmpCalcSbmtDtOnWrkdys(String PmpCalcSbmtDtOnWrkdys) {
        String oldPmpCalcSbmtDtOnWrkdys = this.PmpCalcSbmtDtOnWrkdys;
        this.PmpCalcSbmtDtOnWrkdys = PmpCalcSbmtDtOnWrkdys;
        propertyChangeSupport.firePropertyChange("pmpCalcSbmtDtOnWrkdys", oldPmpCalcSbmtDtOnWrkdys, PmpCalcSbmtDtOnWrkdys);
    }

    public String getPmpCalcSbmtDtOnWrkdys() {
        return PmpCalcSbmtDtOnWrkdys;
    }

    /**
     * This is the only column event whose name keeps the field's upper-case spelling, PROJECT_ID.
     */
    public void setPROJECT_ID(String PROJECT_ID) {
        String oldPROJECT_ID = this.PROJECT_ID;
        this.PROJECT_ID = PROJECT_ID;
        propertyChangeSupport.firePropertyChange("PROJECT_ID", oldPROJECT_ID, PROJECT_ID);
    }

    public String getPROJECT_ID() {
        return PROJECT_ID;
    }

    public void setPmpCompCode(String PmpCompCode) {
        String oldPmpCompCode = this.PmpCompCode;
        this.PmpCompCode = PmpCompCode;
        propertyChangeSupport.firePropertyChange("pmpCompCode", oldPmpCompCode, PmpCompCode);
    }

    public String getPmpCompCode() {
        return PmpCompCode;
    }

    public void setPmpCompName(String PmpCompName) {
        String oldPmpCompName = this.PmpCompName;
        this.PmpCompName = PmpCompName;
        propertyChangeSupport.firePropertyChange("pmpCompName", oldPmpCompName, PmpCompName);
    }

    public String getPmpCompName() {
        return PmpCompName;
    }

    public void setPmpStatusCode(String PmpStatusCode) {
        String oldPmpStatusCode = this.PmpStatusCode;
        this.PmpStatusCode = PmpStatusCode;
        propertyChangeSupport.firePropertyChange("pmpStatusCode", oldPmpStatusCode, PmpStatusCode);
    }

    public String getPmpStatusCode() {
        return PmpStatusCode;
    }

    /**
     * First of the DfltDj flag setters. All of them store the string as given and fire an event
     * whose name is the field name with a lower-case first letter.
     */
    public void setPmpDfltDjGeneralFlag(String PmpDfltDjGeneralFlag) {
        String oldPmpDfltDjGeneralFlag = this.PmpDfltDjGeneralFlag;
        this.PmpDfltDjGeneralFlag = PmpDfltDjGeneralFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjGeneralFlag", oldPmpDfltDjGeneralFlag, PmpDfltDjGeneralFlag);
    }

    public String getPmpDfltDjGeneralFlag() {
        return PmpDfltDjGeneralFlag;
    }

    public void setPmpDfltDjOwnLabFlag(String PmpDfltDjOwnLabFlag) {
        String oldPmpDfltDjOwnLabFlag = this.PmpDfltDjOwnLabFlag;
        this.PmpDfltDjOwnLabFlag = PmpDfltDjOwnLabFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjOwnLabFlag", oldPmpDfltDjOwnLabFlag, PmpDfltDjOwnLabFlag);
    }

    public String getPmpDfltDjOwnLabFlag() {
        return PmpDfltDjOwnLabFlag;
    }

    public void setPmpDfltDjLabForceFlag(String PmpDfltDjLabForceFlag) {
        String oldPmpDfltDjLabForceFlag = this.PmpDfltDjLabForceFlag;
        this.PmpDfltDjLabForceFlag = PmpDfltDjLabForceFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjLabForceFlag", oldPmpDfltDjLabForceFlag, PmpDfltDjLabForceFlag);
    }

    public String getPmpDfltDjLabForceFlag() {
        return PmpDfltDjLabForceFlag;
    }

    public void setPmpDfltDjTradeLabFlag(String PmpDfltDjTradeLabFlag) {
        String oldPmpDfltDjTradeLabFlag = this.PmpDfltDjTradeLabFlag;
        this.PmpDfltDjTradeLabFlag = PmpDfltDjTradeLabFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjTradeLabFlag", oldPmpDfltDjTradeLabFlag, PmpDfltDjTradeLabFlag);
    }

    public String getPmpDfltDjTradeLabFlag() {
        return PmpDfltDjTradeLabFlag;
    }

    public void setPmpDfltDjTlCompFlag(String PmpDfltDjTlCompFlag) {
        String oldPmpDfltDjTlCompFlag = this.PmpDfltDjTlCompFlag;
        this.PmpDfltDjTlCompFlag = PmpDfltDjTlCompFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjTlCompFlag", oldPmpDfltDjTlCompFlag, PmpDfltDjTlCompFlag);
    }

    public String getPmpDfltDjTlCompFlag() {
        return PmpDfltDjTlCompFlag;
    }

    public void setPmpDfltDjOwnEqpFlag(String PmpDfltDjOwnEqpFlag) {
        String oldPmpDfltDjOwnEqpFlag = this.PmpDfltDjOwnEqpFlag;
        this.PmpDfltDjOwnEqpFlag = PmpDfltDjOwnEqpFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjOwnEqpFlag", oldPmpDfltDjOwnEqpFlag, PmpDfltDjOwnEqpFlag);
    }

    public String getPmpDfltDjOwnEqpFlag() {
        return PmpDfltDjOwnEqpFlag;
    }

    public void setPmpDfltDjOeOnJobFlag(String PmpDfltDjOeOnJobFlag) {
        String oldPmpDfltDjOeOnJobFlag = this.PmpDfltDjOeOnJobFlag;
        this.PmpDfltDjOeOnJobFlag = PmpDfltDjOeOnJobFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjOeOnJobFlag", oldPmpDfltDjOeOnJobFlag, PmpDfltDjOeOnJobFlag);
    }

    public String getPmpDfltDjOeOnJobFlag() {
        return PmpDfltDjOeOnJobFlag;
    }

    public void setPmpDfltDjTradeEqpFlag(String PmpDfltDjTradeEqpFlag) {
        String oldPmpDfltDjTradeEqpFlag = this.PmpDfltDjTradeEqpFlag;
        this.PmpDfltDjTradeEqpFlag = PmpDfltDjTradeEqpFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjTradeEqpFlag", oldPmpDfltDjTradeEqpFlag, PmpDfltDjTradeEqpFlag);
    }

    public String getPmpDfltDjTradeEqpFlag() {
        return PmpDfltDjTradeEqpFlag;
    }

    public void setPmpDfltDjMaterialsFlag(String PmpDfltDjMaterialsFlag) {
        String oldPmpDfltDjMaterialsFlag = this.PmpDfltDjMaterialsFlag;
        this.PmpDfltDjMaterialsFlag = PmpDfltDjMaterialsFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjMaterialsFlag", oldPmpDfltDjMaterialsFlag, PmpDfltDjMaterialsFlag);
    }

    public String getPmpDfltDjMaterialsFlag() {
        return PmpDfltDjMaterialsFlag;
    }

    public void setPmpDfltDjVisitorsFlag(String PmpDfltDjVisitorsFlag) {
        String oldPmpDfltDjVisitorsFlag = this.PmpDfltDjVisitorsFlag;
        this.PmpDfltDjVisitorsFlag = PmpDfltDjVisitorsFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjVisitorsFlag", oldPmpDfltDjVisitorsFlag, PmpDfltDjVisitorsFlag);
    }

    public String getPmpDfltDjVisitorsFlag() {
        return PmpDfltDjVisitorsFlag;
    }

    public void setPmpDfltDjSafetyFlag(String PmpDfltDjSafetyFlag) {
        String oldPmpDfltDjSafetyFlag = this.PmpDfltDjSafetyFlag;
        this.PmpDfltDjSafetyFlag = PmpDfltDjSafetyFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjSafetyFlag", oldPmpDfltDjSafetyFlag, PmpDfltDjSafetyFlag);
    }

    public String getPmpDfltDjSafetyFlag() {
        return PmpDfltDjSafetyFlag;
    }

    public void setPmpDfltDjNotesFlag(String PmpDfltDjNotesFlag) {
        String oldPmpDfltDjNotesFlag = this.PmpDfltDjNotesFlag;
        this.PmpDfltDjNotesFlag = PmpDfltDjNotesFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjNotesFlag", oldPmpDfltDjNotesFlag, PmpDfltDjNotesFlag);
    }

    public String getPmpDfltDjNotesFlag() {
        return PmpDfltDjNotesFlag;
    }

    public void setPmpDfltDjAttachmentFlag(String PmpDfltDjAttachmentFlag) {
        String oldPmpDfltDjAttachmentFlag = this.PmpDfltDjAttachmentFlag;
        this.PmpDfltDjAttachmentFlag = PmpDfltDjAttachmentFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjAttachmentFlag", oldPmpDfltDjAttachmentFlag, PmpDfltDjAttachmentFlag);
    }

    public String getPmpDfltDjAttachmentFlag() {
        return PmpDfltDjAttachmentFlag;
    }

    public void setPmpDfltDjTasksFlag(String PmpDfltDjTasksFlag) {
        String oldPmpDfltDjTasksFlag = this.PmpDfltDjTasksFlag;
        this.PmpDfltDjTasksFlag = PmpDfltDjTasksFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjTasksFlag", oldPmpDfltDjTasksFlag, PmpDfltDjTasksFlag);
    }

    public String getPmpDfltDjTasksFlag() {
        return PmpDfltDjTasksFlag;
    }

    public void setPmpDfltDjUnitcFlag(String PmpDfltDjUnitcFlag) {
        String oldPmpDfltDjUnitcFlag = this.PmpDfltDjUnitcFlag;
        this.PmpDfltDjUnitcFlag = PmpDfltDjUnitcFlag;
        propertyChangeSupport.firePropertyChange("pmpDfltDjUnitcFlag", oldPmpDfltDjUnitcFlag, PmpDfltDjUnitcFlag);
    }

    public String getPmpDfltDjUnitcFlag() {
        return PmpDfltDjUnitcFlag;
    }

    public void setPmpJobCode(String PmpJobCode) {
        String oldPmpJobCode = this.PmpJobCode;
        this.PmpJobCode = PmpJobCode;
        propertyChangeSupport.firePropertyChange("pmpJobCode", oldPmpJobCode, PmpJobCode);
    }

    public String getPmpJobCode() {
        return PmpJobCode;
    }

    public void setPmpJobName(String PmpJobName) {
        String oldPmpJobName = this.PmpJobName;
        this.PmpJobName = PmpJobName;
        propertyChangeSupport.firePropertyChange("pmpJobName", oldPmpJobName, PmpJobName);
    }

    public String getPmpJobName() {
        return PmpJobName;
    }

    public void setPmpProjPhotoUrl(String PmpProjPhotoUrl) {
        String oldPmpProjPhotoUrl = this.PmpProjPhotoUrl;
        this.PmpProjPhotoUrl = PmpProjPhotoUrl;
        propertyChangeSupport.firePropertyChange("pmpProjPhotoUrl", oldPmpProjPhotoUrl, PmpProjPhotoUrl);
    }

    public String getPmpProjPhotoUrl() {
        return PmpProjPhotoUrl;
    }

    public void setPmpAddLine1(String PmpAddLine1) {
        String oldPmpAddLine1 = this.PmpAddLine1;
        this.PmpAddLine1 = PmpAddLine1;
        propertyChangeSupport.firePropertyChange("pmpAddLine1", oldPmpAddLine1, PmpAddLine1);
    }

    public String getPmpAddLine1() {
        return PmpAddLine1;
    }

    public void setPmpAddLine2(String PmpAddLine2) {
        String oldPmpAddLine2 = this.PmpAddLine2;
        this.PmpAddLine2 = PmpAddLine2;
        propertyChangeSupport.firePropertyChange("pmpAddLine2", oldPmpAddLine2, PmpAddLine2);
    }

    public String getPmpAddLine2() {
        return PmpAddLine2;
    }

    public void setPmpAddLine3(String PmpAddLine3) {
        String oldPmpAddLine3 = this.PmpAddLine3;
        this.PmpAddLine3 = PmpAddLine3;
        propertyChangeSupport.firePropertyChange("pmpAddLine3", oldPmpAddLine3, PmpAddLine3);
    }

    public String getPmpAddLine3() {
        return PmpAddLine3;
    }

    public void setPmpPostalCode(String PmpPostalCode) {
        String oldPmpPostalCode = this.PmpPostalCode;
        this.PmpPostalCode = PmpPostalCode;
        propertyChangeSupport.firePropertyChange("pmpPostalCode", oldPmpPostalCode, PmpPostalCode);
    }

    public String getPmpPostalCode() {
        return PmpPostalCode;
    }

    public void setPmpRegionCode(String PmpRegionCode) {
        String oldPmpRegionCode = this.PmpRegionCode;
        this.PmpRegionCode = PmpRegionCode;
        propertyChangeSupport.firePropertyChange("pmpRegionCode", oldPmpRegionCode, PmpRegionCode);
    }

    public String getPmpRegionCode() {
        return PmpRegionCode;
    }

    public void setPmpRegionName(String PmpRegionName) {
        String oldPmpRegionName = this.PmpRegionName;
        this.PmpRegionName = PmpRegionName;
        propertyChangeSupport.firePropertyChange("pmpRegionName", oldPmpRegionName, PmpRegionName);
    }

    public String getPmpRegionName() {
        return PmpRegionName;
    }

    public void setPmpCountry(String PmpCountry) {
        String oldPmpCountry = this.PmpCountry;
        this.PmpCountry = PmpCountry;
        propertyChangeSupport.firePropertyChange("pmpCountry", oldPmpCountry, PmpCountry);
    }

    /**
     * Event name "last". The flag lives outside the column list, so changing it does not change
     * the row data the entity reports.
     */
    public void setLast(boolean last) {
        boolean oldLast = this.last;
        this.last = last;
        propertyChangeSupport.firePropertyChange("last", oldLast, last);
    }

    /**
     * Boolean getter named with "is", the bean form for a primitive boolean.
     */
    public boolean isLast() {
        return last;
    }

    public String getPmpCountry() {
        return PmpCountry;
    }

    /**
     * Returns the live array, so changing its elements changes the key columns the entity reports.
     */
    public String[] getPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * The old value is captured before the assignment so listeners receive both values.
     */
    public void setPmpDisableFileSharingFlag(String PmpDisableFileSharingFlag) {
        String oldpmpDisableFileSharingFlag = this.PmpDisableFileSharingFlag;
        this.PmpDisableFileSharingFlag = PmpDisableFileSharingFlag;
        propertyChangeSupport.firePropertyChange("pmpDisableFileSharingFlag", oldpmpDisableFileSharingFlag, PmpDisableFileSharingFlag);
    }

    /**
     * Returns the raw flag text as stored, with no interpretation.
     */
    public String getPmpDisableFileSharingFlag() {
        return PmpDisableFileSharingFlag;
    }
}
