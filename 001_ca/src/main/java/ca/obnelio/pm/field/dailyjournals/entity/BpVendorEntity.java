/*
 * Holds one BpVendor row as a bean whose setters notify property listeners, and describes that row
 * to the EntityWithDefinition base through access methods: column list, three-column key, table
 * name BpVendor, and no children or parent fields. generateEntity packs the key values into an
 * EntityKey, while accessSearchCriteriaWhereStatement builds a WHERE clause limited to the
 * application's current project that matches text against code or name.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class BpVendorEntity extends EntityWithDefinition {

    private String bpvenCompCode;
    private String bpCode;
    private String bpName;
    private long projectOraseq;

    private oracle.adfmf.java.beans.PropertyChangeSupport propertyChangeSupport =
        new oracle.adfmf.java.beans.PropertyChangeSupport(this);
    private String[] rowDefinition =
        new String[] { "BpvenCompCode", "BpCode", "BpName", "ProjectOraseq" };

    /**
     * Key columns; generateEntity fills its EntityKey units in this same order, so the two lists
     * must change together.
     */
    private String[] primaryKeys = new String[] { "BpvenCompCode", "BpCode", "ProjectOraseq" };

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    public String[] accessParentObjectOraseqField() {
        return new String[] { };
    }

    public String tableName() {
        return "BpVendor";
    }

    public Service[] accessChildArray() {
        return new Service[] {};
    }

    public long accessOraseq() {
        return 0;
    }

    
    /**
     * Units 0, 1 and 2 hold company code, code and project sequence, matching primaryKeys; the
     * size 3 passed to EntityKey equals the number of units set.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(3);
        generatedKey.setUnit(0, this.getBpvenCompCode());
        generatedKey.setUnit(1, this.getBpCode());
        generatedKey.setUnit(2, this.getProjectOraseq());
        return generatedKey;

    }

    @Override
    public void loadMoreData() {
        
    }

    /**
     * The event is fired on the new support object, so only listeners already registered on it
     * hear it; the argument must not be null, as it is stored before the fire call uses it.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }


    /**
     * The project filter comes from the application manager, not from this row's projectOraseq.
     * Example: project 42 and text O'Neil give WHERE ProjectOraseq = 42 AND ( BpCode LIKE
     * '%O''Neil%' OR BpName LIKE '%O''Neil%'). A null criteria is concatenated as the text null.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        long projOraseq = Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
        
        String where = " WHERE ProjectOraseq = " + projOraseq + " AND ";
        
        // Double single quotes so the search text cannot end the SQL literal
        String safeCriteria = criteria == null ? null : criteria.replace("'", "''");
        where = where + "  ( BpCode LIKE '%" + safeCriteria + "%' OR BpName LIKE '%" + safeCriteria + "%')";
        
        return where;

    }


    public void selectChild() {
    }

    /**
     * Each setter saves the old value before assigning, so the fired event carries both old and
     * new values.
     */
    public void setBpvenCompCode(String bpvenCompCode) {
        String oldBpvenCompCode = this.bpvenCompCode;
        this.bpvenCompCode = bpvenCompCode;
        propertyChangeSupport.firePropertyChange("bpvenCompCode", oldBpvenCompCode, bpvenCompCode);
    }

    public String getBpvenCompCode() {
        return bpvenCompCode;
    }

    public void setBpCode(String bpCode) {
        String oldBpCode = this.bpCode;
        this.bpCode = bpCode;
        propertyChangeSupport.firePropertyChange("bpCode", oldBpCode, bpCode);
    }

    public String getBpCode() {
        return bpCode;
    }

    public void setBpName(String bpName) {
        String oldBpName = this.bpName;
        this.bpName = bpName;
        propertyChangeSupport.firePropertyChange("bpName", oldBpName, bpName);
    }

    public String getBpName() {
        return bpName;
    }

    public void setProjectOraseq(long projectOraseq) {
        long oldProjectOraseq = this.projectOraseq;
        this.projectOraseq = projectOraseq;
        propertyChangeSupport.firePropertyChange("projectOraseq", oldProjectOraseq, projectOraseq);
    }

    public long getProjectOraseq() {
        return projectOraseq;
    }
}
