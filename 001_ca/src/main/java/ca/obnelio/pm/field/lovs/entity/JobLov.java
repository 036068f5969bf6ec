/*
 * Holds one job row read from JcJobByProjectView, tied to a project sequence, with job code and
 * name. The search filter takes the project sequence as text and selects only that project's rows,
 * and the key pairs the project sequence with the job code. Listener registration goes straight to
 * this object's own support instance, so the setters' events reach listeners added through
 * addPropertyChangeListener.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class JobLov extends Entity {
        
    private long pmpProjOraseq;
    private String jobCode;
    private String jobName;
    /**
     * Names only JobCode, while generateEntity keys each row on project sequence and job code
     * together.
     */
    private String[] primaryKeys = {"JobCode"};
    private String[] rowDefinition = {"PmpProjOraseq", "jobCode", "jobName"};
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
        // Rows come from JcJobByProjectView, a name that differs from the class name.
        return "JcJobByProjectView";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[]{};
    }
        
    @Override
    public long accessOraseq() {
        return 0l;
    }
    
    @Override
    public EntityKey generateEntity() {
        // E.g. project 42 and job J100 give units 42, J100, so the same job listed under two
        // projects yields two separate keys.
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, getPmpProjOraseq());
        generatedKey.setUnit(1, getJobCode());
        return generatedKey;
    }
    
    @Override
    public  void loadMoreData() {}
    
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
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
        // Criteria must be decimal digits: it is trimmed and parsed, so " 42 " gives WHERE
        // PmpProjOraseq = 42 and 007 gives 7, while non-numeric or out-of-range text throws
        // NumberFormatException; the number is rebuilt from the parse, so no quote can reach the
        // SQL.
        String oraseq = criteria == null ? null : String.valueOf(Long.parseLong(criteria.trim()));
        return " WHERE PmpProjOraseq = " + oraseq;
    }
    
    @Override
    public void selectChild() {}

    public void setPmpProjOraseq(long pmpProjOraseq) {
        long oldPmpProjOraseq = this.pmpProjOraseq;
        this.pmpProjOraseq = pmpProjOraseq;
        propertyChangeSupport.firePropertyChange("pmpProjOraseq", oldPmpProjOraseq, pmpProjOraseq);
    }

    public long getPmpProjOraseq() {
        return pmpProjOraseq;
    }

    public void setJobCode(String jobCode) {
        String oldJobCode = this.jobCode;
        this.jobCode = jobCode;
        propertyChangeSupport.firePropertyChange("jobCode", oldJobCode, jobCode);
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobName(String jobName) {
        String oldJobName = this.jobName;
        this.jobName = jobName;
        propertyChangeSupport.firePropertyChange("jobName", oldJobName, jobName);
    }

    public String getJobName() {
        return jobName;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Adds to the support object held now; if setPropertyChangeSupport replaces it later,
        // listeners added before stay on the old object and stop hearing setter events.
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Removes only from the current support object, so a listener added before a replacement
        // is not removed by this call.
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

}
