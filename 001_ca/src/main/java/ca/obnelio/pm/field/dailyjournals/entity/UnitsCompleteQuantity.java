/*
 * Holds one row of the UnitsCompleteQuantity table for the mobile entity framework. Each row has
 * three key columns (project sequence, phase code, job code) and three double quantities. The base
 * class EntityWithDefinition reads the column list, the key list and the table name through the
 * access methods. It takes the row's identity from generateEntity and its project filter from
 * accessSearchCriteriaWhereStatement. Every setter fires a property change through
 * propertyChangeSupport, so bound views see new values.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class UnitsCompleteQuantity extends EntityWithDefinition {
    private long pmutProjOraseq;
    private String pmutJobCode;
    private String pmutPhsCode;
    private double pmutProjQty;
    private double pmutObudgUnit;
    private double pmutToDateQty;
    /**
     * Transient, so Java serialization skips it. It is created per instance with this entity as
     * the event source, and every setter and listener method works through whichever object it
     * holds at call time.
     */
    transient public PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Column names returned by accessRowDefinition. Each matches a getter and setter pair below
     * with its first letter capitalised, for example PmutJobCode to getPmutJobCode.
     */
    private String [] rowDefinition = new String[]{"PmutProjOraseq","PmutJobCode","PmutPhsCode","PmutProjQty","PmutObudgUnit","PmutToDateQty"};
    /**
     * The three-column composite key. generateEntity fills its EntityKey units in this same order
     * (project sequence, then phase, then job), so keep the two in step.
     */
    private String [] primaryKeys = new String[]{"PmutProjOraseq","PmutPhsCode","PmutJobCode"};
    public UnitsCompleteQuantity() {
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

    /**
     * There are no parent sequence fields and no child services, and accessOraseq returns 0. Rows
     * are told apart only by the composite key from generateEntity.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    @Override
    public String tableName() {
        return "UnitsCompleteQuantity";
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
        // Builds a three-unit key from the current field values in primaryKeys order. For project
        // 42, phase "P1" and job "J7" the units are 42, "P1", "J7".
        EntityKey generatedKey = new EntityKey(3);
        generatedKey.setUnit(0, this.getPmutProjOraseq());
        generatedKey.setUnit(1, this.getPmutPhsCode());
        generatedKey.setUnit(2, this.getPmutJobCode());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // Swaps in a new support object and announces the swap through the new one, so the
        // argument has to be non-null. Listeners added earlier stay on the replaced object and get
        // no further events.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The filter comes from the authenticated user's default project, not from the current
        // project that WmEntity uses. For a default project of "42" the result is " WHERE
        // PmutProjOraseq  = 42", with the value inserted unquoted.
        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String sql =
            " WHERE PmutProjOraseq "+" = " +projectOraseq;
        return sql;
    }

    @Override
    public void selectChild() {
        
    }

    public void setPmutProjOraseq(long pmutProjOraseq) {
        // Each setter saves the old value, stores the new one, then fires an event named after the
        // field with both values. Listeners therefore read the updated field when notified.
        long oldPmutProjOraseq = this.pmutProjOraseq;
        this.pmutProjOraseq = pmutProjOraseq;
        propertyChangeSupport.firePropertyChange("pmutProjOraseq", oldPmutProjOraseq, pmutProjOraseq);
    }

    public long getPmutProjOraseq() {
        return pmutProjOraseq;
    }

    public void setPmutJobCode(String pmutJobCode) {
        String oldPmutJobCode = this.pmutJobCode;
        this.pmutJobCode = pmutJobCode;
        propertyChangeSupport.firePropertyChange("pmutJobCode", oldPmutJobCode, pmutJobCode);
    }

    public String getPmutJobCode() {
        return pmutJobCode;
    }

    public void setPmutPhsCode(String pmutPhsCode) {
        String oldPmutPhsCode = this.pmutPhsCode;
        this.pmutPhsCode = pmutPhsCode;
        propertyChangeSupport.firePropertyChange("pmutPhsCode", oldPmutPhsCode, pmutPhsCode);
    }

    public String getPmutPhsCode() {
        return pmutPhsCode;
    }

    public void setPmutProjQty(double pmutProjQty) {
        double oldPmutProjQty = this.pmutProjQty;
        this.pmutProjQty = pmutProjQty;
        propertyChangeSupport.firePropertyChange("pmutProjQty", oldPmutProjQty, pmutProjQty);
    }

    public double getPmutProjQty() {
        return pmutProjQty;
    }

    public void setPmutObudgUnit(double pmutObudgUnit) {
        double oldPmutObudgUnit = this.pmutObudgUnit;
        this.pmutObudgUnit = pmutObudgUnit;
        propertyChangeSupport.firePropertyChange("pmutObudgUnit", oldPmutObudgUnit, pmutObudgUnit);
    }

    public double getPmutObudgUnit() {
        return pmutObudgUnit;
    }

    public void setPmutToDateQty(double pmutToDateQty) {
        double oldPmutToDateQty = this.pmutToDateQty;
        this.pmutToDateQty = pmutToDateQty;
        propertyChangeSupport.firePropertyChange("pmutToDateQty", oldPmutToDateQty, pmutToDateQty);

    }

    public double getPmutToDateQty() {
        return pmutToDateQty;
    }

    /**
     * Returns the same object as accessPropertyChangeSupport.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Registers on the support object held at call time, so a later setPropertyChangeSupport
        // leaves this listener on the old one.
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }
}
