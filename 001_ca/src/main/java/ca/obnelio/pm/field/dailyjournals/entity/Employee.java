/*
 * Describes one employee row for the EntityWithDefinition base, keyed by a single sequence value
 * that both generateEntity and accessOraseq expose. rowDefinition lists eight column names for the
 * Employees table, and each setter fires a change event named after its field.
 * accessSearchCriteriaWhereStatement limits rows to the project sequence from the application
 * manager and matches the search text against employee number or first name. getEmpName joins the
 * first and last names.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Employee extends EntityWithDefinition {
    private long empOraseq;
    private String empCompCode;
    private String empNo;
    private String empFirstName;
    private String empLastName;
    private Timestamp empIuUpdateDate;
    private Timestamp empIuCreateDate;
    private long empProjOraseq;
    /**
     * Private here and reached through getPropertyChangeSupport, accessPropertyChangeSupport and
     * two setters that both replace it.
     */
    private PropertyChangeSupport propertyChangeSupport=new PropertyChangeSupport(this);
    
    private String[] rowDefinition=new String[]{"EmpOraseq", "EmpCompCode", "EmpNo", "EmpFirstName", "EmpLastName",
                                                "EmpIuUpdateDate", "EmpIuCreateDate","EmpProjOraseq"};
    /**
     * Single key column; generateEntity builds a one-unit key from the same value.
     */
    private String[] primaryKeys=new String[]{"EmpOraseq"};
    public Employee() {
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    public String tableName() {
        // The returned name Employees is plural, unlike the class name.
        return "Employees";
    }

    public Service[] accessChildArray() {
        return new Service[0];
    }

    /**
     * Returns the real sequence value, unlike DmActivity, which returns 0.
     */
    public long accessOraseq() {
        return getEmpOraseq();
    }

    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getEmpOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * The event fires on the new object; a null argument throws NullPointerException only after
     * the field is set.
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
     * Example: project 7 and criteria 10 give " WHERE EmpProjOraseq = 7 AND  ( EmpNo LIKE '%10%'
     * OR EmpFirstName LIKE '%10%')". There is no ORDER BY, and last names are not searched.
     */
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Read fresh on each call, so the filter follows the project that is current at query
        // time.
        long projOraseq=Long.valueOf(ApplicationManager.getCurrentApplicationManager().getProjectOraseq());
        // Escape single quotes so the criteria stays inside the SQL string literal
        String safeCriteria = criteria == null ? null : criteria.replace("'", "''");
        String where=" WHERE EmpProjOraseq = "+projOraseq+" AND ";
        where+=" ( EmpNo LIKE '%"+safeCriteria+"%' OR EmpFirstName LIKE '%"+safeCriteria+"%')";        
        return where;
    }

    public void selectChild() {
    }

    public void setEmpOraseq(long empOraseq) {
        long oldEmpOraseq = this.empOraseq;
        this.empOraseq = empOraseq;
        propertyChangeSupport.firePropertyChange("empOraseq", oldEmpOraseq, empOraseq);
    }

    public long getEmpOraseq() {
        return empOraseq;
    }

    public void setEmpCompCode(String empCompCode) {
        String oldEmpCompCode = this.empCompCode;
        this.empCompCode = empCompCode;
        propertyChangeSupport.firePropertyChange("empCompCode", oldEmpCompCode, empCompCode);
    }

    public String getEmpCompCode() {
        return empCompCode;
    }

    public void setEmpNo(String empNo) {
        String oldEmpNo = this.empNo;
        this.empNo = empNo;
        propertyChangeSupport.firePropertyChange("empNo", oldEmpNo, empNo);
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpFirstName(String empFirstName) {
        String oldEmpFirstName = this.empFirstName;
        this.empFirstName = empFirstName;
        propertyChangeSupport.firePropertyChange("empFirstName", oldEmpFirstName, empFirstName);
    }

    public String getEmpFirstName() {
        return empFirstName;
    }

    public void setEmpLastName(String empLastName) {
        String oldEmpLastName = this.empLastName;
        this.empLastName = empLastName;
        propertyChangeSupport.firePropertyChange("empLastName", oldEmpLastName, empLastName);
    }

    public String getEmpLastName() {
        return empLastName;
    }

    public void setEmpIuUpdateDate(Timestamp empIuUpdateDate) {
        Timestamp oldEmpIuUpdateDate = this.empIuUpdateDate;
        this.empIuUpdateDate = empIuUpdateDate;
        propertyChangeSupport.firePropertyChange("empIuUpdateDate", oldEmpIuUpdateDate, empIuUpdateDate);
    }

    public Timestamp getEmpIuUpdateDate() {
        return empIuUpdateDate;
    }

    public void setEmpIuCreateDate(Timestamp empIuCreateDate) {
        Timestamp oldEmpIuCreateDate = this.empIuCreateDate;
        this.empIuCreateDate = empIuCreateDate;
        propertyChangeSupport.firePropertyChange("empIuCreateDate", oldEmpIuCreateDate, empIuCreateDate);
    }

    public Timestamp getEmpIuCreateDate() {
        return empIuCreateDate;
    }

    /**
     * Replaces the same field as setPropertyChangeSupport but fires under the name
     * propertyChangeSupport1.
     */
    public void setPropertyChangeSupport1(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport1 = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport1", oldPropertyChangeSupport1, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    /**
     * Joins the names with one space, so Ann and Lee give "Ann Lee". A null part shows up as the
     * text null.
     */
    public String getEmpName(){
        return getEmpFirstName()+" "+getEmpLastName();
    }
    /**
     * This is the column that accessSearchCriteriaWhereStatement filters on.
     */
    public void setEmpProjOraseq(long empProjOraseq) {
        long oldEmpProjOraseq = this.empProjOraseq;
        this.empProjOraseq = empProjOraseq;
        propertyChangeSupport.firePropertyChange("empProjOraseq", oldEmpProjOraseq, empProjOraseq);
    }

    public long getEmpProjOraseq() {
        return empProjOraseq;
    }
}
