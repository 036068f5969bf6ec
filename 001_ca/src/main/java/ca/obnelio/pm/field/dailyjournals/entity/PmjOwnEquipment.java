/*
 * Holds one row of table PmJouroEqp, keyed by PmjoeOraseq and tied to a journal through
 * PmjoeJournalOraseq. The row definition names the columns, accessSearchCriteriaWhereStatement
 * filters rows by journal and excludes rows with a deletion time, and generateEntity builds the
 * key from the oraseq. Every setter stores its value and then fires a property change named after
 * the field on this entity's propertyChangeSupport. A second constructor builds a new entry from
 * an EquipmentOnJob, copying its codes and names under a newly requested oraseq. The deleted and
 * newRecord flags are transient, sit outside the row definition, and also fire change events.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmjOwnEquipment extends EntityWithDefinition {

    /**
     * Primary key value; accessOraseq and generateEntity both read it.
     */
    private long pmjoeOraseq;
    /**
     * Journal link that the search statement filters on; the EquipmentOnJob constructor leaves it
     * at 0.
     */
    private long pmjoeJournalOraseq;
    private String pmjoeCompCode;
    private long pmjoeEqpOraseq;
    private String pmjoeEqpCode;
    private String pmjoeEqpName;
    private long pmjoeComponOraseq;

    private long pmjoeTrancodeOraseq;
    private String pmjoeTrancodeCode;
    private String pmjoeJobCode;
    private String pmjoePhsCode;
    private String pmjoeCatCode;
    private String pmjoeNotes;
    private String pmjoeSubmittedFlag;
    /**
     * The only double field; the EquipmentOnJob constructor leaves it at 0.0.
     */
    private double pmjoeHours;
    private long pmjoeEmtranOraseq;
    /**
     * The EquipmentOnJob constructor fills the company, job, category and phase names but leaves
     * this transaction name null.
     */
    private String pmjtlCompName;
    private String pmjtlTranName;
    private String pmjtlJobName;
    private String pmjtlPhsName;
    private String pmjtlCatName;
    private String pmjoePartnTypeCode;
    private String pmjoePartnName;

    private Date pmjoeGlobalUpdateDate;

    /**
     * Transient and absent from rowDefinition, so it is not one of the listed columns; setDeleted
     * fires a change event for it.
     */
    transient private boolean deleted = false;


    /***************************************/
    /************* property support stuff **************/
    /*****************************************/
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /********************************************/
    /************* For EntityWithDefinition interface **************/
    /**********************************************/


    private String[] rowDefinition = new String[]{"PmjoeOraseq",
            "PmjoeJournalOraseq",
            "PmjoeCompCode",
            "PmjoeEqpOraseq",
            "PmjoeEqpCode",
            "PmjoeEqpName",
            "PmjoeComponOraseq",
            "PmjoeTrancodeOraseq",
            "PmjoeTrancodeCode",
            "PmjoeJobCode",
            "PmjoePhsCode",
            "PmjoeCatCode",
            "PmjoeNotes",
            "PmjoeSubmittedFlag",
            "PmjoeHours",
            "PmjoeEmtranOraseq",
            "PmjtlCompName",
            "PmjtlTranName",
            "PmjtlJobName",
            "PmjtlPhsName",
            "PmjtlCatName",
            "PmjoePartnTypeCode",
            "PmjoePartnName",
            "PmjoeGlobalUpdateDate"
    };

    /**
     * Returns the 24 column names; each is a field name with its first letter capitalized, listed
     * in field declaration order.
     */
    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    /**
     * One key column, matching the single unit that generateEntity fills.
     */
    private String[] primaryKeys = new String[]{"PmjoeOraseq"};

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * No parent field is declared; rows are tied to a journal through the search criteria
     * statement instead.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    /**
     * The same name qualifies TIME_DELETED in accessSearchCriteriaWhereStatement, so the two
     * strings must stay in step.
     */
    @Override
    public String tableName() {
        return "PmJouroEqp";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    /**
     * Reads the same field as the key, so both change together through setPmjoeOraseq.
     */
    @Override
    public long accessOraseq() {
        return this.getPmjoeOraseq();
    }

    @Override
    public EntityKey generateEntity() {
        // Size 1 matches the one primary key; unit 0 holds the oraseq, so an oraseq of 5012 gives
        // a one-unit key of 5012.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, this.getPmjoeOraseq());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }


    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // Fired on the new support, so only listeners registered on it hear of the replacement;
        // listeners on the old one are not moved over.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    /**
     * searchCriteria is the journal oraseq as text: "42" gives " WHERE PmjoeJournalOraseq = 42 AND
     * (PmJouroEqp.TIME_DELETED is null)", which leaves out rows that have a deletion time. The
     * leading space lets it be appended directly after a select.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String searchCriteria) {
        return " WHERE PmjoeJournalOraseq = " + searchCriteria + " AND (PmJouroEqp.TIME_DELETED is null)";
    }

    @Override
    public void selectChild() {

    }


    /**
     * Leaves every field at its default (0, 0.0 or null) and, unlike the EquipmentOnJob
     * constructor, does not call addLocalStorageEvenetListener.
     */
    public PmjOwnEquipment() {
    }

    // Creates a new record from the equipment assigned to the job
    public PmjOwnEquipment(EquipmentOnJob onJob) {
        // The oraseq is requested once and used for both the listener registration and the primary
        // key, so both carry the same value.
        long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
        addLocalStorageEvenetListener("DailyJournalOwnEquipment", "itself", "Array", oraseq);
        this.setPmjoeOraseq(oraseq);
        // Only codes and names are copied; the journal oraseq, hours, notes, transaction code and
        // partner fields stay at 0 or null, and newRecord stays false. The caller must set the
        // journal oraseq before the search statement can match the row.
        this.setPmjoeCatCode(onJob.getEmlhCatCode());
        this.setPmjoeCompCode(onJob.getEmlhLocCompCode());
        this.setPmjoeEqpOraseq(onJob.getEmeEqpOraseq());
        this.setPmjoeEqpCode(onJob.getEmeEqpCode());
        this.setPmjoeEqpName(onJob.getEmeName());
        this.setPmjoeJobCode(onJob.getEmlhJobCode());
        this.setPmjoePhsCode(onJob.getEmlhPhsCode());
        this.setPmjtlJobName(onJob.getJobName());
        this.setPmjtlCatName(onJob.getCatName());
        this.setPmjtlPhsName(onJob.getJhpName());
        // The assignment's company name goes into the company name.
        this.setPmjtlCompName(onJob.getCompName());
    }

    /**
     * Every setter follows this pattern: keep the old value, assign, then fire with both, so
     * listeners see the previous value; primitive values are boxed for the event.
     */
    public void setPmjoeCompCode(String pmjoeCompCode) {
        String oldPmjoeCompCode = this.pmjoeCompCode;
        this.pmjoeCompCode = pmjoeCompCode;
        this.propertyChangeSupport.firePropertyChange("pmjoeCompCode", oldPmjoeCompCode, pmjoeCompCode);
    }


    public String getPmjoeCompCode() {
        return pmjoeCompCode;
    }


    /**
     * Changing it changes the key that accessOraseq and generateEntity return.
     */
    public void setPmjoeOraseq(long pmjoeOraseq) {
        long oldPmjoeOraseq = this.pmjoeOraseq;
        this.pmjoeOraseq = pmjoeOraseq;
        this.propertyChangeSupport.firePropertyChange("pmjoeOraseq", oldPmjoeOraseq, pmjoeOraseq);
    }


    public long getPmjoeOraseq() {
        return pmjoeOraseq;
    }


    /**
     * The search statement matches rows on this value, so an entry left at 0 belongs to no
     * journal's results.
     */
    public void setPmjoeJournalOraseq(long pmjoeJournalOraseq) {
        long oldPmjoeJournalOraseq = this.pmjoeJournalOraseq;
        this.pmjoeJournalOraseq = pmjoeJournalOraseq;
        this.propertyChangeSupport.firePropertyChange("pmjoeJournalOraseq", oldPmjoeJournalOraseq, pmjoeJournalOraseq);
    }


    public long getPmjoeJournalOraseq() {
        return pmjoeJournalOraseq;
    }

    public void setPmjoeEqpOraseq(long pmjoeEqpOraseq) {
        long oldPmjoeEqpOraseq = this.pmjoeEqpOraseq;
        this.pmjoeEqpOraseq = pmjoeEqpOraseq;
        this.propertyChangeSupport.firePropertyChange("pmjoeEqpOraseq", oldPmjoeEqpOraseq, pmjoeEqpOraseq);
    }


    public long getPmjoeEqpOraseq() {
        return pmjoeEqpOraseq;
    }

    public void setPmjoeComponOraseq(long pmjoeComponOraseq) {
        long oldPmjoeComponOraseq = this.pmjoeComponOraseq;
        this.pmjoeComponOraseq = pmjoeComponOraseq;
        this.propertyChangeSupport.firePropertyChange("pmjoeComponOraseq", oldPmjoeComponOraseq, pmjoeComponOraseq);
    }


    public long getPmjoeComponOraseq() {
        return pmjoeComponOraseq;
    }

    public void setPmjoeTrancodeOraseq(long pmjoeTrancodeOraseq) {
        long oldPmjoeTrancodeOraseq = this.pmjoeTrancodeOraseq;
        this.pmjoeTrancodeOraseq = pmjoeTrancodeOraseq;
        this.propertyChangeSupport.firePropertyChange("pmjoeTrancodeOraseq", oldPmjoeTrancodeOraseq, pmjoeTrancodeOraseq);
    }

    public long getPmjoeTrancodeOraseq() {
        return pmjoeTrancodeOraseq;
    }

    public void setPmjoeEmtranOraseq(long pmjoeEmtranOraseq) {
        long oldPmjoeEmtranOraseq = this.pmjoeEmtranOraseq;
        this.pmjoeEmtranOraseq = pmjoeEmtranOraseq;
        this.propertyChangeSupport.firePropertyChange("pmjoeEmtranOraseq", oldPmjoeEmtranOraseq, pmjoeEmtranOraseq);
    }

    public long getPmjoeEmtranOraseq() {
        return pmjoeEmtranOraseq;
    }

    public void setPmjoeEqpCode(String pmjoeEqpCode) {
        String oldPmjoeEqpCode = this.pmjoeEqpCode;
        this.pmjoeEqpCode = pmjoeEqpCode;
        this.propertyChangeSupport.firePropertyChange("pmjoeEqpCode", oldPmjoeEqpCode, pmjoeEqpCode);
    }


    public String getPmjoeEqpCode() {
        return pmjoeEqpCode;
    }

    public void setPmjoeEqpName(String pmjoeEqpName) {
        String oldPmjoeEqpName = this.pmjoeEqpName;
        this.pmjoeEqpName = pmjoeEqpName;
        this.propertyChangeSupport.firePropertyChange("pmjoeEqpName", oldPmjoeEqpName, pmjoeEqpName);
    }


    public String getPmjoeEqpName() {
        return pmjoeEqpName;
    }


    public void setPmjoeTrancodeCode(String pmjoeTrancodeCode) {
        String oldPmjoeTrancodeCode = this.pmjoeTrancodeCode;
        this.pmjoeTrancodeCode = pmjoeTrancodeCode;
        this.propertyChangeSupport.firePropertyChange("pmjoeTrancodeCode", oldPmjoeTrancodeCode, pmjoeTrancodeCode);
    }


    public String getPmjoeTrancodeCode() {
        return pmjoeTrancodeCode;
    }

    public void setPmjoeJobCode(String pmjoeJobCode) {
        String oldPmjoeJobCode = this.pmjoeJobCode;
        this.pmjoeJobCode = pmjoeJobCode;
        this.propertyChangeSupport.firePropertyChange("pmjoeJobCode", oldPmjoeJobCode, pmjoeJobCode);
    }


    public String getPmjoeJobCode() {
        return pmjoeJobCode;
    }

    public void setPmjoePhsCode(String pmjoePhsCode) {
        String oldPmjoePhsCode = this.pmjoePhsCode;
        this.pmjoePhsCode = pmjoePhsCode;
        this.propertyChangeSupport.firePropertyChange("pmjoePhsCode", oldPmjoePhsCode, pmjoePhsCode);
    }


    public String getPmjoePhsCode() {
        return pmjoePhsCode;
    }

    public void setPmjoeCatCode(String pmjoeCatCode) {
        String oldPmjoeCatCode = this.pmjoeCatCode;
        this.pmjoeCatCode = pmjoeCatCode;
        this.propertyChangeSupport.firePropertyChange("pmjoeCatCode", oldPmjoeCatCode, pmjoeCatCode);
    }


    public String getPmjoeCatCode() {
        return pmjoeCatCode;
    }

    public void setPmjoeNotes(String pmjoeNotes) {
        String oldPmjoeNotes = this.pmjoeNotes;
        this.pmjoeNotes = pmjoeNotes;
        this.propertyChangeSupport.firePropertyChange("pmjoeNotes", oldPmjoeNotes, pmjoeNotes);
    }


    public String getPmjoeNotes() {
        return pmjoeNotes;
    }

    /**
     * Takes any string; nothing here checks or interprets the flag's value.
     */
    public void setPmjoeSubmittedFlag(String pmjoeSubmittedFlag) {
        String oldPmjoeSubmittedFlag = this.pmjoeSubmittedFlag;
        this.pmjoeSubmittedFlag = pmjoeSubmittedFlag;
        this.propertyChangeSupport.firePropertyChange("pmjoeSubmittedFlag", oldPmjoeSubmittedFlag, pmjoeSubmittedFlag);
    }


    public String getPmjoeSubmittedFlag() {
        return pmjoeSubmittedFlag;
    }

    /**
     * Any double is accepted, negative values included; nothing here checks the range.
     */
    public void setPmjoeHours(double pmjoeHours) {
        double oldPmjoeHours = this.pmjoeHours;
        this.pmjoeHours = pmjoeHours;
        this.propertyChangeSupport.firePropertyChange("pmjoeHours", oldPmjoeHours, pmjoeHours);
    }


    public double getPmjoeHours() {
        return pmjoeHours;
    }

    public void setPmjtlCompName(String pmjtlCompName) {
        String oldPmjtlCompName = this.pmjtlCompName;
        this.pmjtlCompName = pmjtlCompName;
        this.propertyChangeSupport.firePropertyChange("pmjtlCompName", oldPmjtlCompName, pmjtlCompName);
    }


    public String getPmjtlCompName() {
        return pmjtlCompName;
    }


    public void setPmjtlTranName(String pmjtlTranName) {
        String oldPmjtlTranName = this.pmjtlTranName;
        this.pmjtlTranName = pmjtlTranName;
        this.propertyChangeSupport.firePropertyChange("pmjtlTranName", oldPmjtlTranName, pmjtlTranName);
    }


    public String getPmjtlTranName() {
        return pmjtlTranName;
    }

    public void setPmjtlJobName(String pmjtlJobName) {
        String oldPmjtlJobName = this.pmjtlJobName;
        this.pmjtlJobName = pmjtlJobName;
        this.propertyChangeSupport.firePropertyChange("pmjtlJobName", oldPmjtlJobName, pmjtlJobName);
    }


    public String getPmjtlJobName() {
        return pmjtlJobName;
    }

    public void setPmjtlPhsName(String pmjtlPhsName) {
        String oldPmjtlPhsName = this.pmjtlPhsName;
        this.pmjtlPhsName = pmjtlPhsName;
        this.propertyChangeSupport.firePropertyChange("pmjtlPhsName", oldPmjtlPhsName, pmjtlPhsName);
    }


    public String getPmjtlPhsName() {
        return pmjtlPhsName;
    }

    public void setPmjtlCatName(String pmjtlCatName) {
        String oldPmjtlCatName = this.pmjtlCatName;
        this.pmjtlCatName = pmjtlCatName;
        this.propertyChangeSupport.firePropertyChange("pmjtlCatName", oldPmjtlCatName, pmjtlCatName);
    }


    public String getPmjtlCatName() {
        return pmjtlCatName;
    }

    public void setPmjoePartnTypeCode(String pmjoePartnTypeCode) {
        String oldPmjoePartnTypeCode = this.pmjoePartnTypeCode;
        this.pmjoePartnTypeCode = pmjoePartnTypeCode;
        this.propertyChangeSupport.firePropertyChange("pmjoePartnTypeCode", oldPmjoePartnTypeCode, pmjoePartnTypeCode);
    }

    public String getPmjoePartnTypeCode() {
        return pmjoePartnTypeCode;
    }

    public void setPmjoePartnName(String pmjoePartnName) {
        String oldPmjoePartnName = this.pmjoePartnName;
        this.pmjoePartnName = pmjoePartnName;
        this.propertyChangeSupport.firePropertyChange("pmjoePartnName", oldPmjoePartnName, pmjoePartnName);
    }


    public String getPmjoePartnName() {
        return pmjoePartnName;
    }


    /**
     * The Date reference is stored and passed to the event as given, so later changes to that Date
     * object show through this entity.
     */
    public void setPmjoeGlobalUpdateDate(Date pmjoeGlobalUpdateDate) {
        Date oldPmjoeGlobalUpdateDate = this.pmjoeGlobalUpdateDate;
        this.pmjoeGlobalUpdateDate = pmjoeGlobalUpdateDate;
        this.propertyChangeSupport.firePropertyChange("pmjoeGlobalUpdateDate", oldPmjoeGlobalUpdateDate, pmjoeGlobalUpdateDate);
    }


    public Date getPmjoeGlobalUpdateDate() {
        return pmjoeGlobalUpdateDate;
    }

    /**
     * Like deleted, it is transient and not in rowDefinition; the EquipmentOnJob constructor does
     * not set it, so a new entry starts as false unless the caller sets it.
     */
    private transient boolean newRecord = false;


    /********************************************************/
    /********* property change listener regions *************/
    /********************************************************/
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners go on the current support; after setPropertyChangeSupport they must be added
        // again to hear later changes.
        propertyChangeSupport.addPropertyChangeListener(l);
    }


    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    /**
     * Only changes the flag and fires "deleted"; nothing here removes the row or sets
     * TIME_DELETED.
     */
    public void setDeleted(boolean deleted) {
        boolean oldDeleted = this.deleted;
        this.deleted = deleted;
        this.propertyChangeSupport.firePropertyChange("deleted", oldDeleted, deleted);
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Returns the same object as accessPropertyChangeSupport.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Only sets the flag and fires "newRecord"; no code here reads it besides isNewRecord.
     */
    public void setNewRecord(boolean newRecord) {
        boolean oldNewRecord = this.newRecord;
        this.newRecord = newRecord;
        propertyChangeSupport.firePropertyChange("newRecord", oldNewRecord, newRecord);
    }

    public boolean isNewRecord() {
        return newRecord;
    }


}
