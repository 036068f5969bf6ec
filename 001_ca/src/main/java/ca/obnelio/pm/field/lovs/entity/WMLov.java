/*
 * Describes a two-column code-and-name row for table WMLOV as a bindable record, with a getter and
 * an event-firing setter for each column. It declares no primary key, no sequence, no parent field
 * and no child service. generateEntity returns null instead of a key, and
 * accessSearchCriteriaWhereStatement returns null instead of a clause.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class WMLov extends Entity {
    

    /**
     * Field names start with a capital W, and rowDefinition uses the same spelling, but the
     * setters fire events named wmCode and wmName.
     */
    private String WmCode;
    private String WmName;

    public WMLov() {
        super();
    }

    private String[] rowDefinition = { "WmCode", "WmName" };

    /**
     * An empty key list, in line with generateEntity returning null and accessOraseq returning
     * zero.
     */
    private String[] primaryKeys = new String[] {  };

    public String[] accessRowDefinition() {

        return rowDefinition;

    }

    public String[] accessPrimaryKeys() {

        return primaryKeys;

    }

    public String[] accessParentObjectOraseqField() {

        return new String[] {  };

    }

    public String tableName() {

        return "WMLOV";

    }

    public Service[] accessChildArray() {

        return new Service[] {  };

    }

    public long accessOraseq() {

        return (long) 0;

    }

    /**
     * Returns null on every call, since no field is declared as a key.
     */
    public EntityKey generateEntity() {

        EntityKey generatedKey = null;

        return generatedKey;

    }

    public void loadMoreData() {

    }


    /**
     * The argument is ignored and null is returned, so no search clause is built for this row
     * type.
     */
    public String accessSearchCriteriaWhereStatement(String searchCriteriaValue) {

        String searchCriteriaWhereStatement = null;

        return searchCriteriaWhereStatement;

    }

    public void selectChild() {

    }
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {

        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;

        this.propertyChangeSupport = propertyChangeSupport;

        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, this.propertyChangeSupport);

    }

    public PropertyChangeSupport accessPropertyChangeSupport() {

        return propertyChangeSupport;

    }

    public void setWmCode(String WmCode) {

        String oldWmCode = this.WmCode;

        this.WmCode = WmCode;

        propertyChangeSupport.firePropertyChange("wmCode", oldWmCode, WmCode);

    }

    public String getWmCode() {

        return this.WmCode;

    }

    public void setWmName(String WmName) {

        String oldWmName = this.WmName;

        this.WmName = WmName;

        propertyChangeSupport.firePropertyChange("wmName", oldWmName, WmName);

    }

    public String getWmName() {

        return this.WmName;

    }

}
