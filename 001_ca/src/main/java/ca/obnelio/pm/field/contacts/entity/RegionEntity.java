/*
 * A single region row of the table named "RegionView", with four string columns. Each setter
 * stores its value and then reports the old and new value through one shared
 * PropertyChangeSupport, so bound listeners see every update. The key is built from the region
 * code alone. The row declares no child services, no parent sequence fields and a sequence value
 * of zero.
 */
package ca.obnelio.pm.field.contacts.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class RegionEntity extends Entity {
    private String regCode;
    private String regName;
    private String regIuCreateDate;
    private String regIuUpdateDate;
    /**
     * The single key column; generateEntity builds its key from the same value, getRegCode().
     */
    private String[]primaryKeys = new String[] {"RegCode"};
    /**
     * Static and public, so every instance and every caller shares this one array of column names
     * in this order.
     */
    public static String[]rowDefinition = new String[]{"RegCode", "RegName", "RegIuCreateDate", "RegIuUpdateDate"};
    /**
     * Transient, so it is left out of serialization; listeners added through
     * addPropertyChangeListener are registered here.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * An empty array means no parent sequence fields are copied into this row.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[] {};
    }

    

    public String tableName() {
        return "RegionView";
    }

    

    public Service[] accessChildArray() {
        return new Service[] {};
    }

    public long accessOraseq() {
        return 0;
    }

    /**
     * A one-unit key holding only regCode, matching primaryKeys; for example, regCode "NE" gives a
     * key whose unit 0 is "NE".
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getRegCode());
        return generatedKey;
    }

    

    public void loadMoreData() {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new support object, so listeners registered on the old one do
        // not receive it and are not moved over.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * String.valueOf turns a null criteria into the text "null". An input of O'Neil yields WHERE
     * RegName = 'O''Neil'.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Quotes are doubled so the criteria stays inside the SQL string literal
        return " WHERE RegName = '" + String.valueOf(criteria).replace("'", "''") + "'";
    }

    public void selectChild() {
    }

    public void setRegCode(String regCode) {
        String oldRegCode = this.regCode;
        this.regCode = regCode;
        propertyChangeSupport.firePropertyChange("regCode", oldRegCode, regCode);
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegName(String regName) {
        String oldRegName = this.regName;
        this.regName = regName;
        propertyChangeSupport.firePropertyChange("regName", oldRegName, regName);
    }

    public String getRegName() {
        return regName;
    }
    
    public void setRegIuCreateDate(String regIuCreateDate) {
        String oldRegIuCreateDate = this.regIuCreateDate;
        this.regIuCreateDate = regIuCreateDate;
        propertyChangeSupport.firePropertyChange("regIuCreateDate", oldRegIuCreateDate, regIuCreateDate);
    }

    public String getRegIuCreateDate() {
        return regIuCreateDate;
    }

    public void setRegIuUpdateDate(String regIuUpdateDate) {
        String oldRegIuUpdateDate = this.regIuUpdateDate;
        this.regIuUpdateDate = regIuUpdateDate;
        propertyChangeSupport.firePropertyChange("regIuUpdateDate", oldRegIuUpdateDate, regIuUpdateDate);
    }

    public String getRegIuUpdateDate() {
        return regIuUpdateDate;
    }
    
    /**
     * Reads every field through its getter, so a null field prints as "null".
     */
    public String toString() {
        return "RegionEntity:: RegCode: " + getRegCode() + ", RegName: " + getRegName() + ", RegIuCreateDate: " + getRegIuCreateDate() + ", RegIuUpdateDate: " + getRegIuUpdateDate();
    }

}
