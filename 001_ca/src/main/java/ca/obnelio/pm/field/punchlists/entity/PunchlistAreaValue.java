/*
 * Holds one punch-list area as a single string property that notifies listeners on each change. It
 * describes itself to the EntityWithDefinition base through column names, key names and a one-part
 * EntityKey. Unlike its sibling entities it reports no table name and no search clause, so only
 * its value and key carry data.
 */
package ca.obnelio.pm.field.punchlists.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PunchlistAreaValue extends EntityWithDefinition {
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private String pmplArea;
    /**
     * The single column name is the field name with its first letter upper-cased; it is also the
     * only key column, so rowDefinition and primaryKeys hold the same name.
     */
    private String[] rowDefinition = {"PmplArea"};
    private String[] primaryKeys = {"PmplArea"};

    public PunchlistAreaValue() {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fires on the newly set support, so only listeners registered with the new one hear this
        // change; a null argument is stored first and then fails on this call.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    @Override
    public String tableName() {
        // Returns null rather than a name, and the search clause below is null as well.
        return null;
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        return 0;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String searchCraterial) {
        return null;
    }

    @Override
    public void selectChild() {
    }


    public void setPmplArea(String pmplArea) {
        String oldPmplArea = this.pmplArea;
        this.pmplArea = pmplArea;
        this.propertyChangeSupport.firePropertyChange("pmplArea", oldPmplArea, pmplArea);
    }

    public String getPmplArea() {
        return pmplArea;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public EntityKey generateEntity() {
        // The key's only unit is the area string, which is null if setPmplArea was never called.
        EntityKey generatedKey = new EntityKey(1);

        generatedKey.setUnit(0, getPmplArea());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {
    }

}
