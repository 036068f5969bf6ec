/*
 * Holds one row of table PmjourutranMobileByProj in memory: sixteen persisted attributes named in
 * rowDefinition, a two-part key of phase code and journal sequence, and a few transient flags that
 * exist only on the object. Each setter stores its value and then fires an oracle.adfmf
 * property-change event through the shared propertyChangeSupport field, so registered listeners
 * see every change. Rows are read one journal at a time through
 * accessSearchCriteriaWhereStatement, which also skips rows whose TIME_DELETED is set. The entity
 * reports no children and no parent link, and its load and child-selection hooks do nothing.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import java.sql.Timestamp;
import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmJourutran extends EntityWithDefinition {
    private long pmjutJournalOraseq;
    private String pmjutCompCode;
    private String pmjutJobCode;
    private String pmjutPhsCode;
    private String pmjutPhsName;
    private String pmjutWmCode;
    private double pmjutProjQty;
    private double pmjutObudgUnit;
    private String pmjutPhsActiveFlag;
    private double pmjutTranQty;
    private Date pmjutDatePosted;
    private String pmjutNotes;
    private long pmjutCrewOraseq;
    private String pmjutCrewCode;
    private double pmjutToDateQty;
    private Date pmjutGlobalUpdateDate;
    /**
     * Transient and absent from rowDefinition, so it lives only on the object, yet its setter
     * still fires change events like the persisted attributes.
     */
    private transient Timestamp unitCompQtyTime;

    /**
     * Attribute names in the same order as the fields above, each being the field name with its
     * first letter capitalized; a field added without an entry here is not part of the listed row.
     */
    private String[] rowDefinition={"PmjutJournalOraseq","PmjutCompCode","PmjutJobCode","PmjutPhsCode","PmjutPhsName","PmjutWmCode",
                                    "PmjutProjQty","PmjutObudgUnit","PmjutPhsActiveFlag","PmjutTranQty","PmjutDatePosted","PmjutNotes",
                                    "PmjutCrewOraseq","PmjutCrewCode","PmjutToDateQty","PmjutGlobalUpdateDate"};

    /**
     * Order matters: generateEntity fills key units in this same order, phase code first and
     * journal sequence second.
     */
    private String[] primaryKeys={"PmjutPhsCode","PmjutJournalOraseq"};

    /**
     * Transient flag set only through setDeleted; nothing in this class reads it apart from
     * isDeleted.
     */
    private transient boolean deleted=false;

    private transient boolean newRecord=false;


    @Override
    public EntityKey generateEntity() {
        // Two units in primaryKeys order, so phase code "100" on journal 42 yields the key ("100",
        // 42); changing the order here or in primaryKeys alone would make the two disagree.
        EntityKey ek=new EntityKey(2);
        ek.setUnit(0,getPmjutPhsCode());
        ek.setUnit(1,getPmjutJournalOraseq());
        return ek;
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // An empty array means no attribute links this row to a parent's sequence.
        return new String[0];
    }



    @Override
    public String tableName() {
        // The same name is written literally into the WHERE clause below, so renaming the table
        // means changing both strings.
        return "PmjourutranMobileByProj";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Always 0 for every row; the row's identity is the two-part key built in generateEntity.
        return 0;
    }


    @Override
    public void loadMoreData() {

    }

    /**
     * Created with this entity as the event source; every setter reads this field at call time, so
     * replacing it changes where all later events go.
     */
    public transient PropertyChangeSupport propertyChangeSupport=new PropertyChangeSupport(this);

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport=this.propertyChangeSupport;
        this.propertyChangeSupport=propertyChangeSupport;
        // The event is fired on the new object, so listeners registered only on the old one never
        // hear of the swap; a null argument throws NullPointerException here after the field is
        // already replaced.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The criteria text is pasted in verbatim, so it must already be a SQL literal: "42" gives
        // " WHERE PmjutJournalOraseq = 42 AND (PmjourutranMobileByProj.TIME_DELETED is null)",
        // which keeps journal 42's rows that are not soft-deleted.
        return " WHERE PmjutJournalOraseq = "+criteria+" AND (PmjourutranMobileByProj.TIME_DELETED is null)";
    }

    @Override
    public void selectChild() {

    }

    /**
     * Each setter captures the old value before assigning, so listeners receive the old and new
     * values under the lower-camel property name.
     */
    public void setPmjutJournalOraseq(long pmjutJournalOraseq) {
        long oldPmjutJournalOraseq = this.pmjutJournalOraseq;
        this.pmjutJournalOraseq = pmjutJournalOraseq;
        propertyChangeSupport.firePropertyChange("pmjutJournalOraseq", oldPmjutJournalOraseq, pmjutJournalOraseq);
    }

    public long getPmjutJournalOraseq() {
        return pmjutJournalOraseq;
    }

    public void setPmjutCompCode(String pmjutCompCode) {
        String oldPmjutCompCode = this.pmjutCompCode;
        this.pmjutCompCode = pmjutCompCode;
        propertyChangeSupport.firePropertyChange("pmjutCompCode", oldPmjutCompCode, pmjutCompCode);
    }

    public String getPmjutCompCode() {
        return pmjutCompCode;
    }

    public void setPmjutJobCode(String pmjutJobCode) {
        String oldPmjutJobCode = this.pmjutJobCode;
        this.pmjutJobCode = pmjutJobCode;
        propertyChangeSupport.firePropertyChange("pmjutJobCode", oldPmjutJobCode, pmjutJobCode);
    }

    public String getPmjutJobCode() {
        return pmjutJobCode;
    }

    public void setPmjutPhsCode(String pmjutPhsCode) {
        String oldPmjutPhsCode = this.pmjutPhsCode;
        this.pmjutPhsCode = pmjutPhsCode;
        propertyChangeSupport.firePropertyChange("pmjutPhsCode", oldPmjutPhsCode, pmjutPhsCode);
    }

    public String getPmjutPhsCode() {
        return pmjutPhsCode;
    }

    public void setPmjutPhsName(String pmjutPhsName) {
        String oldPmjutPhsName = this.pmjutPhsName;
        this.pmjutPhsName = pmjutPhsName;
        propertyChangeSupport.firePropertyChange("pmjutPhsName", oldPmjutPhsName, pmjutPhsName);
    }

    public String getPmjutPhsName() {
        return pmjutPhsName;
    }

    public void setPmjutWmCode(String pmjutWmCode) {
        String oldPmjutWmCode = this.pmjutWmCode;
        this.pmjutWmCode = pmjutWmCode;
        propertyChangeSupport.firePropertyChange("pmjutWmCode", oldPmjutWmCode, pmjutWmCode);
    }

    public String getPmjutWmCode() {
        return pmjutWmCode;
    }

    public void setPmjutProjQty(double pmjutProjQty) {
        double oldPmjutProjQty = this.pmjutProjQty;
        this.pmjutProjQty = pmjutProjQty;
        propertyChangeSupport.firePropertyChange("pmjutProjQty", oldPmjutProjQty, pmjutProjQty);
    }

    public double getPmjutProjQty() {
        return pmjutProjQty;
    }

    public void setPmjutObudgUnit(double pmjutObudgUnit) {
        double oldPmjutObudgUnit = this.pmjutObudgUnit;
        this.pmjutObudgUnit = pmjutObudgUnit;
        propertyChangeSupport.firePropertyChange("pmjutObudgUnit", oldPmjutObudgUnit, pmjutObudgUnit);
    }

    public double getPmjutObudgUnit() {
        return pmjutObudgUnit;
    }

    public void setPmjutPhsActiveFlag(String pmjutPhsActiveFlag) {
        String oldPmjutPhsActiveFlag = this.pmjutPhsActiveFlag;
        this.pmjutPhsActiveFlag = pmjutPhsActiveFlag;
        propertyChangeSupport.firePropertyChange("pmjutPhsActiveFlag", oldPmjutPhsActiveFlag, pmjutPhsActiveFlag);
    }

    public String getPmjutPhsActiveFlag() {
        return pmjutPhsActiveFlag;
    }

    /**
     * This is the quantity entered for the transaction, kept separate from the projected quantity
     * and the to-date quantity held in their own fields.
     */
    public void setPmjutTranQty(double pmjutTranQty) {
        double oldPmjutTranQty = this.pmjutTranQty;
        this.pmjutTranQty = pmjutTranQty;
        propertyChangeSupport.firePropertyChange("pmjutTranQty", oldPmjutTranQty, pmjutTranQty);
    }

    public double getPmjutTranQty() {
        return pmjutTranQty;
    }

    public void setPmjutDatePosted(Date pmjutDatePosted) {
        Date oldPmjutDatePosted = this.pmjutDatePosted;
        // Only the Date reference is stored; if the caller later mutates that Date, this field
        // changes with it and no event fires.
        this.pmjutDatePosted = pmjutDatePosted;
        propertyChangeSupport.firePropertyChange("pmjutDatePosted", oldPmjutDatePosted, pmjutDatePosted);
    }

    public Date getPmjutDatePosted() {
        return pmjutDatePosted;
    }

    public void setPmjutNotes(String pmjutNotes) {
        String oldPmjutNotes = this.pmjutNotes;
        this.pmjutNotes = pmjutNotes;
        propertyChangeSupport.firePropertyChange("pmjutNotes", oldPmjutNotes, pmjutNotes);
    }

    public String getPmjutNotes() {
        return pmjutNotes;
    }

    public void setPmjutCrewOraseq(long pmjutCrewOraseq) {
        long oldPmjutCrewOraseq = this.pmjutCrewOraseq;
        this.pmjutCrewOraseq = pmjutCrewOraseq;
        propertyChangeSupport.firePropertyChange("pmjutCrewOraseq", oldPmjutCrewOraseq, pmjutCrewOraseq);
    }

    public long getPmjutCrewOraseq() {
        return pmjutCrewOraseq;
    }

    public void setPmjutCrewCode(String pmjutCrewCode) {
        String oldPmjutCrewCode = this.pmjutCrewCode;
        this.pmjutCrewCode = pmjutCrewCode;
        propertyChangeSupport.firePropertyChange("pmjutCrewCode", oldPmjutCrewCode, pmjutCrewCode);
    }

    public String getPmjutCrewCode() {
        return pmjutCrewCode;
    }

    public void setPmjutToDateQty(double pmjutToDateQty) {
        double oldPmjutToDateQty = this.pmjutToDateQty;
        this.pmjutToDateQty = pmjutToDateQty;
        propertyChangeSupport.firePropertyChange("pmjutToDateQty", oldPmjutToDateQty, pmjutToDateQty);
    }

    public double getPmjutToDateQty() {
        return pmjutToDateQty;
    }

    public void setPmjutGlobalUpdateDate(Date pmjutGlobalUpdateDate) {
        Date oldPmjutGlobalUpdateDate = this.pmjutGlobalUpdateDate;
        this.pmjutGlobalUpdateDate = pmjutGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("pmjutGlobalUpdateDate", oldPmjutGlobalUpdateDate, pmjutGlobalUpdateDate);
    }

    public Date getPmjutGlobalUpdateDate() {
        return pmjutGlobalUpdateDate;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Registers on the support object current at call time; after setPropertyChangeSupport,
        // events flow through the replacement instead.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setDeleted(boolean deleted) {
        boolean oldDeleted = this.deleted;
        this.deleted = deleted;
        // Changing this flag alone writes nothing to the table; it only updates the object and
        // notifies listeners.
        propertyChangeSupport.firePropertyChange("deleted", oldDeleted, deleted);
    }

    public boolean isDeleted() {
        return deleted;
    }


    public void setUnitCompQtyTime(Timestamp unitCompQtyTime) {
        Timestamp oldUnitCompQtyTime = this.unitCompQtyTime;
        // Not persisted, since it is not in rowDefinition; the timestamp lasts only as long as
        // this object.
        this.unitCompQtyTime = unitCompQtyTime;
        propertyChangeSupport.firePropertyChange("unitCompQtyTime", oldUnitCompQtyTime, unitCompQtyTime);
    }

    public Timestamp getUnitCompQtyTime() {
        return unitCompQtyTime;
    }

    /**
     * Copies the crew's common name into the crew code and its sequence into the crew sequence,
     * firing two separate change events; a null argument throws NullPointerException before
     * anything is set.
     */
    public void setSelectedCrew(CrewCodeEntity selected){
        setPmjutCrewCode(selected.getPycrhCommonName());
        setPmjutCrewOraseq(selected.getPycrhOraseq());
    }

    public void setNewRecord(boolean newRecord) {
        boolean oldNewRecord = this.newRecord;
        this.newRecord = newRecord;
        // Nothing in this class consults this flag; it is only exposed through isNewRecord.
        propertyChangeSupport.firePropertyChange("newRecord", oldNewRecord, newRecord);
    }

    public boolean isNewRecord() {
        return newRecord;
    }
}
