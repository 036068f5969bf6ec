/*
 * Describes one subcontract row as a bindable record: ten private values, each read through a
 * getter and written through a setter that fires a property-change event with the old and new
 * value. The arrays and access methods give the Entity base class the row layout. That layout is
 * the column names in rowDefinition, ScmstContCode as the only key, the table name Subcontract, no
 * parent sequence fields and no child services. generateEntity wraps the contract code in a
 * one-unit EntityKey, and accessSearchCriteriaWhereStatement builds a WHERE clause that filters on
 * the vendor code column.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Subcontract extends Entity {
    

    private String scmstCompCode;
    private String scmstVenCode;
    private String scmstJobCode;
    private String scmstContCode;
    private String scmstChgCode;
    private String scmstName;
    private String scmstStatCode;
    private java.sql.Timestamp scmstPostDate;
    private java.sql.Timestamp scmstIuCreateDate;
    private java.sql.Timestamp scmstIuUpdateDate;

    public Subcontract() {
        super();
    }

    /**
     * The contract code alone identifies a row; generateEntity reads the same value, so changing
     * this key means changing that method too.
     */
    private String[] primaryKeys = { "ScmstContCode" };

    /**
     * The names follow field declaration order and are capitalised property names, so each matches
     * the suffix of a getter and setter below, e.g. ScmstPostDate with getScmstPostDate.
     */
    private String[] rowDefinition = { "ScmstCompCode", "ScmstVenCode", "ScmstJobCode", "ScmstContCode", "ScmstChgCode", "ScmstName", "ScmstStatCode", "ScmstPostDate", "ScmstIuCreateDate", "ScmstIuUpdateDate" };

    public String[] accessRowDefinition() {

        return rowDefinition;

    }

    public String[] accessPrimaryKeys() {

        return primaryKeys;

    }

    /**
     * Returns a new empty array on each call, so no field is named as a parent sequence link.
     */
    public String[] accessParentObjectOraseqField() {

        return new String[] {  };

    }

    public String tableName() {

        return "Subcontract";

    }

    public Service[] accessChildArray() {

        return new Service[] {  };

    }

    /**
     * Fixed at zero because this record holds no numeric sequence field; rows are told apart by
     * the contract code key instead.
     */
    public long accessOraseq() {

        return (long) 0;

    }

    /**
     * The key has one unit, and index 0 is set from getScmstContCode, matching the single entry in
     * primaryKeys.
     */
    public EntityKey generateEntity() {

        EntityKey generatedKey = new EntityKey(1);

        generatedKey.setUnit(0, this.getScmstContCode());

        return generatedKey;

    }

    public void loadMoreData() {

    }


    /**
     * Example: the value O'Brien becomes " WHERE scmstVenCode ='O''Brien' ", with a space kept at
     * each end of the clause.
     */
    public String accessSearchCriteriaWhereStatement(String searchCriteriaValue) {

        // Single quotes are doubled so the value stays inside the SQL literal
        String escapedValue = searchCriteriaValue == null ? null : searchCriteriaValue.replace("'", "''");

        String searchCriteriaWhereStatement = " WHERE " + "scmstVenCode" + " ='" + escapedValue + "' ";

        return searchCriteriaWhereStatement;

    }

    public void selectChild() {

    }
    /**
     * Marked transient, so Java serialization skips it; every setter fires through this object, so
     * it must be non-null whenever a setter runs.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The event is fired on the new support object, so only listeners registered on it hear of the
     * swap; passing null sets the field to null and then throws a NullPointerException at the fire
     * call.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {

        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;

        this.propertyChangeSupport = propertyChangeSupport;

        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, this.propertyChangeSupport);

    }

    public PropertyChangeSupport accessPropertyChangeSupport() {

        return propertyChangeSupport;

    }

    /**
     * Every setter keeps the same order: save the old value, assign, then fire under the
     * lower-camel property name, so listeners already see the new value when the event arrives.
     */
    public void setScmstCompCode(String scmstCompCode) {

        String oldScmstCompCode = this.scmstCompCode;

        this.scmstCompCode = scmstCompCode;

        propertyChangeSupport.firePropertyChange("scmstCompCode", oldScmstCompCode, scmstCompCode);

    }

    public String getScmstCompCode() {

        return this.scmstCompCode;

    }

    /**
     * The vendor code set here is the column that accessSearchCriteriaWhereStatement filters on,
     * under the name scmstVenCode.
     */
    public void setScmstVenCode(String scmstVenCode) {

        String oldScmstVenCode = this.scmstVenCode;

        this.scmstVenCode = scmstVenCode;

        propertyChangeSupport.firePropertyChange("scmstVenCode", oldScmstVenCode, scmstVenCode);

    }

    public String getScmstVenCode() {

        return this.scmstVenCode;

    }

    public void setScmstJobCode(String scmstJobCode) {

        String oldScmstJobCode = this.scmstJobCode;

        this.scmstJobCode = scmstJobCode;

        propertyChangeSupport.firePropertyChange("scmstJobCode", oldScmstJobCode, scmstJobCode);

    }

    public String getScmstJobCode() {

        return this.scmstJobCode;

    }

    /**
     * Changing the contract code changes the row's key, since generateEntity reads this field each
     * time it is called.
     */
    public void setScmstContCode(String scmstContCode) {

        String oldScmstContCode = this.scmstContCode;

        this.scmstContCode = scmstContCode;

        propertyChangeSupport.firePropertyChange("scmstContCode", oldScmstContCode, scmstContCode);

    }

    public String getScmstContCode() {

        return this.scmstContCode;

    }

    public void setScmstChgCode(String scmstChgCode) {

        String oldScmstChgCode = this.scmstChgCode;

        this.scmstChgCode = scmstChgCode;

        propertyChangeSupport.firePropertyChange("scmstChgCode", oldScmstChgCode, scmstChgCode);

    }

    public String getScmstChgCode() {

        return this.scmstChgCode;

    }

    public void setScmstName(String scmstName) {

        String oldScmstName = this.scmstName;

        this.scmstName = scmstName;

        propertyChangeSupport.firePropertyChange("scmstName", oldScmstName, scmstName);

    }

    public String getScmstName() {

        return this.scmstName;

    }

    public void setScmstStatCode(String scmstStatCode) {

        String oldScmstStatCode = this.scmstStatCode;

        this.scmstStatCode = scmstStatCode;

        propertyChangeSupport.firePropertyChange("scmstStatCode", oldScmstStatCode, scmstStatCode);

    }

    public String getScmstStatCode() {

        return this.scmstStatCode;

    }

    public void setScmstPostDate(java.sql.Timestamp scmstPostDate) {

        java.sql.Timestamp oldScmstPostDate = this.scmstPostDate;

        this.scmstPostDate = scmstPostDate;

        propertyChangeSupport.firePropertyChange("scmstPostDate", oldScmstPostDate, scmstPostDate);

    }

    public java.sql.Timestamp getScmstPostDate() {

        return this.scmstPostDate;

    }

    public void setScmstIuCreateDate(java.sql.Timestamp scmstIuCreateDate) {

        java.sql.Timestamp oldScmstIuCreateDate = this.scmstIuCreateDate;

        this.scmstIuCreateDate = scmstIuCreateDate;

        propertyChangeSupport.firePropertyChange("scmstIuCreateDate", oldScmstIuCreateDate, scmstIuCreateDate);

    }

    public java.sql.Timestamp getScmstIuCreateDate() {

        return this.scmstIuCreateDate;

    }

    public void setScmstIuUpdateDate(java.sql.Timestamp scmstIuUpdateDate) {

        java.sql.Timestamp oldScmstIuUpdateDate = this.scmstIuUpdateDate;

        this.scmstIuUpdateDate = scmstIuUpdateDate;

        propertyChangeSupport.firePropertyChange("scmstIuUpdateDate", oldScmstIuUpdateDate, scmstIuUpdateDate);

    }

    public java.sql.Timestamp getScmstIuUpdateDate() {

        return this.scmstIuUpdateDate;

    }

}
