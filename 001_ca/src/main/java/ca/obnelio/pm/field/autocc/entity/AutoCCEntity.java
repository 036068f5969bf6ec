/*
 * Holds one row of the PmautoccVView table: a contact tied to a project and a partner, keyed by
 * project oraseq, contact code, partner code and partner type code, with the contact name as the
 * one non-key column. The base Entity reads the column list, key list and table name through the
 * access methods, and generateEntity builds the matching four-part key. Each setter fires a change
 * event so bound views refresh. Search builds a where clause that matches contact names by
 * substring.
 */
package ca.obnelio.pm.field.autocc.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class AutoCCEntity extends Entity {
    
    private long PmdistProjOraseq;
    private String PmdistContactCode;
    private String PmdistPartnCode;
    private String PmdistPartnTypeCode;
    private String PmdistContactName;
    
    /**
     * The order here is the order of the key units set in generateEntity, so changing one means
     * changing the other.
     */
    private String[] primaryKeys = {"PmdistProjOraseq", "PmdistContactCode", "PmdistPartnCode", "PmdistPartnTypeCode"};
    /**
     * Column list for the row: the four key columns plus PmdistContactName.
     */
    private String[] rowDefinition = {"PmdistProjOraseq", "PmdistContactCode", "PmdistPartnCode", "PmdistPartnTypeCode", "PmdistContactName"};
    
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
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
        return new String[]{};
    }
    
    @Override
    public String tableName() {
        return "PmautoccVView";
    }
    
    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }
    
    @Override
    public long accessOraseq() {
        // The project oraseq alone is returned, so rows for different contacts in one project
        // share the same value.
        return getPmdistProjOraseq();
    }
    
    @Override
    public EntityKey generateEntity() {
        // Units 0 to 3 follow primaryKeys; for example project 7, contact C1, partner P1 and type
        // T1 give the key (7, C1, P1, T1).
        EntityKey generatedKey = new EntityKey(4);
        generatedKey.setUnit(0, getPmdistProjOraseq());
        generatedKey.setUnit(1, getPmdistContactCode());
        generatedKey.setUnit(2, getPmdistPartnCode());
        generatedKey.setUnit(3, getPmdistPartnTypeCode());
        return generatedKey;
    }
    
    @Override
    public void loadMoreData() {
        
    }
    
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fired on the new support object, so listeners held by the old one are not told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }
    
    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // escape single quotes so the criteria stays inside the SQL string literal
        String escapedCriteria = criteria == null ? null : criteria.replace("'", "''");
        // Example: O'Neil becomes like '%O''Neil%', which matches any name containing it, and
        // COLLATE NOCASE sorts names without regard to case. A null criteria is concatenated as
        // the text null.
        return " WHERE PmdistContactName like '%" + escapedCriteria + "%' ORDER BY PmdistContactName COLLATE NOCASE ";
    }
    
    @Override
    public void selectChild() {
    }
    
    public void setPmdistProjOraseq(long PmdistProjOraseq) {
        long oldPmdistProjOraseq = this.PmdistProjOraseq;
        this.PmdistProjOraseq = PmdistProjOraseq;
        // Event names start lowercase, such as pmdistProjOraseq, while the fields start uppercase;
        // listeners must use the event names.
        propertyChangeSupport.firePropertyChange("pmdistProjOraseq", oldPmdistProjOraseq, PmdistProjOraseq);
    }
    
    public long getPmdistProjOraseq() {
        return PmdistProjOraseq;
    }
    
    public void setPmdistContactCode(String PmdistContactCode) {
        String oldPmdistContactCode = this.PmdistContactCode;
        this.PmdistContactCode = PmdistContactCode;
        propertyChangeSupport.firePropertyChange("pmdistContactCode", oldPmdistContactCode, PmdistContactCode);
    }
    
    public String getPmdistContactCode() {
        return PmdistContactCode;
    }
    
    public void setPmdistPartnCode(String PmdistPartnCode) {
        String oldPmdistPartnCode = this.PmdistPartnCode;
        this.PmdistPartnCode = PmdistPartnCode;
        propertyChangeSupport.firePropertyChange("pmdistPartnCode", oldPmdistPartnCode, PmdistPartnCode);
    }
    
    public String getPmdistPartnCode() {
        return PmdistPartnCode;
    }
    
    public void setPmdistPartnTypeCode(String PmdistPartnTypeCode) {
        String oldPmdistPartnTypeCode = this.PmdistPartnTypeCode;
        this.PmdistPartnTypeCode = PmdistPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmdistPartnTypeCode", oldPmdistPartnTypeCode, PmdistPartnTypeCode);
    }
    
    public String getPmdistPartnTypeCode() {
        return PmdistPartnTypeCode;
    }
    
    public void setPmdistContactName(String PmdistContactName) {
        String oldPmdistContactName = this.PmdistContactName;
        this.PmdistContactName = PmdistContactName;
        propertyChangeSupport.firePropertyChange("pmdistContactName", oldPmdistContactName, PmdistContactName);
    }
    
    public String getPmdistContactName() {
        return PmdistContactName;
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
