/*
 * Holds the IssueStatus lookup rows, downloaded from the server path in SELECT_URL. downloadLovs
 * calls the inherited downloadRecord and then waits until insertOrReplaceRows has written the rows
 * locally. getRestRequest does a blocking fetch of a url and returns the text body, or null on
 * failure. getIssueStatusRecord gives pages the current rows, and the change-support fields keep
 * the property and provider listeners.
 */
package ca.obnelio.pm.field.issues.dataControl;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.issues.record.IssueStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class IssueStatusService extends Service <IssueStatus>{
    
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);      
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);     

    public IssueStatusService() {
        super();
    }
    
    /**
     * Returned as is by getSelectUrl.
     */
    public static final String SELECT_URL = "/dm/Dmissuestatus/select";
    
    /**
     * Builds a new array from the rows on each call; its name matches the provider key.
     */
    public IssueStatus[] getIssueStatusRecord() {
        return this.getRowsArray();
    }
    
    /**
     * Downloads first and writes locally second, so the write covers the rows just fetched.
     */
    public void downloadLovs(){
        try{
            downloadRecord();
            Future f;
            // When a future comes back, the call blocks until the local write is done; a null
            // future means no wait.
            f =  this.insertOrReplaceRows();
             if(f != null){
                 f.get();
             }
        }catch (Exception e) {
            e.printStackTrace();
        }        
    }

    /**
     * Makes a new client from the current ApplicationManager per call and reads the result only
     * after client.call returns; any exception is printed and null is returned instead.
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
    
    public Class accessRowClass(){
        return IssueStatus.class;
    }
    
    public String getSelectUrl(){
        return SELECT_URL;
    }
    
    public IssueStatus createNewRow(){
        return new IssueStatus();
    }
    
    
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Reported through propertyChangeSupport rather than the provider support being swapped.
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
        // The event goes out on the new support object, so listeners kept only on the old one miss
        // it.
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
        // Same text as the property name of getIssueStatusRecord.
        return "issueStatusRecord";
    }
    
    @Override
    public IssueStatus[] getRowsArray(){
        // A new array sized to the rows on each call; empty rows give a zero-length array.
        return this.getRows().toArray(new IssueStatus[this.getRows().size()]);
    }
    
    @Override
    public void setRowsArray(IssueStatus[] rowsArray){
        // Copies into a new ArrayList; passing null throws NullPointerException from
        // Arrays.asList.
        List <IssueStatus> isn = new ArrayList <IssueStatus>( Arrays.asList(rowsArray) );        
        this.setRows(isn);
    }    
    
    /**
     * Empty: nothing is copied from newEntity into oldEntiry.
     */
    @Override
    public void updateOldFromNew(IssueStatus oldEntiry, IssueStatus newEntity){
    
    }
    
    /**
     * Empty, so nothing is marked and no exception is raised.
     */
    @Override
    public void markRecordToSync(IssueStatus theEntity) throws Exception{
    
    }
    
}
