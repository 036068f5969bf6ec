/*
 * Holds one row of table PmjourTradeEqp, keyed by its own sequence and tied to a journal through
 * PmjteJournalOraseq, together with the custom field values stored for it under the types
 * "PMDAYJR" and "PMTRADEEQP". Reads combine accessSelectSql with
 * accessSearchCriteriaWhereStatement: one journal's rows that are not soft-deleted, with the
 * partner name taken from the current project's partner table, and only rows that have matching
 * custom field values. Writes go through insertUpdateRecord, which picks insert or update from the
 * newRecord flag and blocks on each Future before the next step, while deleteAllChildrenRecords
 * removes the custom values. Setters fire change events on the shared propertyChangeSupport.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.pm.field.projectpartners.entity.PmProjectPartnerEntity;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmTradeEquip extends EntityWithDefinition {
    private long pmjteOraseq;
    private long pmjteJournalOraseq;
    private String pmjtePartnCode;
    private String pmjtePartnTypeCode;
    private String pmjteEqpId;
    private String pmjteEqpDesc;
    private Date pmjteGlobalUpdateDate;
    private String pmjtePartnName;

    /**
     * PmjtePartnName is listed like a stored column, but accessSelectSql replaces its value with
     * the partner table's name when reading.
     */
    private String[] rowDefinition={"PmjteOraseq","PmjteJournalOraseq","PmjtePartnCode","PmjtePartnTypeCode","PmjteEqpId","PmjteEqpDesc","PmjteGlobalUpdateDate","PmjtePartnName"};

    private String[] primaryKeys={"PmjteOraseq"};

    private transient boolean deleted=false;

    private transient boolean newRecord=false;

    @Override
    public void copyFrom(Entity e) {
        super.copyFrom(e);
        // The cast throws ClassCastException when the source is not an EntityWithDefinition; the
        // custom field objects are then passed straight from the source to this entity's setters.
        EntityWithDefinition ewd = (EntityWithDefinition)e;
        setCustomFields(ewd.getCustomFields());
        setCustomFieldValues(ewd.getCustomFieldValues());
    }
    /**
     * Writes the row, then its custom field values, waiting on each Future before the next step.
     * Returns false when a step throws; the exception is printed and not rethrown.
     */
    public boolean insertUpdateRecord(){
        // The flag is read once at the start, so changing it while the write runs does not switch
        // branches.
        boolean add = isNewRecord();
        try {
            Future f = null;
            if (add) {
                f = insertOrReplaceRow();
                // A null Future means there is nothing to wait on, so the row write is treated as
                // done.
                if (f != null) {
                    f.get();
                }
                // This triple matches the FieldValues join in accessSelectSql, so the saved row
                // stays visible to that query.
                setCustomFieldValues("PMDAYJR", getPmjteOraseq(), "PMTRADEEQP");
                f=getCustomFieldValues().insertOrReplaceRow();
                f.get();
            } else {
                // The modified time is set before the write so that it is included in the stored
                // row.
                setTimeModified(new Timestamp(System.currentTimeMillis()));
                f=this.insertOrReplaceRow();
                if(f != null){
                    f.get();
                }
                setCustomFieldValues("PMDAYJR", getPmjteOraseq(), "PMTRADEEQP");
                // The old values are removed and the removal awaited before the insert, so the
                // insert starts only after the delete has finished.
                f=getCustomFieldValues().deleteRow();
                f.get();
                f=getCustomFieldValues().insertOrReplaceRow();
                f.get();
            }
        }catch(Exception e){
            // Steps that finished before the failure remain applied; nothing here undoes them, and
            // the caller only sees false.
            e.printStackTrace();
            return false;
        }
        return true;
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
        return new String[0];
    }

    @Override
    public String tableName() {
        return "PmjourTradeEqp";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Unlike the key-only entities, this returns the row's own sequence, the same value used
        // as the sole key unit.
        return getPmjteOraseq();
    }

    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey=new EntityKey(1);
        // A single-unit key that matches primaryKeys; sequence 55 yields the key (55).
        generatedKey.setUnit(0,getPmjteOraseq());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }

    public transient PropertyChangeSupport propertyChangeSupport=new PropertyChangeSupport(this);

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport=this.propertyChangeSupport;
        this.propertyChangeSupport=propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessSelectSql(String prefix, boolean filterAtt, List<FieldDef> fieldDef) {
        // The project comes from the authenticated user's default, so the partner join below only
        // matches that project's partners.
        String projOraseq =  ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String sql = " SELECT " + accessCommaSeparatedAttributesWithTimes("A");
        // Swaps the row's stored name for the partner table's name; with the left outer join, a
        // row with no matching partner reads a null name.
        sql = sql.replace("A.PmjtePartnName","B.PmppPartnName AS PmjtePartnName");
        sql += accessSelectField(fieldDef);
        sql += " FROM (" + tableName() + " A ) ";
        sql += " LEFT OUTER JOIN PMPROJECTPARTNER B ON ";
        // All three conditions must match; with projOraseq "7" the clause ends
        // "B.PmppProjOraseq=7".
        sql += " B.PmppPartnCode = A.PmjtePartnCode AND B.PmppPartnTypeCode = A.PmjtePartnTypeCode AND B.PmppProjOraseq="+projOraseq+" ";
        // The inner join keeps only rows that have a FieldValues entry with this object type and
        // subtype, so a row saved without its custom values does not appear in the results.
        sql += " INNER JOIN FieldValues F ON F.ObjectOraseq = A.PmjteOraseq AND F.ObjectType = 'PMDAYJR'  AND F.ObjectSubType = 'PMTRADEEQP'";
        return sql;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Uses alias A from accessSelectSql, so this clause only fits that query; criteria "42"
        // keeps journal 42's rows with TIME_DELETED null.
        return " WHERE PmjteJournalOraseq = "+criteria+" AND (A.TIME_DELETED is null)";
    }

    @Override
    public void selectChild() {

    }

    public void setPmjteOraseq(long pmjteOraseq) {
        long oldPmjteOraseq = this.pmjteOraseq;
        this.pmjteOraseq = pmjteOraseq;
        propertyChangeSupport.firePropertyChange("pmjteOraseq", oldPmjteOraseq, pmjteOraseq);
    }

    public long getPmjteOraseq() {
        return pmjteOraseq;
    }

    public void setPmjteJournalOraseq(long pmjteJournalOraseq) {
        long oldPmjteJournalOraseq = this.pmjteJournalOraseq;
        this.pmjteJournalOraseq = pmjteJournalOraseq;
        propertyChangeSupport.firePropertyChange("pmjteJournalOraseq", oldPmjteJournalOraseq, pmjteJournalOraseq);
    }

    public long getPmjteJournalOraseq() {
        return pmjteJournalOraseq;
    }

    public void setPmjtePartnCode(String pmjtePartnCode) {
        String oldPmjtePartnCode = this.pmjtePartnCode;
        this.pmjtePartnCode = pmjtePartnCode;
        propertyChangeSupport.firePropertyChange("pmjtePartnCode", oldPmjtePartnCode, pmjtePartnCode);
    }

    public String getPmjtePartnCode() {
        return pmjtePartnCode;
    }

    public void setPmjtePartnTypeCode(String pmjtePartnTypeCode) {
        String oldPmjtePartnTypeCode = this.pmjtePartnTypeCode;
        this.pmjtePartnTypeCode = pmjtePartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmjtePartnTypeCode", oldPmjtePartnTypeCode, pmjtePartnTypeCode);
    }

    public String getPmjtePartnTypeCode() {
        return pmjtePartnTypeCode;
    }

    public void setPmjteEqpId(String pmjteEqpId) {
        String oldPmjteEqpId = this.pmjteEqpId;
        this.pmjteEqpId = pmjteEqpId;
        propertyChangeSupport.firePropertyChange("pmjteEqpId", oldPmjteEqpId, pmjteEqpId);
    }

    public String getPmjteEqpId() {
        return pmjteEqpId;
    }

    public void setPmjteEqpDesc(String pmjteEqpDesc) {
        String oldPmjteEqpDesc = this.pmjteEqpDesc;
        this.pmjteEqpDesc = pmjteEqpDesc;
        propertyChangeSupport.firePropertyChange("pmjteEqpDesc", oldPmjteEqpDesc, pmjteEqpDesc);
    }

    public String getPmjteEqpDesc() {
        return pmjteEqpDesc;
    }

    public void setPmjteGlobalUpdateDate(Date pmjteGlobalUpdateDate) {
        Date oldPmjteGlobalUpdateDate = this.pmjteGlobalUpdateDate;
        this.pmjteGlobalUpdateDate = pmjteGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("pmjteGlobalUpdateDate", oldPmjteGlobalUpdateDate, pmjteGlobalUpdateDate);
    }

    public void setPmjtePartnName(String pmjtePartnName) {
        String oldPmjtePartnName = this.pmjtePartnName;
        this.pmjtePartnName = pmjtePartnName;
        propertyChangeSupport.firePropertyChange("pmjtePartnName", oldPmjtePartnName, pmjtePartnName);
    }

    public String getPmjtePartnName() {
        return pmjtePartnName;
    }

    public Date getPmjteGlobalUpdateDate() {
        return pmjteGlobalUpdateDate;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    /**
     * Sets the name, code and type code together; code and type code are the pair the select joins
     * on to find the partner.
     */
    public void setSelectedProjectPartner(PmProjectPartnerEntity pp){
        setPmjtePartnName(pp.getPmppPartnName());
        setPmjtePartnCode(pp.getPmppPartnCode());
        setPmjtePartnTypeCode(pp.getPmppPartnTypeCode());
    }

    public void setDeleted(boolean deleted) {
        boolean oldDeleted = this.deleted;
        this.deleted = deleted;
        propertyChangeSupport.firePropertyChange("deleted", oldDeleted, deleted);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setNewRecord(boolean newRecord) {
        boolean oldNewRecord = this.newRecord;
        this.newRecord = newRecord;
        // This flag decides which branch insertUpdateRecord takes: insert-only for true, or stamp,
        // delete values and re-insert for false.
        propertyChangeSupport.firePropertyChange("newRecord", oldNewRecord, newRecord);
    }

    public boolean isNewRecord() {
        return newRecord;
    }

    @Override
    public void deleteAllChildrenRecords() {
        try{
            // Only the custom field values are removed; a null Future skips the wait, and any
            // exception is printed and swallowed, so callers cannot tell that the delete failed.
            Future f=getCustomFieldValues().deleteRow();
            if(f != null)
                f.get();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
