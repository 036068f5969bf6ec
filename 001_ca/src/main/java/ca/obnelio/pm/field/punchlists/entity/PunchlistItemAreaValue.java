/*
 * Represents one area value row of the PunchlistItemAreaValues table with four properties that
 * each fire a change event when set. The EntityWithDefinition base gets its column list, its two
 * key columns, a two-part EntityKey and a search clause from here. That clause limits rows to the
 * signed-in user's default project before appending caller-supplied criteria. No parent field,
 * children or sequence number are declared, so the row stands alone.
 */
package ca.obnelio.pm.field.punchlists.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PunchlistItemAreaValue extends EntityWithDefinition {
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private String pmpavAreaCode;
    private int pmpavAreaNumber;
    private String pmpavAreaValue;
    private long pmpavProjOraseq;
    /**
     * Column names follow the field names with the first letter upper-cased, in the same order as
     * the fields.
     */
    private String[] rowDefinition = {"PmpavAreaCode", "PmpavAreaNumber", "PmpavAreaValue", "PmpavProjOraseq"};
    /**
     * A row is identified by area code plus project sequence; the area number and area value are
     * not part of the key.
     */
    private String[] primaryKeys = {"PmpavAreaCode", "PmpavProjOraseq"};

    public PunchlistItemAreaValue() {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Only listeners on the new support hear this event; listeners added through
        // addPropertyChangeListener before the swap stay with the old one.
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
        return "PunchlistItemAreaValues";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Always 0: no per-row sequence is exposed, and identity comes from the two key columns
        // instead.
        return 0;
    }

    /**
     * criteria is SQL appended after the project condition; search text goes in as ? placeholders
     * that the caller binds (see PunchlistItemAreaValues.searchItemAreas).
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The project sequence is read as a string from the authenticated user each time a clause
        // is built, so a change of default project affects later searches.
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // The value is inserted without quotes, so a sequence of 42 gives " WHERE PmpavProjOraseq
        // = 42"; the appended criteria therefore has to begin with its own space and joining word,
        // for example " AND PmpavAreaValue LIKE ?".
        String sql = " WHERE PmpavProjOraseq  = " + projectOraseq;
        sql += criteria;
        return sql;
    }

    @Override
    public void selectChild() {
    }


    public void setPmpavAreaCode(String pmpavAreaCode) {
        String oldPmpavAreaCode = this.pmpavAreaCode;
        this.pmpavAreaCode = pmpavAreaCode;
        this.propertyChangeSupport.firePropertyChange("pmpavAreaCode", oldPmpavAreaCode, pmpavAreaCode);
    }

    public String getPmpavAreaCode() {
        return pmpavAreaCode;
    }

    public void setPmpavAreaNumber(int pmpavAreaNumber) {
        int oldPmpavAreaNumber = this.pmpavAreaNumber;
        this.pmpavAreaNumber = pmpavAreaNumber;
        this.propertyChangeSupport.firePropertyChange("pmpavAreaNumber", oldPmpavAreaNumber, pmpavAreaNumber);
    }

    public int getPmpavAreaNumber() {
        return pmpavAreaNumber;
    }

    public void setPmpavAreaValue(String pmpavAreaValue) {
        String oldPmpavAreaValue = this.pmpavAreaValue;
        this.pmpavAreaValue = pmpavAreaValue;
        this.propertyChangeSupport.firePropertyChange("pmpavAreaValue", oldPmpavAreaValue, pmpavAreaValue);
    }

    public String getPmpavAreaValue() {
        return pmpavAreaValue;
    }

    public void setPmpavProjOraseq(long pmpavProjOraseq) {
        long oldPmpavProjOraseq = this.pmpavProjOraseq;
        this.pmpavProjOraseq = pmpavProjOraseq;
        this.propertyChangeSupport.firePropertyChange("pmpavProjOraseq", oldPmpavProjOraseq, pmpavProjOraseq);
    }

    public long getPmpavProjOraseq() {
        return pmpavProjOraseq;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public EntityKey generateEntity() {
        // Units follow primaryKeys order: unit 0 is the area code and unit 1 the project sequence,
        // so the same code in two projects yields different keys.
        EntityKey generatedKey = new EntityKey(2);

        generatedKey.setUnit(0, getPmpavAreaCode());
        generatedKey.setUnit(1, getPmpavProjOraseq());

        return generatedKey;
    }

    @Override
    public void loadMoreData() {
    }

}
