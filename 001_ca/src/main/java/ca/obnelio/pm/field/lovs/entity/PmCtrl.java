/*
 * Holds one row of the PmCtrl table as a bindable entity. It has eighteen columns: text flags, an
 * int day count, a self vendor name and code, and create and update stamps kept both as Timestamp
 * and as yyyymmdd text. Each column has a getter and a setter that fires a property-change event
 * through the shared propertyChangeSupport, so that object must exist before any setter runs. The
 * Entity base reads the table shape through tableName and the access* overrides, which report the
 * column list, no key columns, no children and sequence 0. generateEntity keys an instance by
 * company code alone.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmCtrl extends Entity {
   
    private String pmctrlCompCode;
    private String pmctrlUsePciSubstFlag;
    private String pmctrlPciDetDescFirstFlag;
    /**
     * A primitive int, so an instance whose setter was never called reports 0 rather than null.
     */
    private int pmctrlDfltRfqReviewDays;
    private String pmctrlOcoPciExtOnlyFlag;
    private String pmctrlPciScChgCodeFlag;
    private String pmctrlPciScTaskCodeFlag;
    private String pmctrlPciUseScopeAmtFlag;
    private String pmctrlAutoCalcMarkupFlag;
    private String pmctrlPciShowSctrackFlag;
    private String pmctrlDfltTbdFlag;
    private String pmctrlAllowNullJpcOnPci;
    /**
     * The pmctrl table columns with these names feed the 'Self Performed Vendor' row of
     * PmVendor.getSelectAllSql, where the code is used both as vendor code and as abbreviation.
     */
    private String pmctrlSelfVenName;
    private String pmctrlSelfVenCode;
    /**
     * Each date is held twice, as a Timestamp and as a yyyymmdd string, and the two setters are
     * independent. Setting pmctrlIuCreateDate leaves pmctrlIuCreateDateYyyymmdd as it was, so a
     * caller that changes one must set the other itself.
     */
    private Timestamp pmctrlIuCreateDate;
    private String pmctrlIuCreateDateYyyymmdd;
    private Timestamp pmctrlIuUpdateDate;
    private String pmctrlIuUpdateDateYyyymmdd;
    /**
     * Column names reported to the Entity base. Each entry is the field name with a capital first
     * letter, matching its accessor suffix (PmctrlCompCode pairs with getPmctrlCompCode), while
     * the fired event names keep the lower-case field name. A new column needs a field, an
     * accessor pair and an entry here.
     */
    private String[] rowDefinition = { "PmctrlCompCode", "PmctrlUsePciSubstFlag", "PmctrlPciDetDescFirstFlag", "PmctrlDfltRfqReviewDays", "PmctrlOcoPciExtOnlyFlag", "PmctrlPciScChgCodeFlag", "PmctrlPciScTaskCodeFlag", "PmctrlPciUseScopeAmtFlag", "PmctrlAutoCalcMarkupFlag", "PmctrlPciShowSctrackFlag", "PmctrlDfltTbdFlag", "PmctrlAllowNullJpcOnPci", "PmctrlSelfVenName", "PmctrlSelfVenCode", "PmctrlIuCreateDate", "PmctrlIuCreateDateYyyymmdd", "PmctrlIuUpdateDate", "PmctrlIuUpdateDateYyyymmdd" };
    /**
     * Empty, so accessPrimaryKeys reports no key columns; the instance key is built in
     * generateEntity instead.
     */
    private String[] primaryKeys = { };
    /**
     * Shared by every setter to notify listeners. It is public and transient, so Java
     * serialization skips it, and setPropertyChangeSupport can replace it with another instance.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Names no parent sequence field; accessOraseq below also returns a fixed 0.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[] {};
    }

    @Override
    public String tableName() {
        return "PmCtrl";
    }

    /**
     * Returns a new empty array on each call, so no child services are reported; selectChild and
     * loadMoreData below have empty bodies.
     */
    @Override
    public Service[] accessChildArray() {
        return new Service[] {};
    }

    @Override
    public long accessOraseq() {
        return 0;
    }

    /**
     * Builds a one-unit key whose only unit is the company code, so two instances with the same
     * pmctrlCompCode give keys with equal content. A null code is passed straight to setUnit.
     */
    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getPmctrlCompCode());
        return generatedKey;
    }

    public PmCtrl() {
    }

    /**
     * Replaces the listener hub, then announces the swap through the new hub, so only listeners
     * already registered on the new one hear it; listeners on the old hub are not carried over.
     * Passing null throws NullPointerException at the fire call, after the field has already been
     * set to null.
     */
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

    /**
     * Returns null for any criteria, unlike PmVendor, which builds a where clause on the vendor
     * name.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {

return null;
    }

    @Override
    public void selectChild() {
    }

    @Override
    public void loadMoreData() {
    }

    /**
     * Every setter follows one pattern: keep the old value, assign the new one, then fire an event
     * named after the field with both values. The assignment comes first, so a listener that calls
     * the getter during the event sees the new value.
     */
    public void setPmctrlCompCode(String pmctrlCompCode) {
        String oldPmctrlCompCode = this.pmctrlCompCode;
        this.pmctrlCompCode = pmctrlCompCode;
        propertyChangeSupport.firePropertyChange("pmctrlCompCode", oldPmctrlCompCode, pmctrlCompCode);
    }

    public String getPmctrlCompCode() {
        return pmctrlCompCode;
    }

    public void setPmctrlUsePciSubstFlag(String pmctrlUsePciSubstFlag) {
        String oldPmctrlUsePciSubstFlag = this.pmctrlUsePciSubstFlag;
        this.pmctrlUsePciSubstFlag = pmctrlUsePciSubstFlag;
        propertyChangeSupport.firePropertyChange("pmctrlUsePciSubstFlag", oldPmctrlUsePciSubstFlag,
                                                 pmctrlUsePciSubstFlag);
    }

    public String getPmctrlUsePciSubstFlag() {
        return pmctrlUsePciSubstFlag;
    }

    public void setPmctrlPciDetDescFirstFlag(String pmctrlPciDetDescFirstFlag) {
        String oldPmctrlPciDetDescFirstFlag = this.pmctrlPciDetDescFirstFlag;
        this.pmctrlPciDetDescFirstFlag = pmctrlPciDetDescFirstFlag;
        propertyChangeSupport.firePropertyChange("pmctrlPciDetDescFirstFlag", oldPmctrlPciDetDescFirstFlag,
                                                 pmctrlPciDetDescFirstFlag);
    }

    public String getPmctrlPciDetDescFirstFlag() {
        return pmctrlPciDetDescFirstFlag;
    }

    /**
     * Old and new values are passed as ints. For example, a first call with 14 reports a change
     * from the default 0 to 14.
     */
    public void setPmctrlDfltRfqReviewDays(int pmctrlDfltRfqReviewDays) {
        int oldPmctrlDfltRfqReviewDays = this.pmctrlDfltRfqReviewDays;
        this.pmctrlDfltRfqReviewDays = pmctrlDfltRfqReviewDays;
        propertyChangeSupport.firePropertyChange("pmctrlDfltRfqReviewDays", oldPmctrlDfltRfqReviewDays,
                                                 pmctrlDfltRfqReviewDays);
    }

    public int getPmctrlDfltRfqReviewDays() {
        return pmctrlDfltRfqReviewDays;
    }

    public void setPmctrlOcoPciExtOnlyFlag(String pmctrlOcoPciExtOnlyFlag) {
        String oldPmctrlOcoPciExtOnlyFlag = this.pmctrlOcoPciExtOnlyFlag;
        this.pmctrlOcoPciExtOnlyFlag = pmctrlOcoPciExtOnlyFlag;
        propertyChangeSupport.firePropertyChange("pmctrlOcoPciExtOnlyFlag", oldPmctrlOcoPciExtOnlyFlag,
                                                 pmctrlOcoPciExtOnlyFlag);
    }

    public String getPmctrlOcoPciExtOnlyFlag() {
        return pmctrlOcoPciExtOnlyFlag;
    }

    public void setPmctrlPciScChgCodeFlag(String pmctrlPciScChgCodeFlag) {
        String oldPmctrlPciScChgCodeFlag = this.pmctrlPciScChgCodeFlag;
        this.pmctrlPciScChgCodeFlag = pmctrlPciScChgCodeFlag;
        propertyChangeSupport.firePropertyChange("pmctrlPciScChgCodeFlag", oldPmctrlPciScChgCodeFlag,
                                                 pmctrlPciScChgCodeFlag);
    }

    public String getPmctrlPciScChgCodeFlag() {
        return pmctrlPciScChgCodeFlag;
    }

    public void setPmctrlPciScTaskCodeFlag(String pmctrlPciScTaskCodeFlag) {
        String oldPmctrlPciScTaskCodeFlag = this.pmctrlPciScTaskCodeFlag;
        this.pmctrlPciScTaskCodeFlag = pmctrlPciScTaskCodeFlag;
        propertyChangeSupport.firePropertyChange("pmctrlPciScTaskCodeFlag", oldPmctrlPciScTaskCodeFlag,
                                                 pmctrlPciScTaskCodeFlag);
    }

    public String getPmctrlPciScTaskCodeFlag() {
        return pmctrlPciScTaskCodeFlag;
    }

    public void setPmctrlPciUseScopeAmtFlag(String pmctrlPciUseScopeAmtFlag) {
        String oldPmctrlPciUseScopeAmtFlag = this.pmctrlPciUseScopeAmtFlag;
        this.pmctrlPciUseScopeAmtFlag = pmctrlPciUseScopeAmtFlag;
        propertyChangeSupport.firePropertyChange("pmctrlPciUseScopeAmtFlag", oldPmctrlPciUseScopeAmtFlag,
                                                 pmctrlPciUseScopeAmtFlag);
    }

    public String getPmctrlPciUseScopeAmtFlag() {
        return pmctrlPciUseScopeAmtFlag;
    }

    public void setPmctrlAutoCalcMarkupFlag(String pmctrlAutoCalcMarkupFlag) {
        String oldPmctrlAutoCalcMarkupFlag = this.pmctrlAutoCalcMarkupFlag;
        this.pmctrlAutoCalcMarkupFlag = pmctrlAutoCalcMarkupFlag;
        propertyChangeSupport.firePropertyChange("pmctrlAutoCalcMarkupFlag", oldPmctrlAutoCalcMarkupFlag,
                                                 pmctrlAutoCalcMarkupFlag);
    }

    public String getPmctrlAutoCalcMarkupFlag() {
        return pmctrlAutoCalcMarkupFlag;
    }

    public void setPmctrlPciShowSctrackFlag(String pmctrlPciShowSctrackFlag) {
        String oldPmctrlPciShowSctrackFlag = this.pmctrlPciShowSctrackFlag;
        this.pmctrlPciShowSctrackFlag = pmctrlPciShowSctrackFlag;
        propertyChangeSupport.firePropertyChange("pmctrlPciShowSctrackFlag", oldPmctrlPciShowSctrackFlag,
                                                 pmctrlPciShowSctrackFlag);
    }

    public String getPmctrlPciShowSctrackFlag() {
        return pmctrlPciShowSctrackFlag;
    }

    public void setPmctrlDfltTbdFlag(String pmctrlDfltTbdFlag) {
        String oldPmctrlDfltTbdFlag = this.pmctrlDfltTbdFlag;
        this.pmctrlDfltTbdFlag = pmctrlDfltTbdFlag;
        propertyChangeSupport.firePropertyChange("pmctrlDfltTbdFlag", oldPmctrlDfltTbdFlag, pmctrlDfltTbdFlag);
    }

    public String getPmctrlDfltTbdFlag() {
        return pmctrlDfltTbdFlag;
    }

    public void setPmctrlAllowNullJpcOnPci(String pmctrlAllowNullJpcOnPci) {
        String oldPmctrlAllowNullJpcOnPci = this.pmctrlAllowNullJpcOnPci;
        this.pmctrlAllowNullJpcOnPci = pmctrlAllowNullJpcOnPci;
        propertyChangeSupport.firePropertyChange("pmctrlAllowNullJpcOnPci", oldPmctrlAllowNullJpcOnPci,
                                                 pmctrlAllowNullJpcOnPci);
    }

    public String getPmctrlAllowNullJpcOnPci() {
        return pmctrlAllowNullJpcOnPci;
    }

    public void setPmctrlSelfVenName(String pmctrlSelfVenName) {
        String oldPmctrlSelfVenName = this.pmctrlSelfVenName;
        this.pmctrlSelfVenName = pmctrlSelfVenName;
        propertyChangeSupport.firePropertyChange("pmctrlSelfVenName", oldPmctrlSelfVenName, pmctrlSelfVenName);
    }

    public String getPmctrlSelfVenName() {
        return pmctrlSelfVenName;
    }

    /**
     * Changes only this object; the SQL in PmVendor reads the pmctrl table, not this instance.
     */
    public void setPmctrlSelfVenCode(String pmctrlSelfVenCode) {
        String oldPmctrlSelfVenCode = this.pmctrlSelfVenCode;
        this.pmctrlSelfVenCode = pmctrlSelfVenCode;
        propertyChangeSupport.firePropertyChange("pmctrlSelfVenCode", oldPmctrlSelfVenCode, pmctrlSelfVenCode);
    }

    public String getPmctrlSelfVenCode() {
        return pmctrlSelfVenCode;
    }

    public void setPmctrlIuCreateDate(Timestamp pmctrlIuCreateDate) {
        Timestamp oldPmctrlIuCreateDate = this.pmctrlIuCreateDate;
        this.pmctrlIuCreateDate = pmctrlIuCreateDate;
        propertyChangeSupport.firePropertyChange("pmctrlIuCreateDate", oldPmctrlIuCreateDate, pmctrlIuCreateDate);
    }

    public Timestamp getPmctrlIuCreateDate() {
        return pmctrlIuCreateDate;
    }

    public void setPmctrlIuCreateDateYyyymmdd(String pmctrlIuCreateDateYyyymmdd) {
        String oldPmctrlIuCreateDateYyyymmdd = this.pmctrlIuCreateDateYyyymmdd;
        this.pmctrlIuCreateDateYyyymmdd = pmctrlIuCreateDateYyyymmdd;
        propertyChangeSupport.firePropertyChange("pmctrlIuCreateDateYyyymmdd", oldPmctrlIuCreateDateYyyymmdd,
                                                 pmctrlIuCreateDateYyyymmdd);
    }

    public String getPmctrlIuCreateDateYyyymmdd() {
        return pmctrlIuCreateDateYyyymmdd;
    }

    /**
     * Nothing in this class sets the update stamps when other fields change, so they move only
     * when a caller sets them.
     */
    public void setPmctrlIuUpdateDate(Timestamp pmctrlIuUpdateDate) {
        Timestamp oldPmctrlIuUpdateDate = this.pmctrlIuUpdateDate;
        this.pmctrlIuUpdateDate = pmctrlIuUpdateDate;
        propertyChangeSupport.firePropertyChange("pmctrlIuUpdateDate", oldPmctrlIuUpdateDate, pmctrlIuUpdateDate);
    }

    public Timestamp getPmctrlIuUpdateDate() {
        return pmctrlIuUpdateDate;
    }

    public void setPmctrlIuUpdateDateYyyymmdd(String pmctrlIuUpdateDateYyyymmdd) {
        String oldPmctrlIuUpdateDateYyyymmdd = this.pmctrlIuUpdateDateYyyymmdd;
        this.pmctrlIuUpdateDateYyyymmdd = pmctrlIuUpdateDateYyyymmdd;
        propertyChangeSupport.firePropertyChange("pmctrlIuUpdateDateYyyymmdd", oldPmctrlIuUpdateDateYyyymmdd,
                                                 pmctrlIuUpdateDateYyyymmdd);
    }

    public String getPmctrlIuUpdateDateYyyymmdd() {
        return pmctrlIuUpdateDateYyyymmdd;
    }

}
