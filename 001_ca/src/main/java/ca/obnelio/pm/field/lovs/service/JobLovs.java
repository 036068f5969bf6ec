package ca.obnelio.pm.field.lovs.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.lovs.entity.JobLov;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/**
 * List provider for JobLov rows with no remote source. Both the select URL and the GET result are
 * null.
 */
public class JobLovs  extends Service<JobLov> {

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
   

    /**
     * @param providerChangeSupport to be set
     */
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event is fired through the current propertyChangeSupport field, so its listeners are
        // told of the new provider support. Null is stored without a check.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    /**
     * @return providerChangeSupport
     */
    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    /**
     * @param propertyChangeSupport to be set
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The parameter shadows the field, so the event is sent through the new support object,
        // not the replaced one. A null argument throws NullPointerException.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    /**
     * @return propertyChangeSupport
     */
    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Key name in the app-payload.json of the provider key mapped to this resource object
     * @return provider key name
     */
    @Override
    public String accessProviderKeyName() {
        return "jobLovs";
    }

    /**
     * Nothing to refresh for this resource
     */
    @Override
    public void pullToRefresh() {
    }

    /**
     * @return rows array
     */
    @Override
    public JobLov[] getRowsArray() {
        // Returns a new array each call. No rows gives a zero-length array.
        return getRows().toArray(new JobLov[getRows().size()]);
    }

    /**
     * @param rowsArray to be set
     */
    @Override
    public void setRowsArray(JobLov[] rowsArray) {
        List<JobLov> list = new ArrayList<JobLov>(Arrays.asList(rowsArray));
        // Copying into an ArrayList makes the rows resizable and independent of the caller's
        // array. Null elements are kept, and a null array throws NullPointerException.
        setRows(list);
    }

    /**
     * provides a GET request implementation
     * @param url api endpoint
     * @return rest result
     */
    @Override
    public String getRestRequest(String url){
        // IMPLEMENT GET REST REQUEST
        return null;
    }

    /**
     * @return row class
     */
    @Override
    public Class accessRowClass() {
        return JobLov.class;
    }

    /**
     * @return null
     */
    @Override
    public String getSelectUrl() {
        // Null, matching the GET result, so this resource has no server endpoint.
        return null;
    }

    /**
     * creates a new BaseEntity object
     * @return new BaseEntity object
     */
    @Override
    public JobLov createNewRow() {
        return new JobLov();
    }

    /**
     * no properties are copied from the server data for this resource
     * @param oldEntiry local device entity
     * @param newEntity data sent from server
     */
    @Override
    public void updateOldFromNew(JobLov oldEntiry, JobLov newEntity) {
    }

    /**
     * @param theEntity marks record to sync
     * @throws Exception
     */
    @Override
    public void markRecordToSync(JobLov theEntity) throws Exception {
        // implement mark only if the operation is by job instead of by user
    }
}
