/*
 * Holds one JcCostCode row: a project sequence, company and job codes with the job name, and a
 * cost code with its name. It reports its table, its columns and three key columns, and declares
 * no parent sequence fields, no children and a sequence of 0. generateEntity builds a key from
 * company, job and cost code in that order, and the search method matches text against cost code
 * or cost name. Setters store a value, then fire a change event through the support object held at
 * that moment.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class JcCostCode extends Entity {
    
    /**
     * Project sequence number; it comes first in rowDefinition but is neither a key column nor
     * part of the generated key.
     */
    private long pmpProjOraseq;
    private String jhpCompCode;
    private String jhpJobCode;
    private String jhpJobName;
    private String jhpCode;
    private String jhpName;
    /**
     * Company, job and cost code; generateEntity fills its three slots in this same order.
     */
    private String[] primaryKeys = {"JhpCompCode", "JhpJobCode", "JhpCode"};
    /**
     * Column names here begin with a capital letter, while the setters fire events under
     * lowercase-first names such as jhpCode.
     */
    private String[] rowDefinition =
        {"PmpProjOraseq", "JhpCompCode", "JhpJobCode", "JhpJobName", "JhpCode", "JhpName"
    };
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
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
        return new String[]{};
    }
    
    @Override
    public String tableName() {
        return "JcCostCode";
    }
    
    @Override
    public Service[] accessChildArray() {
        return new Service[]{};
    }
    
    @Override
    public long accessOraseq() {
        // A constant 0 for every row, whatever pmpProjOraseq holds.
        return 0l;
    }
    
    @Override
    public EntityKey generateEntity() {
        // E.g. company 01, job J100 and cost code 200 give units 01, J100, 200 in slots 0 to 2.
        EntityKey generatedKey = new EntityKey(3);
        generatedKey.setUnit(0, getJhpCompCode());
        generatedKey.setUnit(1, getJhpJobCode());
        generatedKey.setUnit(2, getJhpCode());
        return generatedKey;
    }
    
    @Override
    public  void loadMoreData() {}
    
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The event goes out on the new support object, so listeners held only by the old one miss
        // it; a null argument throws NullPointerException here.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }
    
    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // Double single quotes so the search text stays inside the SQL literal
        String escaped = criteria == null ? null : criteria.replace("'", "''");
        // E.g. criteria 10 gives WHERE JhpCode LIKE '%10%' OR JhpName LIKE '%10%'; doubled quotes
        // keep a quote in the text inside each literal, while % and _ still work as wildcards.
        return " WHERE JhpCode LIKE '%" + escaped + "%' OR JhpName LIKE '%" + escaped + "%'";
    }
    
    @Override
    public void selectChild() {}

    public void setPmpProjOraseq(long pmpProjOraseq) {
        long oldPmpProjOraseq = this.pmpProjOraseq;
        this.pmpProjOraseq = pmpProjOraseq;
        // The project sequence is a primitive long, so it reads 0 until this setter runs.
        propertyChangeSupport.firePropertyChange("pmpProjOraseq", oldPmpProjOraseq, pmpProjOraseq);
    }

    public long getPmpProjOraseq() {
        return pmpProjOraseq;
    }

    public void setJhpCompCode(String jhpCompCode) {
        String oldJhpCompCode = this.jhpCompCode;
        this.jhpCompCode = jhpCompCode;
        propertyChangeSupport.firePropertyChange("jhpCompCode", oldJhpCompCode, jhpCompCode);
    }

    public String getJhpCompCode() {
        return jhpCompCode;
    }

    public void setJhpJobCode(String jhpJobCode) {
        String oldJhpJobCode = this.jhpJobCode;
        this.jhpJobCode = jhpJobCode;
        propertyChangeSupport.firePropertyChange("jhpJobCode", oldJhpJobCode, jhpJobCode);
    }

    public String getJhpJobCode() {
        return jhpJobCode;
    }

    public void setJhpJobName(String jhpJobName) {
        String oldJhpJobName = this.jhpJobName;
        this.jhpJobName = jhpJobName;
        propertyChangeSupport.firePropertyChange("jhpJobName", oldJhpJobName, jhpJobName);
    }

    public String getJhpJobName() {
        return jhpJobName;
    }

    public void setJhpCode(String jhpCode) {
        String oldJhpCode = this.jhpCode;
        this.jhpCode = jhpCode;
        propertyChangeSupport.firePropertyChange("jhpCode", oldJhpCode, jhpCode);
    }

    public String getJhpCode() {
        return jhpCode;
    }

    public void setJhpName(String jhpName) {
        String oldJhpName = this.jhpName;
        this.jhpName = jhpName;
        propertyChangeSupport.firePropertyChange("jhpName", oldJhpName, jhpName);
    }

    public String getJhpName() {
        return jhpName;
    }
}
