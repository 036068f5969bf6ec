/*
 * Represents one row of a list-of-values table whose primary key is the pair LovCode and Code, as
 * a bean whose setters notify registered PropertyChangeListeners. The Entity base reads its shape
 * through the access methods: column names in rowDefinition order, the key columns, table name
 * "ValidLov", no children and no parent sequence fields. generateEntity builds the key from the
 * two key values, and accessSearchCriteriaWhereStatement builds the filter used when searching
 * rows of the current list.
 */
package ca.obnelio.maf.model;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ValidLov extends Entity {
    
    private String lovCode;
    private String code;
    private String description;
    private Integer rowNumber;
    private String displayOrder;
    /**
     * Listeners added through addPropertyChangeListener are held by this object, which
     * setPropertyChangeSupport can replace.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Column names in the order the row's values are laid out, one for each of the five properties
     * below.
     */
    private String rowDefinition[] = { "LovCode", "Code", "Description", "RowNumber", "DisplayOrder" };
    /**
     * Key columns; their order matches the units set in generateEntity.
     */
    private String primaryKeys[] = { "LovCode", "Code" };

    public ValidLov() {
        super();
    }

    /**
     * Each setter stores the new value first, then fires a change named after the field in lower
     * camel case with the old and new values.
     */
    public void setLovCode(String lovCode) {
        String oldLovCode = this.lovCode;
        this.lovCode = lovCode;
        propertyChangeSupport.firePropertyChange("lovCode", oldLovCode, lovCode);
    }

    public String getLovCode() {
        return lovCode;
    }

    public void setCode(String code) {
        String oldCode = this.code;
        this.code = code;
        propertyChangeSupport.firePropertyChange("code", oldCode, code);
    }

    public String getCode() {
        return code;
    }

    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;
        propertyChangeSupport.firePropertyChange("description", oldDescription, description);
    }

    public String getDescription() {
        return description;
    }

    public void setRowNumber(Integer rowNumber) {
        Integer oldRowNumber = this.rowNumber;
        this.rowNumber = rowNumber;
        propertyChangeSupport.firePropertyChange("rowNumber", oldRowNumber, rowNumber);
    }

    public Integer getRowNumber() {
        return rowNumber;
    }

    public void setDisplayOrder(String displayOrder) {
        String oldDisplayOrder = this.displayOrder;
        this.displayOrder = displayOrder;
        propertyChangeSupport.firePropertyChange("displayOrder", oldDisplayOrder, displayOrder);
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    public String tableName() {
        return "ValidLov";
    }

    public Service[] accessChildArray() {
        return new Service[0];
    }

    public long accessOraseq() {
        return 0;
    }

    /**
     * Unit 0 takes LovCode and unit 1 takes Code, the same order as primaryKeys.
     */
    public EntityKey generateEntity() {
        // generate a key based on values for a primary key in the table
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, getLovCode());
        generatedKey.setUnit(1, getCode());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    public void selectChild() {
    }

    /**
     * The change is fired on the new support object, and listeners added earlier stay registered
     * with the old one.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
            propertyChangeSupport);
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

    public String accessSearchCriteriaWhereStatement(String searchKey) {
        // Requires pageFlowScope.lovCode to be set, since toString is called on its value; its
        // single quotes are doubled like the search text below.
        String lovCode = AdfmfJavaUtilities.getELValue("#{pageFlowScope.lovCode}").toString().replace("'", "''");

        String where = " WHERE LovCode = '"+lovCode+"'";
        // escape single quotes so the search text stays inside the SQL literal
        searchKey = searchKey.trim().replace("'", "''");
        // A null searchKey throws at trim, and blank text leaves only the LovCode filter. Example:
        // lovCode AB and search " o'k " give " WHERE LovCode = 'AB' AND (Code LIKE '%o''k%' OR
        // DESCRIPTION LIKE '%o''k%')".
        if(!searchKey.isEmpty()){
            where += " AND (Code LIKE '%" + searchKey + "%' OR DESCRIPTION LIKE '%" + searchKey + "%')";
        }
        return where;
     }
}
