package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class JcJob extends Entity{
        
    /**
     * Fields start with a capital letter, but the setters fire events under lowercase-first names;
     * e.g. setJobCode fires jobCode.
     */
    private String JobCode;
    private String JobName;
    private String JobCompCode;
    private String JobCtrlCode;
    private String JobStatusCode;
    private String JobCostFlag;
    
    private String[] rowDefinition =
        {"JobCode", "JobName", "JobCompCode", "JobCtrlCode", "JobStatusCode", "JobCostFlag"
    };
    /**
     * Single key column; generateEntity builds a matching one-unit key from the job code.
     */
    private String[] primaryKeys = {"JobCode"};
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
        return "JcJob";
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
        // One slot holding only the job code; e.g. job J100 gives the key J100.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getJobCode());
        return generatedKey;
    }
    
    @Override
    public  void loadMoreData(){}
    
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // Listeners still registered on the replaced support object miss this event and all later
        // setter events; a null argument throws NullPointerException.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }
    
    @Override
    public PropertyChangeSupport accessPropertyChangeSupport(){
        return propertyChangeSupport;
    }
    
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The company comes from the signed-in user, so the rows found depend on who is logged in;
        // the criteria argument is never read.
        String compcode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCompanyCode();
        // Quotes are doubled only when a company code exists; e.g. 0'1 becomes 0''1 inside the
        // literal.
        if (compcode != null) {
            compcode = compcode.replace("'", "''");
        }
        // E.g. company 01 gives WHERE JobCompCode='01' AND JobStatusCode IN ('P', 'I') AND
        // JobCostFlag ='Y', so only jobs in that company with one of those two statuses and cost
        // flag Y are kept.
        return " WHERE JobCompCode='" + compcode + "' AND JobStatusCode IN ('P', 'I') AND JobCostFlag ='Y'";
    }
    
    @Override
    public void selectChild(){
        
    }

    public void setJobCode(String JobCode) {
        String oldJobCode = this.JobCode;
        this.JobCode = JobCode;
        // The event name is jobCode, lowercase first, unlike the JobCode field.
        propertyChangeSupport.firePropertyChange("jobCode", oldJobCode, JobCode);
    }

    public String getJobCode() {
        return JobCode;
    }

    public void setJobName(String JobName) {
        String oldJobName = this.JobName;
        this.JobName = JobName;
        propertyChangeSupport.firePropertyChange("jobName", oldJobName, JobName);
    }

    public String getJobName() {
        return JobName;
    }

    public void setJobCompCode(String JobCompCode) {
        String oldJobCompCode = this.JobCompCode;
        this.JobCompCode = JobCompCode;
        propertyChangeSupport.firePropertyChange("jobCompCode", oldJobCompCode, JobCompCode);
    }

    public String getJobCompCode() {
        return JobCompCode;
    }

    public void setJobCtrlCode(String JobCtrlCode) {
        String oldJobCtrlCode = this.JobCtrlCode;
        this.JobCtrlCode = JobCtrlCode;
        propertyChangeSupport.firePropertyChange("jobCtrlCode", oldJobCtrlCode, JobCtrlCode);
    }

    public String getJobCtrlCode() {
        return JobCtrlCode;
    }

    public void setJobStatusCode(String JobStatusCode) {
        String oldJobStatusCode = this.JobStatusCode;
        this.JobStatusCode = JobStatusCode;
        propertyChangeSupport.firePropertyChange("jobStatusCode", oldJobStatusCode, JobStatusCode);
    }

    public String getJobStatusCode() {
        return JobStatusCode;
    }

    public void setJobCostFlag(String JobCostFlag) {
        String oldJobCostFlag = this.JobCostFlag;
        this.JobCostFlag = JobCostFlag;
        propertyChangeSupport.firePropertyChange("jobCostFlag", oldJobCostFlag, JobCostFlag);
    }

    public String getJobCostFlag() {
        return JobCostFlag;
    }
}
