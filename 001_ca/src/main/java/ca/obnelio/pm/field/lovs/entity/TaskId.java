/*
 * Describes one task row as a bindable record with ten values, each read through a getter and
 * written through a setter that fires a property-change event. The long ScschOraseq is the row's
 * only key. The same value is the sequence number from accessOraseq and the single unit of the
 * EntityKey from generateEntity. The access methods report the column names, the table name
 * TaskId, no parent fields and no child services. accessSearchCriteriaWhereStatement filters rows
 * by the category code column, doubling any single quotes in the value.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class TaskId extends Entity {
    

    private String scschTaskCode;
    private String scschTaskName;
    /**
     * A long that defaults to 0, so a row made by the no-argument constructor reports key and
     * sequence 0 until setScschOraseq runs.
     */
    private long scschOraseq;
    private String scschCompCode;
    private String scschVenCode;
    private String scschContCode;
    private String scschChgCode;
    private String scschJobCode;
    private String scschPhsCode;
    private String scschCatCode;

    public TaskId() {
        super();
    }

    /**
     * The sequence field alone keys the row; accessOraseq and generateEntity both read it, so the
     * three stay in step.
     */
    private String[] primaryKeys = { "ScschOraseq" };

    /**
     * The key column ScschOraseq sits third, between the task name and the company code, matching
     * the field declaration order.
     */
    private String[] rowDefinition = { "ScschTaskCode", "ScschTaskName", "ScschOraseq", "ScschCompCode", "ScschVenCode", "ScschContCode", "ScschChgCode", "ScschJobCode", "ScschPhsCode", "ScschCatCode" };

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

        return "TaskId";

    }

    public Service[] accessChildArray() {

        return new Service[] {  };

    }

    /**
     * Returns the stored long unchanged; e.g. after setScschOraseq(42) this gives 42.
     */
    public long accessOraseq() {

        return getScschOraseq();

    }

    /**
     * A one-unit key whose index 0 holds the long sequence value.
     */
    public EntityKey generateEntity() {

        EntityKey generatedKey = new EntityKey(1);

        generatedKey.setUnit(0, this.getScschOraseq());

        return generatedKey;

    }

    public void loadMoreData() {

    }


    /**
     * Filters on scschCatCode, not on the task code or the key; e.g. the value C'1 becomes " WHERE
     * scschCatCode='C''1' ".
     */
    public String accessSearchCriteriaWhereStatement(String searchCriteriaValue) {

        // Single quotes are doubled so the value stays inside the SQL literal
        String escapedValue = searchCriteriaValue == null ? null : searchCriteriaValue.replace("'", "''");

        String searchCriteriaWhereStatement = " WHERE " + "scschCatCode" + "=" + "'" + escapedValue + "'" + " ";

        return searchCriteriaWhereStatement;

    }

    public void selectChild() {

    }
    /**
     * Transient, so Java serialization skips it; every setter fires through it, so it must be
     * non-null when a setter runs.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Fires on the new support object after the swap, so a null argument throws a
     * NullPointerException with the field already cleared.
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
     * Each setter saves the old value, assigns the new one, then fires under the lower-camel
     * property name, so listeners see the updated field.
     */
    public void setScschTaskCode(String scschTaskCode) {

        String oldScschTaskCode = this.scschTaskCode;

        this.scschTaskCode = scschTaskCode;

        propertyChangeSupport.firePropertyChange("scschTaskCode", oldScschTaskCode, scschTaskCode);

    }

    public String getScschTaskCode() {

        return this.scschTaskCode;

    }

    public void setScschTaskName(String scschTaskName) {

        String oldScschTaskName = this.scschTaskName;

        this.scschTaskName = scschTaskName;

        propertyChangeSupport.firePropertyChange("scschTaskName", oldScschTaskName, scschTaskName);

    }

    public String getScschTaskName() {

        return this.scschTaskName;

    }

    /**
     * Changing the sequence changes the row's key, the value from accessOraseq and the next
     * EntityKey together.
     */
    public void setScschOraseq(long scschOraseq) {

        long oldScschOraseq = this.scschOraseq;

        this.scschOraseq = scschOraseq;

        propertyChangeSupport.firePropertyChange("scschOraseq", oldScschOraseq, scschOraseq);

    }

    public long getScschOraseq() {

        return this.scschOraseq;

    }

    public void setScschCompCode(String scschCompCode) {

        String oldScschCompCode = this.scschCompCode;

        this.scschCompCode = scschCompCode;

        propertyChangeSupport.firePropertyChange("scschCompCode", oldScschCompCode, scschCompCode);

    }

    public String getScschCompCode() {

        return this.scschCompCode;

    }

    public void setScschVenCode(String scschVenCode) {

        String oldScschVenCode = this.scschVenCode;

        this.scschVenCode = scschVenCode;

        propertyChangeSupport.firePropertyChange("scschVenCode", oldScschVenCode, scschVenCode);

    }

    public String getScschVenCode() {

        return this.scschVenCode;

    }

    public void setScschContCode(String scschContCode) {

        String oldScschContCode = this.scschContCode;

        this.scschContCode = scschContCode;

        propertyChangeSupport.firePropertyChange("scschContCode", oldScschContCode, scschContCode);

    }

    public String getScschContCode() {

        return this.scschContCode;

    }

    public void setScschChgCode(String scschChgCode) {

        String oldScschChgCode = this.scschChgCode;

        this.scschChgCode = scschChgCode;

        propertyChangeSupport.firePropertyChange("scschChgCode", oldScschChgCode, scschChgCode);

    }

    public String getScschChgCode() {

        return this.scschChgCode;

    }

    public void setScschJobCode(String scschJobCode) {

        String oldScschJobCode = this.scschJobCode;

        this.scschJobCode = scschJobCode;

        propertyChangeSupport.firePropertyChange("scschJobCode", oldScschJobCode, scschJobCode);

    }

    public String getScschJobCode() {

        return this.scschJobCode;

    }

    public void setScschPhsCode(String scschPhsCode) {

        String oldScschPhsCode = this.scschPhsCode;

        this.scschPhsCode = scschPhsCode;

        propertyChangeSupport.firePropertyChange("scschPhsCode", oldScschPhsCode, scschPhsCode);

    }

    public String getScschPhsCode() {

        return this.scschPhsCode;

    }

    /**
     * The category code set here is the value accessSearchCriteriaWhereStatement matches, under
     * the column name scschCatCode.
     */
    public void setScschCatCode(String scschCatCode) {

        String oldScschCatCode = this.scschCatCode;

        this.scschCatCode = scschCatCode;

        propertyChangeSupport.firePropertyChange("scschCatCode", oldScschCatCode, scschCatCode);

    }

    public String getScschCatCode() {

        return this.scschCatCode;

    }

}
