/*
 * Holds one PciJob row with job code, name, company, control code, status and cost flag. It
 * reports its table, its columns and a two-column key, with no parent sequence fields, no children
 * and a sequence of 0, and generateEntity keys a row on company code, then job code. The search
 * filter matches one company code exactly, and each setter fires a change event after storing its
 * value.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PciJob extends Entity{
   
    private String jobCode;
    private String jobName;
    private String jobCompCode;
    private String jobCtrlCode;
    private String jobStatusCode;
    private String jobCostFlag;
    /**
     * Transient, so Java serialization skips it; setters fire through whichever instance it holds
     * at that moment.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Lists job first and company second, while generateEntity puts the company code in slot 0 and
     * the job code in slot 1.
     */
    private String[] primaryKeys = {"JobCode", "JobCompCode"};
    /**
     * The status and cost-flag columns are spelled with a lowercase first letter, unlike the other
     * four.
     */
    private String[] rowDefinition = {"JobCode","JobName","JobCompCode","JobCtrlCode", "jobStatusCode", "jobCostFlag"};
    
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
        return "PciJob";
    }
    
    @Override
    public Service[] accessChildArray() {
        return new Service[]{};
    }
        
    @Override
    public long accessOraseq() {
        // A constant 0 for every row.
        return 0l;
    }
    
    @Override
    public EntityKey generateEntity() {
        // E.g. company 01 and job J100 give units 01, J100.
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, getJobCompCode());
        generatedKey.setUnit(1, getJobCode());
        return generatedKey;
    }
      
    @Override
    public  void loadMoreData() {}
     
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The event is fired on the new support object; a null argument throws
        // NullPointerException here.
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
        // Double single quotes so the company code stays inside the SQL literal
        String escaped = criteria == null ? null : criteria.replace("'", "''");
        // Criteria is treated as a company code and compared with =, not LIKE; e.g. 01 gives WHERE
        // jobCompCode='01' followed by a trailing space.
        return " WHERE jobCompCode='" + escaped + "' ";
    }
    
    @Override
    public void selectChild() {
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

    public void setJobCompCode(String jobCompCode) {
        String oldJobCompCode = this.jobCompCode;
        this.jobCompCode = jobCompCode;
        propertyChangeSupport.firePropertyChange("jobCompCode", oldJobCompCode, jobCompCode);
    }

    public String getJobCompCode() {
        return jobCompCode;
    }

    public void setJobCtrlCode(String jobCtrlCode) {
        String oldJobCtrlCode = this.jobCtrlCode;
        this.jobCtrlCode = jobCtrlCode;
        propertyChangeSupport.firePropertyChange("jobCtrlCode", oldJobCtrlCode, jobCtrlCode);
    }

    public String getJobCtrlCode() {
        return jobCtrlCode;
    }

    public void setJobStatusCode(String jobStatusCode) {
        String oldJobStatusCode = this.jobStatusCode;
        this.jobStatusCode = jobStatusCode;
        propertyChangeSupport.firePropertyChange("jobStatusCode", oldJobStatusCode, jobStatusCode);
    }

    public String getJobStatusCode() {
        return jobStatusCode;
    }

    public void setJobCostFlag(String jobCostFlag) {
        String oldJobCostFlag = this.jobCostFlag;
        this.jobCostFlag = jobCostFlag;
        propertyChangeSupport.firePropertyChange("jobCostFlag", oldJobCostFlag, jobCostFlag);
    }

    public String getJobCostFlag() {
        return jobCostFlag;
    }
}
