/*
 * Holds the IssueSeverity lookup rows, downloaded from the server path in SELECT_URL. downloadLovs
 * calls the inherited downloadRecord, then waits for insertOrReplaceRows to finish writing the
 * rows locally. getRestRequest does a blocking fetch of a given url and returns the body as a
 * string. getIssueServerityRecord hands the rows to pages, and the two change-support fields hold
 * the listeners for property and provider updates.
 */
package ca.obnelio.pm.field.issues.dataControl;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.issues.record.IssueSeverity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class IssueSeverityService extends Service <IssueSeverity>{
    
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);      
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);     

    public IssueSeverityService() {
        super();
    }
    
     /**
      * Returned unchanged by getSelectUrl.
      */
     public static final String SELECT_URL = "/dm/Dmissuepriority/select";

        
    /**
     * Builds a new client from the current ApplicationManager on every call and reads the result
     * only after client.call returns; any exception prints its stack trace and yields null, so
     * callers must handle null.
     */
    public String getRestRequest(String url){
        try {
            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager(); 
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
            GetStringRestWebService getStringService = new GetStringRestWebService(url);
            client.call(getStringService);
            return getStringService.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Runs the download first, then the local write, in that order, so the write stores the rows
     * just fetched.
     */
    public void downloadLovs(){
        try{
            downloadRecord();
            Future f;
            // Blocks until the local write completes when a future is returned; a null future
            // skips the wait.
            f =  this.insertOrReplaceRows();
             if(f != null){
                 f.get();
             }
        }catch (Exception e) {
            e.printStackTrace();
        }        
    }
    
    public Class accessRowClass(){
        return IssueSeverity.class;
    }
       
    public String getSelectUrl(){
        return SELECT_URL;
    }
    
    public IssueSeverity createNewRow(){
        return new IssueSeverity();
    }
    
    /**
     * Returns a fresh array of the current rows.
     */
    public IssueSeverity[] getIssueServerityRecord() {
        return this.getRowsArray();
    }
    
    
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Announced through propertyChangeSupport, not through the provider support being
        // replaced.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }
    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }
    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fires on the newly supplied support object, so listeners registered only on the old one
        // are not told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
  
    /**
     * Does nothing for this list.
     */
    @Override
    public void pullToRefresh(){        
    }
    
    @Override
    public String accessProviderKeyName(){
        // Equals the property name of getIssueServerityRecord, spelling included.
        return "issueServerityRecord";
    }
    
    @Override
    public IssueSeverity[] getRowsArray(){
        // New array on each call, zero-length when there are no rows.
        return this.getRows().toArray(new IssueSeverity[this.getRows().size()]);
    }
    
    @Override
    public void setRowsArray(IssueSeverity[] rowsArray){
        // Copies into a new ArrayList; a null array throws NullPointerException from
        // Arrays.asList.
        List <IssueSeverity> isn = new ArrayList <IssueSeverity>( Arrays.asList(rowsArray) );        
        this.setRows(isn);
    }    
    
    /**
     * Empty: an existing row takes nothing from a new one here.
     */
    @Override
    public void updateOldFromNew(IssueSeverity oldEntiry, IssueSeverity newEntity){
    
    }
    
    /**
     * Empty, so nothing is marked and no exception is thrown.
     */
    @Override
    public void markRecordToSync(IssueSeverity theEntity) throws Exception{
    
    }
    
}
