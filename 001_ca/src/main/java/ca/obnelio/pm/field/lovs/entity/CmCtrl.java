/*
 * Carries one row of the CmCtrl table: a company code, a number mask and a set of string flags and
 * codes, plus create and update timestamps, each with a separate yyyymmdd string. rowDefinition
 * lists the column names in the same order as the fields are declared, and primaryKeys holds only
 * the company code, from which generateEntity builds a one-part key. Every setter stores the new
 * value and then fires a property change named after the lower-camel field, through the shared
 * propertyChangeSupport. The row declares no parent sequence fields and no child services, its
 * sequence is always 0, and it gives no search criteria clause.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class CmCtrl extends Entity {
    /**
     * The only primary key column; generateEntity reads it through the getter.
     */
    private String cmclCompCode;
    private String cmclOwnChgAutonumFlag;
    private String cmclOwnChgNumMask;

    private String cmclPhsQtyEntryCatCode;

    private String cmclTransferBalancedFlag;
    private String cmclBillTransferBalFlag;
    private String cmclChgOrdAutonumFlag;
    private String cmclDefaultJobFlag;
    private String cmclUpdProjAmtFlag;
    private String cmclPciSccoRollupFlag;
    private String cmclAllowPhsentNullcatFlag;
    private String cmclCreateScFromCm;
    private String cmclReqBillcodeTrnCoFlag;
    private String cmclTrnBalPostingOnlyFlag;
    private String cmclPostContrFlag;
    private String cmclXcoMandatoryBillFlag;
    private String cmclBillAmtFromRateFlag;
    private Timestamp cmclIuCreateDate;
    /**
     * Kept separately from cmclIuCreateDate; nothing in this class derives one from the other.
     */
    private String cmclIuCreateDateYyyymmdd;
    private Timestamp cmclIuUpdateDate;
    private String cmclIuUpdateDateYyyymmdd;

    /**
     * Holds 21 names, one per data field, in declaration order, and each is the field name with a
     * capital first letter. A new field needs its column added here and in a matching getter and
     * setter pair.
     */
    private String[] rowDefinition =
            {"CmclCompCode", "CmclOwnChgAutonumFlag", "CmclOwnChgNumMask", "CmclPhsQtyEntryCatCode",
                "CmclTransferBalancedFlag", "CmclBillTransferBalFlag", "CmclChgOrdAutonumFlag", "CmclDefaultJobFlag",
                "CmclUpdProjAmtFlag", "CmclPciSccoRollupFlag", "CmclAllowPhsentNullcatFlag", "CmclCreateScFromCm",
                "CmclReqBillcodeTrnCoFlag", "CmclTrnBalPostingOnlyFlag", "CmclPostContrFlag", "CmclXcoMandatoryBillFlag",
                "CmclBillAmtFromRateFlag", "CmclIuCreateDate", "CmclIuCreateDateYyyymmdd", "CmclIuUpdateDate",
                "CmclIuUpdateDateYyyymmdd"};
    /**
     * One entry, so the key from generateEntity has one unit.
     */
    private String[] primaryKeys =
            {"CmclCompCode"};

    public CmCtrl() {
        super();
    }

    /**
     * The field initializer runs before the constructor body, so setters called from anywhere
     * after construction always find a support object. As a transient field, it is not written
     * when the object is serialized.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    /**
     * The argument is ignored, and the null result means this entity adds no search condition.
     */
    public String accessSearchCriteriaWhereStatement(String string) {
        return null;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * An empty array marks the row as having no parent sequence columns to fill.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] { };
    }

    public String tableName() {
        return "CmCtrl";
    }

    /**
     * No child services, which matches selectChild doing nothing.
     */
    public Service[] accessChildArray() {
        return new Service[] {  };
    }

    /**
     * Returns 0 for every instance, so rows cannot be told apart by sequence; they are told apart
     * by the company code key.
     */
    public long accessOraseq() {
        return 0;
    }

    public EntityKey generateEntity() {
        // The size 1 matches primaryKeys; unit 0 is the company code, and it is stored as null
        // when the code is unset.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, this.getCmclCompCode());
        return generatedKey;
    }

    /**
     * The body is empty, so calling it loads nothing.
     */
    public void loadMoreData() {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the newly assigned object, so listeners added to the old one hear
        // nothing.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void selectChild() {
        // This object does not support child tables.
    }

    public void setCmclCompCode(String cmclCompCode) {
        String oldCmclCompCode = this.cmclCompCode;
        this.cmclCompCode = cmclCompCode;
        // The event name is the lower-camel field name, cmclCompCode, not the CmclCompCode
        // spelling used in rowDefinition.
        propertyChangeSupport.firePropertyChange("cmclCompCode", oldCmclCompCode, cmclCompCode);

    }

    public String getCmclCompCode() {
        return cmclCompCode;
    }

    public void setCmclOwnChgAutonumFlag(String cmclOwnChgAutonumFlag) {
        String oldCmclOwnChgAutonumFlag = this.cmclOwnChgAutonumFlag;
        this.cmclOwnChgAutonumFlag = cmclOwnChgAutonumFlag;
        // The old value is captured before assignment so listeners receive both the previous and
        // the new flag.
        propertyChangeSupport.firePropertyChange("cmclOwnChgAutonumFlag", oldCmclOwnChgAutonumFlag,
                                                 cmclOwnChgAutonumFlag);
    }

    public String getCmclOwnChgAutonumFlag() {
        return cmclOwnChgAutonumFlag;
    }

    public void setCmclOwnChgNumMask(String cmclOwnChgNumMask) {
        String oldCmclOwnChgNumMask = this.cmclOwnChgNumMask;
        this.cmclOwnChgNumMask = cmclOwnChgNumMask;
        // Stored as given; this class does not validate the mask format.
        propertyChangeSupport.firePropertyChange("cmclOwnChgNumMask", oldCmclOwnChgNumMask, cmclOwnChgNumMask);
    }

    public String getCmclOwnChgNumMask() {
        return cmclOwnChgNumMask;
    }

    public void setCmclPhsQtyEntryCatCode(String cmclPhsQtyEntryCatCode) {
        String oldCmclPhsQtyEntryCatCode = this.cmclPhsQtyEntryCatCode;
        this.cmclPhsQtyEntryCatCode = cmclPhsQtyEntryCatCode;
        // The event fires after the field is set, so a listener that reads back through the getter
        // sees the new value.
        propertyChangeSupport.firePropertyChange("cmclPhsQtyEntryCatCode", oldCmclPhsQtyEntryCatCode,
                                                 cmclPhsQtyEntryCatCode);
    }

    public String getCmclPhsQtyEntryCatCode() {
        return cmclPhsQtyEntryCatCode;
    }

    public void setCmclTransferBalancedFlag(String cmclTransferBalancedFlag) {
        String oldCmclTransferBalancedFlag = this.cmclTransferBalancedFlag;
        this.cmclTransferBalancedFlag = cmclTransferBalancedFlag;
        propertyChangeSupport.firePropertyChange("cmclTransferBalancedFlag", oldCmclTransferBalancedFlag,
                                                 cmclTransferBalancedFlag);
    }

    public String getCmclTransferBalancedFlag() {
        return cmclTransferBalancedFlag;
    }

    public void setCmclBillTransferBalFlag(String cmclBillTransferBalFlag) {
        String oldCmclBillTransferBalFlag = this.cmclBillTransferBalFlag;
        this.cmclBillTransferBalFlag = cmclBillTransferBalFlag;
        propertyChangeSupport.firePropertyChange("cmclBillTransferBalFlag", oldCmclBillTransferBalFlag,
                                                 cmclBillTransferBalFlag);
    }

    public String getCmclBillTransferBalFlag() {
        return cmclBillTransferBalFlag;
    }

    public void setCmclChgOrdAutonumFlag(String cmclChgOrdAutonumFlag) {
        String oldCmclChgOrdAutonumFlag = this.cmclChgOrdAutonumFlag;
        this.cmclChgOrdAutonumFlag = cmclChgOrdAutonumFlag;
        propertyChangeSupport.firePropertyChange("cmclChgOrdAutonumFlag", oldCmclChgOrdAutonumFlag,
                                                 cmclChgOrdAutonumFlag);
    }

    public String getCmclChgOrdAutonumFlag() {
        return cmclChgOrdAutonumFlag;
    }

    public void setCmclDefaultJobFlag(String cmclDefaultJobFlag) {
        String oldCmclDefaultJobFlag = this.cmclDefaultJobFlag;
        this.cmclDefaultJobFlag = cmclDefaultJobFlag;
        // The flag is kept as a String; this class puts no limit on which values it may take.
        propertyChangeSupport.firePropertyChange("cmclDefaultJobFlag", oldCmclDefaultJobFlag, cmclDefaultJobFlag);
    }

    public String getCmclDefaultJobFlag() {
        return cmclDefaultJobFlag;
    }

    public void setCmclUpdProjAmtFlag(String cmclUpdProjAmtFlag) {
        String oldCmclUpdProjAmtFlag = this.cmclUpdProjAmtFlag;
        this.cmclUpdProjAmtFlag = cmclUpdProjAmtFlag;
        propertyChangeSupport.firePropertyChange("cmclUpdProjAmtFlag", oldCmclUpdProjAmtFlag, cmclUpdProjAmtFlag);
    }

    public String getCmclUpdProjAmtFlag() {
        return cmclUpdProjAmtFlag;
    }

    public void setCmclPciSccoRollupFlag(String cmclPciSccoRollupFlag) {
        String oldCmclPciSccoRollupFlag = this.cmclPciSccoRollupFlag;
        this.cmclPciSccoRollupFlag = cmclPciSccoRollupFlag;
        propertyChangeSupport.firePropertyChange("cmclPciSccoRollupFlag", oldCmclPciSccoRollupFlag,
                                                 cmclPciSccoRollupFlag);
    }

    public String getCmclPciSccoRollupFlag() {
        return cmclPciSccoRollupFlag;
    }

    public void setCmclAllowPhsentNullcatFlag(String cmclAllowPhsentNullcatFlag) {
        String oldCmclAllowPhsentNullcatFlag = this.cmclAllowPhsentNullcatFlag;
        this.cmclAllowPhsentNullcatFlag = cmclAllowPhsentNullcatFlag;
        propertyChangeSupport.firePropertyChange("cmclAllowPhsentNullcatFlag", oldCmclAllowPhsentNullcatFlag,
                                                 cmclAllowPhsentNullcatFlag);
    }

    public String getCmclAllowPhsentNullcatFlag() {
        return cmclAllowPhsentNullcatFlag;
    }

    public void setCmclCreateScFromCm(String cmclCreateScFromCm) {
        String oldCmclCreateScFromCm = this.cmclCreateScFromCm;
        this.cmclCreateScFromCm = cmclCreateScFromCm;
        // This one lacks the Flag suffix, but it is still a String field with the same setter
        // pattern.
        propertyChangeSupport.firePropertyChange("cmclCreateScFromCm", oldCmclCreateScFromCm, cmclCreateScFromCm);
    }

    public String getCmclCreateScFromCm() {
        return cmclCreateScFromCm;
    }

    public void setCmclReqBillcodeTrnCoFlag(String cmclReqBillcodeTrnCoFlag) {
        String oldCmclReqBillcodeTrnCoFlag = this.cmclReqBillcodeTrnCoFlag;
        this.cmclReqBillcodeTrnCoFlag = cmclReqBillcodeTrnCoFlag;
        propertyChangeSupport.firePropertyChange("cmclReqBillcodeTrnCoFlag", oldCmclReqBillcodeTrnCoFlag,
                                                 cmclReqBillcodeTrnCoFlag);
    }

    public String getCmclReqBillcodeTrnCoFlag() {
        return cmclReqBillcodeTrnCoFlag;
    }

    public void setCmclTrnBalPostingOnlyFlag(String cmclTrnBalPostingOnlyFlag) {
        String oldCmclTrnBalPostingOnlyFlag = this.cmclTrnBalPostingOnlyFlag;
        this.cmclTrnBalPostingOnlyFlag = cmclTrnBalPostingOnlyFlag;
        propertyChangeSupport.firePropertyChange("cmclTrnBalPostingOnlyFlag", oldCmclTrnBalPostingOnlyFlag,
                                                 cmclTrnBalPostingOnlyFlag);
    }

    public String getCmclTrnBalPostingOnlyFlag() {
        return cmclTrnBalPostingOnlyFlag;
    }

    public void setCmclPostContrFlag(String cmclPostContrFlag) {
        String oldCmclPostContrFlag = this.cmclPostContrFlag;
        this.cmclPostContrFlag = cmclPostContrFlag;
        // Stored as given, with no check against the other flags.
        propertyChangeSupport.firePropertyChange("cmclPostContrFlag", oldCmclPostContrFlag, cmclPostContrFlag);
    }

    public String getCmclPostContrFlag() {
        return cmclPostContrFlag;
    }

    public void setCmclXcoMandatoryBillFlag(String cmclXcoMandatoryBillFlag) {
        String oldCmclXcoMandatoryBillFlag = this.cmclXcoMandatoryBillFlag;
        this.cmclXcoMandatoryBillFlag = cmclXcoMandatoryBillFlag;
        propertyChangeSupport.firePropertyChange("cmclXcoMandatoryBillFlag", oldCmclXcoMandatoryBillFlag,
                                                 cmclXcoMandatoryBillFlag);
    }

    public String getCmclXcoMandatoryBillFlag() {
        return cmclXcoMandatoryBillFlag;
    }

    public void setCmclBillAmtFromRateFlag(String cmclBillAmtFromRateFlag) {
        String oldCmclBillAmtFromRateFlag = this.cmclBillAmtFromRateFlag;
        this.cmclBillAmtFromRateFlag = cmclBillAmtFromRateFlag;
        // The last of the flag fields; the date pairs below follow the same store-then-fire order.
        propertyChangeSupport.firePropertyChange("cmclBillAmtFromRateFlag", oldCmclBillAmtFromRateFlag,
                                                 cmclBillAmtFromRateFlag);
    }

    public String getCmclBillAmtFromRateFlag() {
        return cmclBillAmtFromRateFlag;
    }

    public void setCmclIuCreateDate(Timestamp cmclIuCreateDate) {
        Timestamp oldCmclIuCreateDate = this.cmclIuCreateDate;
        this.cmclIuCreateDate = cmclIuCreateDate;
        // Setting the timestamp does not update cmclIuCreateDateYyyymmdd; each is set on its own.
        propertyChangeSupport.firePropertyChange("cmclIuCreateDate", oldCmclIuCreateDate, cmclIuCreateDate);
    }

    public Timestamp getCmclIuCreateDate() {
        return cmclIuCreateDate;
    }

    public void setCmclIuCreateDateYyyymmdd(String cmclIuCreateDateYyyymmdd) {
        String oldCmclIuCreateDateYyyymmdd = this.cmclIuCreateDateYyyymmdd;
        this.cmclIuCreateDateYyyymmdd = cmclIuCreateDateYyyymmdd;
        // Stored as given; this class does not check that the string matches cmclIuCreateDate.
        propertyChangeSupport.firePropertyChange("cmclIuCreateDateYyyymmdd", oldCmclIuCreateDateYyyymmdd,
                                                 cmclIuCreateDateYyyymmdd);
    }

    public String getCmclIuCreateDateYyyymmdd() {
        return cmclIuCreateDateYyyymmdd;
    }

    public void setCmclIuUpdateDate(Timestamp cmclIuUpdateDate) {
        Timestamp oldCmclIuUpdateDate = this.cmclIuUpdateDate;
        this.cmclIuUpdateDate = cmclIuUpdateDate;
        // Setting the update timestamp leaves cmclIuUpdateDateYyyymmdd unchanged.
        propertyChangeSupport.firePropertyChange("cmclIuUpdateDate", oldCmclIuUpdateDate, cmclIuUpdateDate);
    }

    public Timestamp getCmclIuUpdateDate() {
        return cmclIuUpdateDate;
    }

    public void setCmclIuUpdateDateYyyymmdd(String cmclIuUpdateDateYyyymmdd) {
        String oldCmclIuUpdateDateYyyymmdd = this.cmclIuUpdateDateYyyymmdd;
        this.cmclIuUpdateDateYyyymmdd = cmclIuUpdateDateYyyymmdd;
        // The last column in rowDefinition; its event name is cmclIuUpdateDateYyyymmdd.
        propertyChangeSupport.firePropertyChange("cmclIuUpdateDateYyyymmdd", oldCmclIuUpdateDateYyyymmdd,
                                                 cmclIuUpdateDateYyyymmdd);
    }

    /**
     * Returns the stored string, which may be null if it was never set.
     */
    public String getCmclIuUpdateDateYyyymmdd() {
        return cmclIuUpdateDateYyyymmdd;
    }
}
