/*
 * Entity for one RFI status row in the local PmrfisStatus table, with the columns Code, Name,
 * ClassCode and SystemFlag and Code as the only key. The framework's Entity hooks get fixed
 * answers: no parent oraseq fields, no children, an oraseq of 0, and a one-part key built from
 * code. Each setter stores its value and then fires a property change with the field name and the
 * old and new values. accessSearchCriteriaWhereStatement builds the clause that looks a status up
 * by code.
 */
package ca.obnelio.pm.field.rfi;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class RfiStatus extends Entity {


    /*------------------------------------------------------------------------------------------
    Private Instance Variables
    /*------------------------------------------------------------------------------------------*/
    private String code;
    private String name;
    private String classCode;
    private String systemFlag;

    /**
     * accessPrimaryKeys and accessRowDefinition return these arrays themselves, so calling
     * setPrimaryKeys or setRowDefinition changes what the framework is told about the table.
     */
    private String[] primaryKeys = { "Code" };
    private String[] rowDefinition = { "Code", "Name", "ClassCode", "SystemFlag" };


    /**
     * Marked transient, so Java serialization leaves it out of the saved state.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public RfiStatus() {}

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
        // An empty array: a status row has no parent oraseq column, and accessChildArray likewise
        // reports no children.
        return new String[0];
    }

    @Override
    public String tableName() {
        return "PmrfisStatus";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Always 0. A status has no numeric oraseq; generateEntity builds its identity from code
        // instead.
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        // One unit, matching the single key column Code. A null code gives a key whose only unit
        // is null.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, code);
        return generatedKey;
    }



    @Override
    public void loadMoreData() {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The change is fired on the new support object, so listeners still registered on the
        // replaced one do not hear it. A null argument throws NullPointerException at the fire
        // call after the field has already been set.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    /**
     * Provide a where statement selecting the status with the given code, ordered by name.
     * @param criteria the status code
     * @return A WHERE statement to select records that match the criteria.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Escape single quotes so the criteria stays inside the SQL string literal
        String escaped = criteria == null ? null : criteria.replace("'", "''");
        // Example: criteria A'B gives " WHERE code='A''B' ORDER BY name ASC". A null criteria
        // becomes the text null inside the quotes.
        return " WHERE code='" + escaped + "' ORDER BY name ASC";
    }

    @Override
    public void selectChild() {

    }

    public void setCode(String code) {
        String oldCode = this.code;
        this.code = code;
        // The event fires after the field is assigned, so a listener that calls getCode sees the
        // new value.
        this.propertyChangeSupport.firePropertyChange("code", oldCode, code);
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        String oldName = this.name;
        this.name = name;
        this.propertyChangeSupport.firePropertyChange("name", oldName, name);
    }

    public String getName() {
        return name;
    }

    public void setClassCode(String classCode) {
        String oldClassCode = this.classCode;
        this.classCode = classCode;
        this.propertyChangeSupport.firePropertyChange("classCode", oldClassCode, classCode);
    }

    public String getClassCode() {
        return classCode;
    }

    public void setSystemFlag(String systemFlag) {
        String oldSystemFlag = this.systemFlag;
        this.systemFlag = systemFlag;
        this.propertyChangeSupport.firePropertyChange("systemFlag", oldSystemFlag, systemFlag);
    }

    public String getSystemFlag() {
        return systemFlag;
    }

    public void setPrimaryKeys(String[] primaryKeys) {
        String[] oldPrimaryKeys = this.primaryKeys;
        this.primaryKeys = primaryKeys;
        this.propertyChangeSupport.firePropertyChange("primaryKeys", oldPrimaryKeys, primaryKeys);
    }

    public String[] getPrimaryKeys() {
        return primaryKeys;
    }

    public void setRowDefinition(String[] rowDefinition) {
        String[] oldRowDefinition = this.rowDefinition;
        this.rowDefinition = rowDefinition;
        this.propertyChangeSupport.firePropertyChange("rowDefinition", oldRowDefinition, rowDefinition);
    }

    public String[] getRowDefinition() {
        return rowDefinition;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners are added to the current support object. If setPropertyChangeSupport replaces
        // it later, they stay on the old object and stop getting events from the setters.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
