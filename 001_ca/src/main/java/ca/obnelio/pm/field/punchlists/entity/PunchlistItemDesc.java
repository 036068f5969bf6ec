/*
 * Models a punch-list item description row of the PunchlistItemDesc table: a code, its description
 * text and the owning project sequence, with each setter firing a property change. It gives the
 * EntityWithDefinition base its column names, key columns and a two-part EntityKey. Its search
 * clause limits rows to the current user's default project and matches the search text against
 * both the description and the code. No parent field or child services are declared.
 */
package ca.obnelio.pm.field.punchlists.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PunchlistItemDesc extends EntityWithDefinition {
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private String pmplidDescrCode;
    private String pmplidDescription;
    private long pmplidProjOraseq;
    private String[] rowDefinition = {"PmplidDescrCode", "PmplidDescription", "PmplidProjOraseq"};
    /**
     * This lists the project sequence first, while generateEntity below places the description
     * code in unit 0.
     */
    private String[] primaryKeys = {"PmplidProjOraseq", "PmplidDescrCode"};

    public PunchlistItemDesc() {
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Only listeners registered with the new support hear this event; a null argument is
        // stored and then fails here.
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
        return "PunchlistItemDesc";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Always 0; rows are told apart by code and project sequence instead.
        return 0;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Read fresh from the authenticated user on each call, so the clause follows the current
        // default project.
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // Double single quotes so the search text stays inside the LIKE literals
        String safeCriteria = criteria == null ? null : criteria.replace("'", "''");
        // With project 42 and text door's the result is " WHERE PmplidProjOraseq  = 42 AND (
        // PmplidDescription LIKE '%door''s%' OR PmplidDescrCode LIKE '%door''s%' )"; a row matches
        // if either column contains the text, and a null criteria puts the word null into both
        // patterns.
        return " WHERE PmplidProjOraseq  = " + projectOraseq + " AND ( PmplidDescription LIKE '%" + safeCriteria + "%' OR PmplidDescrCode LIKE '%" + safeCriteria + "%' )";
    }

    @Override
    public void selectChild() {
    }


    public void setPmplidDescrCode(String pmplidDescrCode) {
        String oldPmplidDescrCode = this.pmplidDescrCode;
        this.pmplidDescrCode = pmplidDescrCode;
        this.propertyChangeSupport.firePropertyChange("pmplidDescrCode", oldPmplidDescrCode, pmplidDescrCode);
    }

    public String getPmplidDescrCode() {
        return pmplidDescrCode;
    }

    public void setPmplidDescription(String pmplidDescription) {
        String oldPmplidDescription = this.pmplidDescription;
        this.pmplidDescription = pmplidDescription;
        this.propertyChangeSupport.firePropertyChange("pmplidDescription", oldPmplidDescription, pmplidDescription);
    }

    public String getPmplidDescription() {
        return pmplidDescription;
    }

    public void setPmplidProjOraseq(long pmplidProjOraseq) {
        long oldPmplidProjOraseq = this.pmplidProjOraseq;
        this.pmplidProjOraseq = pmplidProjOraseq;
        this.propertyChangeSupport.firePropertyChange("pmplidProjOraseq", oldPmplidProjOraseq, pmplidProjOraseq);
    }

    public long getPmplidProjOraseq() {
        return pmplidProjOraseq;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public EntityKey generateEntity() {
        // Unit 0 holds the description code and unit 1 the project sequence, so one code used in
        // two projects gives distinct keys.
        EntityKey generatedKey = new EntityKey(2);

        generatedKey.setUnit(0, getPmplidDescrCode());
        generatedKey.setUnit(1, getPmplidProjOraseq());

        return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }
}
