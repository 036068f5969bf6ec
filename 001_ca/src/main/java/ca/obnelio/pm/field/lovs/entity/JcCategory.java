/*
 * Holds one JcCategory row: category, company, cost type and job codes with their names. The
 * overridden access methods report the table name, the column list and the key columns, and
 * declare no parent sequence fields, no child services and a sequence of 0. generateEntity turns
 * the category and company codes into a two-unit key, and accessSearchCriteriaWhereStatement turns
 * search text into a WHERE clause over code and name. Every setter stores its value, then fires a
 * property change through the support object held at that moment, so setPropertyChangeSupport must
 * never be given null.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class JcCategory extends Entity {
    
    /**
     * Company code; together with catCode it makes up the key columns in primaryKeys and the two
     * units generateEntity builds.
     */
    private String catCompCode;
    private String catCode;
    private String catName;
    private String catJcsCostType;
    private String costTypeName;
    private String jobCode;
    private String jobName;
    /**
     * Names of the key columns; setPrimaryKeys can swap in another array, which accessPrimaryKeys
     * then returns, but generateEntity reads catCode and catCompCode whatever this holds.
     */
    private String[] primaryKeys = {"CatCode", "CatCompCode"};
    /**
     * Property names in field order; accessRowDefinition returns this array itself, so a caller
     * that writes into it changes what this instance reports.
     */
    private String[] rowDefinition =
        {"catCompCode", "catCode", "catName", "catJcsCostType", "costTypeName", "jobCode", "jobName"
    };
    /**
     * Transient, so Java serialization skips it; every setter fires through whichever instance
     * this holds when it runs.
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
    
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[]{};
    }
    
    @Override
    public String tableName() {
        return "JcCategory";
    }
    
    @Override
    public Service[] accessChildArray() {
        return new Service[]{};
    }
    
    @Override
    public long accessOraseq() {
        // A constant 0 for every row; no field feeds it.
        return 0l;
    }
    
    @Override
    public EntityKey generateEntity() {
        // Slot 0 gets the category code and slot 1 the company code, in the same order as
        // primaryKeys; e.g. code A1 in company 01 gives units A1, 01.
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, getCatCode());
        generatedKey.setUnit(1, getCatCompCode());
        return generatedKey;
    }
    
    @Override
    public  void loadMoreData() {}
    
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The event is fired on the new support object, so listeners registered only on the old
        // one do not hear it; a null argument throws NullPointerException at the fire call.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }
    
    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Double single quotes so the search text stays inside the SQL literal
        String escaped = criteria == null ? null : criteria.replace("'", "''");
        // E.g. criteria O'Brien becomes O''Brien, giving WHERE (CatCode LIKE '%O''Brien%' OR
        // CatName LIKE '%O''Brien%'); the parentheses group both tests as one condition, and any %
        // or _ in the text still acts as a LIKE wildcard.
        return " WHERE (CatCode LIKE '%" + escaped + "%' OR CatName LIKE '%" + escaped + "%')";
    }
    
    @Override
    public void selectChild() {}

    public void setCatCompCode(String catCompCode) {
        String oldCatCompCode = this.catCompCode;
        this.catCompCode = catCompCode;
        // The event name is catCompCode, the same lowercase-first spelling used in rowDefinition.
        propertyChangeSupport.firePropertyChange("catCompCode", oldCatCompCode, catCompCode);
    }

    public String getCatCompCode() {
        return catCompCode;
    }

    public void setCatCode(String catCode) {
        String oldCatCode = this.catCode;
        this.catCode = catCode;
        propertyChangeSupport.firePropertyChange("catCode", oldCatCode, catCode);
    }

    public String getCatCode() {
        return catCode;
    }

    public void setCatName(String catName) {
        String oldCatName = this.catName;
        this.catName = catName;
        propertyChangeSupport.firePropertyChange("catName", oldCatName, catName);
    }

    public String getCatName() {
        return catName;
    }

    public void setCatJcsCostType(String catJcsCostType) {
        String oldCatJcsCostType = this.catJcsCostType;
        this.catJcsCostType = catJcsCostType;
        propertyChangeSupport.firePropertyChange("catJcsCostType", oldCatJcsCostType, catJcsCostType);
    }

    public String getCatJcsCostType() {
        return catJcsCostType;
    }

    public void setCostTypeName(String costTypeName) {
        String oldCostTypeName = this.costTypeName;
        this.costTypeName = costTypeName;
        propertyChangeSupport.firePropertyChange("costTypeName", oldCostTypeName, costTypeName);
    }

    public String getCostTypeName() {
        return costTypeName;
    }

    public void setJobCode(String jobCode) {
        String oldJobCode = this.jobCode;
        this.jobCode = jobCode;
        propertyChangeSupport.firePropertyChange("jobCode", oldJobCode, jobCode);
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobName(String jobName) {
        String oldJobName = this.jobName;
        this.jobName = jobName;
        propertyChangeSupport.firePropertyChange("jobName", oldJobName, jobName);
    }

    public String getJobName() {
        return jobName;
    }

    public void setPrimaryKeys(String[] primaryKeys) {
        String[] oldPrimaryKeys = this.primaryKeys;
        this.primaryKeys = primaryKeys;
        propertyChangeSupport.firePropertyChange("primaryKeys", oldPrimaryKeys, primaryKeys);
    }

    public String[] getPrimaryKeys() {
        return primaryKeys;
    }
}
