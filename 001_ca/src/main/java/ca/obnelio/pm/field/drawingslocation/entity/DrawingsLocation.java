/*
 * Holds one drawings-location row: nine column properties, plus an Annotation object kept beside
 * them, each column with a setter that fires a change event through the shared
 * propertyChangeSupport so bound listeners see every update. Overrides of EntityWithDefinition
 * expose the table name, the column list and a single key column, and build an EntityKey from
 * pmdlOraseq. The search clause is always scoped to the authenticated user's default project. The
 * row has no parent oraseq fields and no child services.
 */
package ca.obnelio.pm.field.drawingslocation.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.pm.field.annotations.entity.Annotation;

import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DrawingsLocation extends EntityWithDefinition {
    private String pmdlActiveFlag;
    private Long pmdlAnnotationOraseq;
    private String pmdlCode;
    private String pmdlDescription;
    /**
     * Primitive double, so an unset count reads as 0.0 rather than null, unlike the Long columns.
     */
    private double pmdlDimensionCount;
    private Long pmdlDocOraseq;
    private Date pmdlGlobalUpdateDate;
    /**
     * Primitive long and sole key column: accessOraseq and generateEntity both read it, so a row
     * whose key was never set reports 0.
     */
    private long pmdlOraseq;
    private long pmdlProjOraseq;

    /**
     * Column names with capitalized first letters, one for each of the nine column fields;
     * pmAnnotation is not listed among them.
     */
    private String[] rowDefinition = {
        "PmdlActiveFlag",
        "PmdlAnnotationOraseq",
        "PmdlCode",
        "PmdlDescription",
        "PmdlDimensionCount",
        "PmdlDocOraseq",
        "PmdlGlobalUpdateDate",
        "PmdlOraseq",
        "PmdlProjOraseq"
    };
    /**
     * A single key column, matching the one-unit key built in generateEntity.
     */
    private String[] primaryKeys = {"PmdlOraseq" };

    
    public DrawingsLocation() {
        super();
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // Empty array: this row declares no parent oraseq fields.
        return new String[0];
    }

    @Override
    public String tableName() {
        return "PmDrawingsLocation";
    }

    @Override
    public Service[] accessChildArray() {
      // Empty array: the row has no child services.
      return new Service[] {};
    }

    @Override
    public long accessOraseq() {
        return getPmdlOraseq();
    }

    @Override
    public EntityKey generateEntity() {
        // A key of size 1 whose only unit, index 0, is pmdlOraseq; a row with pmdlOraseq 42 yields
        // a key holding just 42.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getPmdlOraseq());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {
    }
    
    /**
     * Every column setter and both listener methods go through this one object, so replacing it
     * moves all later events and registrations to the new instance.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
      PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
      this.propertyChangeSupport = propertyChangeSupport;
      // Fired on the newly installed support after the swap, so only listeners registered on the
      // new instance hear this event.
      this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Read on each call, so the clause follows whatever default project the authenticated user
        // has at that moment.
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String sql = " WHERE pmdlProjOraseq  = "+projectOraseq;
        // Criteria is appended right after the project test, so it must begin with its own
        // connector; project 7 and " AND (PmdlCode LIKE '%A%')" give " WHERE pmdlProjOraseq  = 7
        // AND (PmdlCode LIKE '%A%')".
        sql = sql + criteria;
        return sql;
    }


    @Override
    public void selectChild() {
    }
    public void setPmdlActiveFlag(String pmdlActiveFlag) {
        // Each setter keeps the same order: save the old value, assign, then fire with the
        // property name, so listeners receive both values after the field has already changed.
        String oldPmdlActiveFlag = this.pmdlActiveFlag;
        this.pmdlActiveFlag = pmdlActiveFlag;
        this.propertyChangeSupport.firePropertyChange("pmdlActiveFlag", oldPmdlActiveFlag, pmdlActiveFlag);
    }

    public String getPmdlActiveFlag() {
        return pmdlActiveFlag;
    }

    public void setPmdlAnnotationOraseq(Long pmdlAnnotationOraseq) {
        Long oldPmdlAnnotationOraseq = this.pmdlAnnotationOraseq;
        this.pmdlAnnotationOraseq = pmdlAnnotationOraseq;
        this.propertyChangeSupport.firePropertyChange("pmdlAnnotationOraseq", oldPmdlAnnotationOraseq, pmdlAnnotationOraseq);
    }

    public Long getPmdlAnnotationOraseq() {
        return pmdlAnnotationOraseq;
    }

    public void setPmdlCode(String pmdlCode) {
        String oldPmdlCode = this.pmdlCode;
        this.pmdlCode = pmdlCode;
        this.propertyChangeSupport.firePropertyChange("pmdlCode", oldPmdlCode, pmdlCode);
    }

    public String getPmdlCode() {
        return pmdlCode;
    }

    public void setPmdlDescription(String pmdlDescription) {
        String oldPmdlDescription = this.pmdlDescription;
        this.pmdlDescription = pmdlDescription;
        this.propertyChangeSupport.firePropertyChange("pmdlDescription", oldPmdlDescription, pmdlDescription);
    }

    public String getPmdlDescription() {
        return pmdlDescription;
    }

    public void setPmdlDimensionCount(double pmdlDimensionCount) {
        double oldPmdlDimensionCount = this.pmdlDimensionCount;
        this.pmdlDimensionCount = pmdlDimensionCount;
        // The primitive old and new values are boxed into objects for the event.
        this.propertyChangeSupport.firePropertyChange("pmdlDimensionCount", oldPmdlDimensionCount, pmdlDimensionCount);
    }

    public double getPmdlDimensionCount() {
        return pmdlDimensionCount;
    }

    public void setPmdlDocOraseq(Long pmdlDocOraseq) {
        Long oldPmdlDocOraseq = this.pmdlDocOraseq;
        this.pmdlDocOraseq = pmdlDocOraseq;
        this.propertyChangeSupport.firePropertyChange("pmdlDocOraseq", oldPmdlDocOraseq, pmdlDocOraseq);
    }

    public Long getPmdlDocOraseq() {
        return pmdlDocOraseq;
    }

    public void setPmdlGlobalUpdateDate(Date pmdlGlobalUpdateDate) {
        Date oldPmdlGlobalUpdateDate = this.pmdlGlobalUpdateDate;
        this.pmdlGlobalUpdateDate = pmdlGlobalUpdateDate;
        this.propertyChangeSupport.firePropertyChange("pmdlGlobalUpdateDate", oldPmdlGlobalUpdateDate, pmdlGlobalUpdateDate);
    }

    public Date getPmdlGlobalUpdateDate() {
        return pmdlGlobalUpdateDate;
    }

    public void setPmdlOraseq(long pmdlOraseq) {
        long oldPmdlOraseq = this.pmdlOraseq;
        this.pmdlOraseq = pmdlOraseq;
        // Changing the key fires an event like any column, but any EntityKey built earlier by
        // generateEntity keeps the old value.
        this.propertyChangeSupport.firePropertyChange("pmdlOraseq", oldPmdlOraseq, pmdlOraseq);
    }

    public long getPmdlOraseq() {
        return pmdlOraseq;
    }

    public void setPmdlProjOraseq(long pmdlProjOraseq) {
        long oldPmdlProjOraseq = this.pmdlProjOraseq;
        this.pmdlProjOraseq = pmdlProjOraseq;
        this.propertyChangeSupport.firePropertyChange("pmdlProjOraseq", oldPmdlProjOraseq, pmdlProjOraseq);
    }

    public long getPmdlProjOraseq() {
        return pmdlProjOraseq;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
      this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
      this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Starts as a fresh empty Annotation, so getPmAnnotation returns an object even before
     * findByOraseq in the service replaces it; the response processor reads it for each downloaded
     * row.
     */
    private Annotation pmAnnotation = new Annotation();

    /**
     * Unlike the column setters, this one fires no change event.
     */
    public void setPmAnnotation(Annotation pmAnnotation) {
        this.pmAnnotation = pmAnnotation;
    }

    public Annotation getPmAnnotation() {
        return pmAnnotation;
    }

}
