/*
 * Holds one CrewCodes row as a bean that tells listeners about every property change, and
 * describes it to the EntityWithDefinition base. Unlike the other entities here, it is keyed by
 * one sequence column, PycrhOraseq, which serves both as the EntityKey unit and as accessOraseq.
 * accessSearchCriteriaWhereStatement builds a WHERE clause on PycrhProjOraseq for the
 * application's current project and matches text against the common name or phase code. Listeners
 * can be added and removed directly, and the same support object is exposed under both get and
 * access names.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class CrewCodeEntity extends EntityWithDefinition {

    private long pycrhOraseq;
    private String pycrhCommonName;
    private String rschJobCompCode;
    private String rschJobCode;
    private String rschPhsCode;
    private String rschCatCode;
    private Timestamp rschStartDate;
    private Timestamp rschEndDate;
    private Timestamp pycrhIuCreateDate;
    private Timestamp pycrhIuUpdateDate;
    private long pycrhProjOraseq;

    private oracle.adfmf.java.beans.PropertyChangeSupport propertyChangeSupport =
        new oracle.adfmf.java.beans.PropertyChangeSupport(this);
    /**
     * Eleven column names, listed in a different order than the fields: PycrhOraseq comes tenth.
     * Each name matches a setter with its first letter capitalized, e.g. RschStartDate and
     * setRschStartDate.
     */
    private String[] rowDefinition =
        new String[] { "PycrhCommonName", "RschJobCompCode", "RschJobCode", "RschPhsCode", "RschCatCode",
                       "RschStartDate", "RschEndDate", "PycrhIuCreateDate", "PycrhIuUpdateDate", "PycrhOraseq", "PycrhProjOraseq" };

    /**
     * A single key column, so generateEntity builds a one-unit EntityKey.
     */
    private String[] primaryKeys = new String[] { "PycrhOraseq" };

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }


    public String[] accessParentObjectOraseqField() {
        return new String[] { };
    }

    public String tableName() {
        return "CrewCodes";
    }

    public Service[] accessChildArray() {
        return new Service[] {};
    }

    /**
     * Returns the key value itself, so accessOraseq and generateEntity identify the row by the
     * same number; it is 0 until setPycrhOraseq is called.
     */
    public long accessOraseq() {
        return this.getPycrhOraseq();
    }

    /**
     * The change event is fired through the new support object, so listeners added only to the old
     * one are not told; the argument must not be null because it is stored before the fire call.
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
     * The filter column is PycrhProjOraseq, not ProjectOraseq as in the other entities. Example:
     * project 42 and text O'Brien give WHERE PycrhProjOraseq = 42 AND ( PycrhCommonName LIKE
     * '%O''Brien%' OR RschPhsCode LIKE '%O''Brien%'). A null criteria becomes the literal text
     * null inside both patterns.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        long projOraseq = Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
        
        String where = " WHERE PycrhProjOraseq = " + projOraseq + " AND ";
        
        // Double single quotes so the search text cannot end the SQL literal
        String safeCriteria = criteria == null ? null : criteria.replace("'", "''");
        where = where + "  ( PycrhCommonName LIKE '%" + safeCriteria + "%' OR RschPhsCode LIKE '%" + safeCriteria + "%')";
        
        return where;

    }

    public void selectChild() {
    }

    /**
     * One unit sized 1, holding the same value accessOraseq returns.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, this.getPycrhOraseq());
        return generatedKey;

    }

    @Override
    public void loadMoreData() {
    }

    /**
     * Like every setter here, the old value is saved first so the event carries old and new
     * values; the long values go to the support object as old and new arguments.
     */
    public void setPycrhOraseq(long pycrhOraseq) {
        long oldPycrhOraseq = this.pycrhOraseq;
        this.pycrhOraseq = pycrhOraseq;
        propertyChangeSupport.firePropertyChange("pycrhOraseq", oldPycrhOraseq, pycrhOraseq);
    }

    public long getPycrhOraseq() {
        return pycrhOraseq;
    }

    public void setPycrhCommonName(String pycrhCommonName) {
        String oldPycrhCommonName = this.pycrhCommonName;
        this.pycrhCommonName = pycrhCommonName;
        propertyChangeSupport.firePropertyChange("pycrhCommonName", oldPycrhCommonName, pycrhCommonName);
    }

    public String getPycrhCommonName() {
        return pycrhCommonName;
    }

    public void setRschJobCompCode(String rschJobCompCode) {
        String oldRschJobCompCode = this.rschJobCompCode;
        this.rschJobCompCode = rschJobCompCode;
        propertyChangeSupport.firePropertyChange("rschJobCompCode", oldRschJobCompCode, rschJobCompCode);
    }

    public String getRschJobCompCode() {
        return rschJobCompCode;
    }

    public void setRschJobCode(String rschJobCode) {
        String oldRschJobCode = this.rschJobCode;
        this.rschJobCode = rschJobCode;
        propertyChangeSupport.firePropertyChange("rschJobCode", oldRschJobCode, rschJobCode);
    }

    public String getRschJobCode() {
        return rschJobCode;
    }

    public void setRschPhsCode(String rschPhsCode) {
        String oldRschPhsCode = this.rschPhsCode;
        this.rschPhsCode = rschPhsCode;
        propertyChangeSupport.firePropertyChange("rschPhsCode", oldRschPhsCode, rschPhsCode);
    }

    public String getRschPhsCode() {
        return rschPhsCode;
    }

    public void setRschCatCode(String rschCatCode) {
        String oldRschCatCode = this.rschCatCode;
        this.rschCatCode = rschCatCode;
        propertyChangeSupport.firePropertyChange("rschCatCode", oldRschCatCode, rschCatCode);
    }

    public String getRschCatCode() {
        return rschCatCode;
    }

    /**
     * The Timestamp reference passed in is stored as given, so later changes made to that object
     * through another reference are not reported by any event.
     */
    public void setRschStartDate(Timestamp rschStartDate) {
        Timestamp oldRschStartDate = this.rschStartDate;
        this.rschStartDate = rschStartDate;
        propertyChangeSupport.firePropertyChange("rschStartDate", oldRschStartDate, rschStartDate);
    }

    public Timestamp getRschStartDate() {
        return rschStartDate;
    }

    public void setRschEndDate(Timestamp rschEndDate) {
        Timestamp oldRschEndDate = this.rschEndDate;
        this.rschEndDate = rschEndDate;
        propertyChangeSupport.firePropertyChange("rschEndDate", oldRschEndDate, rschEndDate);
    }

    public Timestamp getRschEndDate() {
        return rschEndDate;
    }

    public void setPycrhIuCreateDate(Timestamp pycrhIuCreateDate) {
        Timestamp oldPycrhIuCreateDate = this.pycrhIuCreateDate;
        this.pycrhIuCreateDate = pycrhIuCreateDate;
        propertyChangeSupport.firePropertyChange("pycrhIuCreateDate", oldPycrhIuCreateDate, pycrhIuCreateDate);
    }

    public Timestamp getPycrhIuCreateDate() {
        return pycrhIuCreateDate;
    }

    public void setPycrhIuUpdateDate(Timestamp pycrhIuUpdateDate) {
        Timestamp oldPycrhIuUpdateDate = this.pycrhIuUpdateDate;
        this.pycrhIuUpdateDate = pycrhIuUpdateDate;
        propertyChangeSupport.firePropertyChange("pycrhIuUpdateDate", oldPycrhIuUpdateDate, pycrhIuUpdateDate);
    }

    public Timestamp getPycrhIuUpdateDate() {
        return pycrhIuUpdateDate;
    }

    /**
     * Returns the same object as accessPropertyChangeSupport; after setPropertyChangeSupport both
     * return the replacement.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Registers on the current support object; after setPropertyChangeSupport replaces it,
     * listeners added here earlier stay with the old object and stop receiving events.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    /**
     * This row value is separate from the current project used in the search filter; setting it
     * does not change which rows a search returns.
     */
    public void setPycrhProjOraseq(long pycrhProjOraseq) {
        long oldPycrhProjOraseq = this.pycrhProjOraseq;
        this.pycrhProjOraseq = pycrhProjOraseq;
        propertyChangeSupport.firePropertyChange("pycrhProjOraseq", oldPycrhProjOraseq, pycrhProjOraseq);
    }

    public long getPycrhProjOraseq() {
        return pycrhProjOraseq;
    }
}
