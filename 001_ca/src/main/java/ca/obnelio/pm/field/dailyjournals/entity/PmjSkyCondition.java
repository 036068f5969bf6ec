/*
 * Holds one sky-condition string as a one-column entity for the shared entity framework. The
 * string is both the only row column and the primary key, and the entity key is built from it. The
 * entity reports the table "PmDailyJournals", has no child services, always returns 0 as its
 * oraseq and returns null for search criteria, so it builds no WHERE clause. The setter notifies
 * listeners through the PropertyChangeSupport instance the class holds.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmjSkyCondition extends EntityWithDefinition {
    private String pmjSkyConditions;
    /**
     * Row columns and primary keys hold the same single name, so the stored value is both the data
     * and the identity of the row.
     */
    private String [] rowDefinition = {"PmjSkyConditions"};
    private String [] primaryKeys = {"PmjSkyConditions"};
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public PmjSkyCondition() {
        super();
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Empty, because this entity has no parent oraseq field to link to.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[]{};
    }

    public String tableName() {
        return "PmDailyJournals";
    }

    public Service[] accessChildArray() {
        return new Service[]{};
    }

    /**
     * Always 0 because there is no sequence column; rows are told apart only by the key from
     * generateEntity.
     */
    public long accessOraseq() {
        return 0L;
    }
    
    @Override
    public EntityKey generateEntity() {
        // A one-unit key whose only unit is the sky-condition string, which matches the single
        // primaryKeys entry.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getPmjSkyConditions());
        return generatedKey;
    }

    public void loadMoreData() {
        
    }

    /**
     * The event is fired on the new support object, so listeners registered on the old one are not
     * notified. A null argument throws NullPointerException after the field has already been
     * replaced.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessSearchCriteriaWhereStatement(String criteria){
        // Ignores criteria and returns null.
        return null;
    }

    public void selectChild() {

    }

    public void setPmjSkyConditions(String pmjSkyConditions) {
        String oldPmjSkyConditions = this.pmjSkyConditions;
        this.pmjSkyConditions = pmjSkyConditions;
        // Listeners added through addPropertyChangeListener get the old and new strings under the
        // name pmjSkyConditions.
        propertyChangeSupport.firePropertyChange("pmjSkyConditions",
                                                 oldPmjSkyConditions,
                                                 pmjSkyConditions);
    }

    public String getPmjSkyConditions() {
        return pmjSkyConditions;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
