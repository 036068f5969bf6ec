/*
 * Satisfies the Entity contract with fixed placeholder answers: empty arrays for row definition,
 * keys, parent fields and children, null for table name, key, property-change support and search
 * clause, zero for the sequence, and no-ops elsewhere. It holds no fields, so every instance
 * behaves the same.
 */
package ca.obnelio.pm.field.submittals.record;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class SubmittalStatusClass extends Entity {

    @Override
    public String[] accessRowDefinition() {
        return new String[0];
    }

    @Override
    public String[] accessPrimaryKeys() {
        return new String[0];
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    @Override
    public String tableName() {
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
    public EntityKey generateEntity() {
        return null;
    }

    @Override
    public void loadMoreData() {
    }

    /**
     * The support passed in is discarded, so accessPropertyChangeSupport keeps returning null and
     * listener calls do nothing.
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return null;
    }

    @Override
    public void selectChild() {
    }
}
