/*
 * Represents a punch-list item status row of the PunchlistItemStatus table: a status code, its
 * description and the project sequence, with a change event fired from each setter. The
 * EntityWithDefinition base reads its columns, its two key columns and a two-part EntityKey here.
 * Its search clause only restricts rows to the signed-in user's default project. Status rows
 * declare no parent field, no children and a zero sequence.
 */
package ca.obnelio.pm.field.punchlists.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PunchlistItemStatus extends EntityWithDefinition {
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private String pmpldStatusCode;
    private String pmpldStatusDesc;
    private long pmpldProjectOraseq;
    private String[] rowDefinition = {"PmpldStatusCode", "PmpldStatusDesc", "PmpldProjectOraseq"};
    /**
     * The project sequence comes first here, while generateEntity below puts the status code in
     * unit 0.
     */
    private String[] primaryKeys = {"PmpldProjectOraseq", "PmpldStatusCode"};

    public PunchlistItemStatus() {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Listeners attached to the replaced support do not receive this event; passing null
        // stores it and then fails on this call.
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
        return "PunchlistItemStatus";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Always 0; a status is identified by its code within a project.
        return 0;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Taken from the authenticated user on each call rather than from pmpldProjectOraseq, so
        // it reflects whichever project is the current default.
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // The criteria argument is ignored, so each search returns all statuses of the default
        // project; for project 42 the clause is " WHERE PmpldProjectOraseq  = 42".
        return " WHERE PmpldProjectOraseq  = " + projectOraseq;
    }

    @Override
    public void selectChild() {
    }


    public void setPmpldStatusCode(String pmpldStatusCode) {
        String oldPmpldStatusCode = this.pmpldStatusCode;
        this.pmpldStatusCode = pmpldStatusCode;
        this.propertyChangeSupport.firePropertyChange("pmpldStatusCode", oldPmpldStatusCode, pmpldStatusCode);
    }

    public String getPmpldStatusCode() {
        return pmpldStatusCode;
    }

    public void setPmpldStatusDesc(String pmpldStatusDesc) {
        String oldPmpldStatusDesc = this.pmpldStatusDesc;
        this.pmpldStatusDesc = pmpldStatusDesc;
        this.propertyChangeSupport.firePropertyChange("pmpldStatusDesc", oldPmpldStatusDesc, pmpldStatusDesc);
    }

    public String getPmpldStatusDesc() {
        return pmpldStatusDesc;
    }

    public void setPmpldProjectOraseq(long pmpldProjectOraseq) {
        long oldPmpldProjectOraseq = this.pmpldProjectOraseq;
        this.pmpldProjectOraseq = pmpldProjectOraseq;
        this.propertyChangeSupport.firePropertyChange("pmpldProjectOraseq", oldPmpldProjectOraseq, pmpldProjectOraseq);
    }

    public long getPmpldProjectOraseq() {
        return pmpldProjectOraseq;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public EntityKey generateEntity() {
        // Unit 0 is the status code and unit 1 the project sequence, so equal codes in different
        // projects produce different keys.
        EntityKey generatedKey = new EntityKey(2);

        generatedKey.setUnit(0, getPmpldStatusCode());
        generatedKey.setUnit(1, getPmpldProjectOraseq());

        return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }
}
