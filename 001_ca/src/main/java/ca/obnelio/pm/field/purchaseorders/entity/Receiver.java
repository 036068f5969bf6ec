/*
 * Holds one receiver record of three strings (employee code, employee name and company code) as a
 * bean whose setters fire property change events through one shared support instance. The
 * framework hooks list the three columns but report no primary key names, a null table name, a
 * null search clause, no children and a constant sequence of 0. generateEntity builds its key from
 * all three fields, in company code, employee code, employee name order.
 */
package ca.obnelio.pm.field.purchaseorders.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Receiver extends EntityWithDefinition {
    private String empcode;
    private String empname;
    private String compCode;
    /**
     * Column names in field order, each with its first letter capitalised; the key built by
     * generateEntity uses a different order.
     */
    private String[] rowDefinition =
    { "Empcode", "Empname", "CompCode" };

    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        // Empty, even though generateEntity builds a three-unit key, so these names do not
        // describe that key.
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
        return 0L;
    }

    @Override
    public EntityKey generateEntity() {
        // Units go company code, then employee code, then name. For example, company "A1", code
        // "E7" and name "N" give ("A1", "E7", "N"). A field that was never set is passed on as a
        // null unit.
        EntityKey generatedKey = new EntityKey(3);
        generatedKey.setUnit(0, getCompCode());
        generatedKey.setUnit(1, getEmpcode());
        generatedKey.setUnit(2, getEmpname());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fires on the new instance after the field is replaced, so listeners on the old instance
        // miss the event. A null argument throws NullPointerException, with the field already
        // replaced.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String param) {
        // Returns null for any parameter, so no search clause is built for this entity.
        return null;
    }

    @Override
    public void selectChild() {
    }

    /**
     * Each setter stores the value first and then fires with its lowercase field name, so a
     * listener sees the new value already in place.
     */
    public void setEmpcode(String empcode) {
        String oldEmpcode = this.empcode;
        this.empcode = empcode;
        propertyChangeSupport.firePropertyChange("empcode", oldEmpcode,
                                                 empcode);
    }

    public String getEmpcode() {
        return empcode;
    }

    public void setEmpname(String empname) {
        String oldEmpname = this.empname;
        this.empname = empname;
        propertyChangeSupport.firePropertyChange("empname", oldEmpname,
                                                 empname);
    }

    public String getEmpname() {
        return empname;
    }

    public void setCompCode(String compCode) {
        String oldCompCode = this.compCode;
        this.compCode = compCode;
        propertyChangeSupport.firePropertyChange("compCode", oldCompCode,
                                                 compCode);
    }

    public String getCompCode() {
        return compCode;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Registers on the current support instance. Unlike ReceiptDetail, this class has no
        // getPropertyChangeSupport, so accessPropertyChangeSupport is the way to reach that
        // instance.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

}
