/*
 * Holds one wind-condition string as a one-column entity for the shared entity framework. The
 * string is the only row column, the primary key and the only unit of the generated entity key.
 * The entity reports the table "PmDailyJournals", has no child services or parent oraseq field,
 * and its oraseq is always 0. It returns null for search criteria, so it gives no WHERE clause.
 * Changes to the value reach listeners through the held PropertyChangeSupport.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PmjWindCondition extends EntityWithDefinition {
    private String pmjWindConditions;
    /**
     * One name serves as both row column and primary key, so the wind value alone identifies the
     * row.
     */
    private String [] rowDefinition = {"PmjWindConditions"};
    private String [] primaryKeys = {"PmjWindConditions"};
    
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public PmjWindCondition() {
        super();
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Empty, because this entity links to no parent oraseq.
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
     * Always 0, as there is no sequence column; identity comes only from generateEntity.
     */
    public long accessOraseq() {
        return 0L;
    }
    
    @Override
    public EntityKey generateEntity() {
        // The single key unit is the wind-condition string, in line with primaryKeys.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getPmjWindConditions());
        return generatedKey;
    }

    public void setPmjWindConditions(String pmjWindConditions) {
        String oldPmjWindConditions = this.pmjWindConditions;
        this.pmjWindConditions = pmjWindConditions;
        // Listeners get the old and new strings under the name pmjWindConditions.
        propertyChangeSupport.firePropertyChange("pmjWindConditions", oldPmjWindConditions, pmjWindConditions);
    }

    public String getPmjWindConditions() {
        return pmjWindConditions;
    }

    public void loadMoreData() {
        
    }

    /**
     * Fires on the incoming support object, so listeners registered on the replaced one are not
     * notified. null throws NullPointerException once the field has already changed.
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

    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Ignores criteria and returns null.
        return null;
    }

    public void selectChild() {
        
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
