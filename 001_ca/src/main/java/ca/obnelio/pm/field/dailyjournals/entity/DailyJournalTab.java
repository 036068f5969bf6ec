/*
 * Models one tab of a daily journal as a two-field bean with a tab ID key and a label, notifying
 * listeners on each change. It plugs into EntityWithDefinition like the table-backed entities but
 * returns null for the table name and for the search clause, and generateEntity keys it by tab ID
 * alone.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DailyJournalTab extends EntityWithDefinition {

    private String tabID;
    private String tabLabel;

    /**
     * Two columns; TabID is also the single key used by generateEntity.
     */
    private String[] rowDefinition =
        new String[] { "TabID", "TabLabel" };

    private String[] primaryKeys = new String[] { "TabID" };

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }
    public String[] accessParentObjectOraseqField() {
        return new String[] { };
    }

    /**
     * Returns null instead of a table name, unlike the other entities, which name their table
     * here.
     */
    public String tableName() {
        return null;
    }

    public Service[] accessChildArray() {
        return new Service[] {};
    }

    public long accessOraseq() {
        return 0;
    }

    /**
     * Public and transient: Java serialization skips it, and code outside the class can replace it
     * directly without the event that setPropertyChangeSupport fires.
     */
    public transient oracle.adfmf.java.beans.PropertyChangeSupport propertyChangeSupport =
        new oracle.adfmf.java.beans.PropertyChangeSupport(this);

    /**
     * A one-unit key holding the tab ID; a null tab ID goes into the key unchanged.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getTabID());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {
    }

    /**
     * Fires on the new support object, so only listeners already on it are told; a null argument
     * is stored first and the fire call then fails.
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
     * Returns null for any criteria, so no WHERE clause is produced for tabs.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return null;
    }

    public void selectChild() {
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Old value is read before the assignment so the event reports both old and new values.
     */
    public void setTabID(String tabID) {
        String oldTabID = this.tabID;
        this.tabID = tabID;
        propertyChangeSupport.firePropertyChange("tabID", oldTabID, tabID);
    }

    public String getTabID() {
        return tabID;
    }

    public void setTabLabel(String tabLabel) {
        String oldTabLabel = this.tabLabel;
        this.tabLabel = tabLabel;
        propertyChangeSupport.firePropertyChange("tabLabel", oldTabLabel, tabLabel);
    }

    public String getTabLabel() {
        return tabLabel;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
