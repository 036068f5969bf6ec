/*
 * Holds one punch list status row, keyed by project sequence and status code, for the entity layer
 * it extends. rowDefinition and primaryKeys give that layer its column names and key columns, and
 * generateEntity builds the in-memory key. accessSearchCriteriaWhereStatement limits loaded rows
 * to the signed-in user's default project. Each setter stores its value and then notifies the
 * listeners added through addPropertyChangeListener, passing the old and the new value.
 */
package ca.obnelio.pm.field.punchlists.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PunchlistStatus extends EntityWithDefinition {
    private String pmplsStatusCode;
    private String pmplsStatusName;
    private long pmplsProjectOraseq;
    private String pmplsStatusClassCode;
    /**
     * Public and transient, so Java serialization skips it; every setter fires through the
     * instance held here, so listeners added to an earlier instance stop hearing changes once it
     * is replaced.
     */
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    /**
     * One column name per property below, spelled as the property name with its first letter in
     * upper case.
     */
    private String[] rowDefinition =
    {"PmplsStatusCode", "PmplsStatusName", "PmplsProjectOraseq", "PmplsStatusClassCode"};

    /**
     * The project sequence and the status code together form the key, so rows with the same code
     * in different projects are distinct.
     */
    private String[] primaryKeys =
    {"PmplsProjectOraseq", "PmplsStatusCode"};

    public PunchlistStatus() {
    }
    
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Empty array: this row names no parent sequence column, and accessChildArray likewise names
     * no child services.
     */
    public String[] accessParentObjectOraseqField(){
        return new String[] {};
    }

    public String tableName() {
        return "PunchlistStatus";
    }

    public Service[] accessChildArray() {
        return new Service[] {};
    }

    /**
     * Returns 0 for every instance; a row is told apart by the two-part key built in
     * generateEntity instead.
     */
    public long accessOraseq() {
        return 0;
    }
    
    /**
     * Unit 0 holds the status code and unit 1 the project sequence, e.g. code OPEN in project 42
     * gives the key (OPEN, 42); primaryKeys lists the same two columns in the other order.
     */
    public EntityKey generateEntity(){
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, this.getPmplsStatusCode());
        generatedKey.setUnit(1, this.getPmplsProjectOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * The criteria argument is not read; the clause depends only on the authenticated user's
     * default project, e.g. project 42 gives " WHERE PmplsProjectOraseq  = 42", starting with a
     * space.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        return " WHERE PmplsProjectOraseq  = " + projectOraseq;
    }

    public void selectChild() {
    }

    public void setPmplsStatusCode(String pmplsStatusCode) {
        String oldPmplsStatusCode = this.pmplsStatusCode;
        this.pmplsStatusCode = pmplsStatusCode;
        propertyChangeSupport.firePropertyChange("pmplsStatusCode", oldPmplsStatusCode, pmplsStatusCode);
    }

    public String getPmplsStatusCode() {
        return pmplsStatusCode;
    }

    public void setPmplsStatusName(String pmplsStatusName) {
        String oldPmplsStatusName = this.pmplsStatusName;
        this.pmplsStatusName = pmplsStatusName;
        propertyChangeSupport.firePropertyChange("pmplsStatusName", oldPmplsStatusName, pmplsStatusName);
    }

    public String getPmplsStatusName() {
        return pmplsStatusName;
    }

    public void setPmplsProjectOraseq(long pmplsProjectOraseq) {
        long oldPmplsProjectOraseq = this.pmplsProjectOraseq;
        this.pmplsProjectOraseq = pmplsProjectOraseq;
        propertyChangeSupport.firePropertyChange("pmplsProjectOraseq", oldPmplsProjectOraseq, pmplsProjectOraseq);
    }

    public long getPmplsProjectOraseq() {
        return pmplsProjectOraseq;
    }

    public void setPmplsStatusClassCode(String pmplsStatusClassCode) {
        String oldPmplsStatusClassCode = this.pmplsStatusClassCode;
        this.pmplsStatusClassCode = pmplsStatusClassCode;
        propertyChangeSupport.firePropertyChange("pmplsStatusClassCode", oldPmplsStatusClassCode, pmplsStatusClassCode);
    }

    public String getPmplsStatusClassCode() {
        return pmplsStatusClassCode;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }
  
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
