/*
 * Holds one CiItem row as a property-notifying bean and describes it to the EntityWithDefinition
 * base: column names, a key of company code, item code and project sequence, and the table name
 * CiItem, with no children or parent fields. generateEntity turns those key values into an
 * EntityKey, and accessSearchCriteriaWhereStatement returns a WHERE clause for the current project
 * that matches search text against item code or name.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class CiItemEntity extends EntityWithDefinition {

    private String compCode;
    private String itemCode;
    private String itemName;
    private long projectOraseq;


    private oracle.adfmf.java.beans.PropertyChangeSupport propertyChangeSupport =
        new oracle.adfmf.java.beans.PropertyChangeSupport(this);
    private String[] rowDefinition =
        new String[] { "CompCode", "ItemCode", "ItemName", "ProjectOraseq" };

    /**
     * Order matters: generateEntity sets its units 0 to 2 from these same columns in this order.
     */
    private String[] primaryKeys = new String[] { "CompCode", "ItemCode", "ProjectOraseq" };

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
        return "CiItem";
    }

    public Service[] accessChildArray() {
        return new Service[] {};
    }

    /**
     * This row keeps no single sequence value of its own, so a constant 0 is returned; rows are
     * told apart by the three-part key.
     */
    public long accessOraseq() {
        return 0;
    }

    
    /**
     * Three units, so EntityKey is sized 3; the project sequence here is the row's own field,
     * while searching uses the application's current project.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(3);
        generatedKey.setUnit(0, this.getCompCode());
        generatedKey.setUnit(1, this.getItemCode());
        generatedKey.setUnit(2, this.getProjectOraseq());
        return generatedKey;

    }

    @Override
    public void loadMoreData() {
        
    }

    /**
     * Fires through the new support object, so listeners held only by the old one miss this event;
     * a null argument is stored and then fails at the fire call.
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
     * Example: project 7 and text 3/4" bolt give WHERE ProjectOraseq = 7 AND ( ItemCode LIKE
     * '%3/4" bolt%' OR ItemName LIKE '%3/4" bolt%'). Only single quotes are doubled; % and _ in
     * the text still act as LIKE wildcards.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        long projOraseq = Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
        
        String where = " WHERE ProjectOraseq = " + projOraseq + " AND ";
        
        // Double single quotes so the search text cannot end the SQL literal
        String safeCriteria = criteria == null ? null : criteria.replace("'", "''");
        where = where + "  ( ItemCode LIKE '%" + safeCriteria + "%' OR ItemName LIKE '%" + safeCriteria + "%')";
        
        return where;

    }


    public void selectChild() {
    }


    /**
     * Old value is read before the assignment so listeners receive both old and new values.
     */
    public void setCompCode(String compCode) {
        String oldCompCode = this.compCode;
        this.compCode = compCode;
        propertyChangeSupport.firePropertyChange("compCode", oldCompCode, compCode);
    }

    public String getCompCode() {
        return compCode;
    }

    public void setItemCode(String itemCode) {
        String oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        propertyChangeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemName(String itemName) {
        String oldItemName = this.itemName;
        this.itemName = itemName;
        propertyChangeSupport.firePropertyChange("itemName", oldItemName, itemName);
    }

    public String getItemName() {
        return itemName;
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
