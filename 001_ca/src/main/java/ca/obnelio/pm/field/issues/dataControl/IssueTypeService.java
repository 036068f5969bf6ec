/*
 * Holds the IssueType lookup rows and exposes them to pages through getIssueTypes. getSelectUrl
 * gives the server path in SELECT_URL, and getRestRequest does a blocking fetch of a url and
 * returns its text body, or null when anything fails. Unlike the severity and status services,
 * this class has no downloadLovs, so any download of these rows is started outside it.
 */
package ca.obnelio.pm.field.issues.dataControl;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.issues.record.IssueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class IssueTypeService extends Service <IssueType>{
    
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);      
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);     

    public IssueTypeService() {
        super();
    }
    
    /**
     * Returned unchanged by getSelectUrl.
     */
    public static final String SELECT_URL = "/dm/Dmissuetype/select";
    
    /**
     * Each call makes a new client from the current ApplicationManager and reads the result only
     * after client.call returns; exceptions are printed and turned into a null result.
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
        return IssueType.class;
    }
    
    public String getSelectUrl(){
        return SELECT_URL;
    }
    
    public IssueType createNewRow(){
        return new IssueType();
    }
    
    /**
     * Returns a fresh array of the current rows; its property name matches the provider key.
     */
    public IssueType[] getIssueTypes() {
        return this.getRowsArray();
    }    
    
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Reported through propertyChangeSupport, not through the provider support being swapped
        // out.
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
        // Fired on the newly passed support object, so listeners held only by the old one are not
        // told.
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
        // Equals the property name of getIssueTypes.
        return "issueTypes";
    }
    
    @Override
    public IssueType[] getRowsArray(){
        // A new array on each call, zero-length when there are no rows.
        return this.getRows().toArray(new IssueType[this.getRows().size()]);
    }
    
    @Override
    public void setRowsArray(IssueType[] rowsArray){
        // Copies the array into a new ArrayList; a null argument throws NullPointerException from
        // Arrays.asList.
        List <IssueType> isn = new ArrayList <IssueType>( Arrays.asList(rowsArray) );        
        this.setRows(isn);
    }    
    
    /**
     * Empty: no values move from newEntity to oldEntiry.
     */
    @Override
    public void updateOldFromNew(IssueType oldEntiry, IssueType newEntity){
    
    }
    
    /**
     * Empty, so nothing is marked and no exception is thrown.
     */
    @Override
    public void markRecordToSync(IssueType theEntity) throws Exception{
    
    }
    
}
