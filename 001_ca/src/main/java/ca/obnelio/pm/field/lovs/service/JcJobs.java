package ca.obnelio.pm.field.lovs.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.lovs.entity.JcJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/**
 * List provider for jobs queried by user. Rows are fetched from SELECT_URL and published under the
 * jcJobs payload key.
 */
public class JcJobs extends Service<JcJob> {

    /** Rest API Endpoint to query jobs by user */
    public static final String  SELECT_URL = "/jc/JcJobByUser/select";

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
   

    /**
     * @param providerChangeSupport to be set
     */
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event is fired through the current propertyChangeSupport field, so its existing
        // listeners see the swap. A null argument is accepted and stored.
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
        // The parameter shadows the field, so the event goes out through the newly passed support,
        // not the old one. A null argument throws NullPointerException here.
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
        return "jcJobs";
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
    public JcJob[] getRowsArray() {
        // Builds a fresh array on every call. An empty row list yields an empty array rather than
        // null.
        return getRows().toArray(new JcJob[getRows().size()]);
    }

    /**
     * @param rowsArray to be set
     */
    @Override
    public void setRowsArray(JcJob[] rowsArray) {
        // The ArrayList copy detaches the rows from the caller's array and makes the list
        // resizable, which a plain Arrays.asList view is not. A null array throws
        // NullPointerException.
        List<JcJob> list = new ArrayList<JcJob>(Arrays.asList(rowsArray));
        setRows(list);
    }

    /**
     * provides a GET request implementation
     * @param url api endpoint
     * @return rest result
     */
    @Override
    public String getRestRequest(String url) {
        // Stays null if any step below throws, so callers must treat null as no data.
        String result = null;
        try {
            //Get application manager for the current running application
            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            //Create a client to execute the remote service calls on
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
            //Create GetStringRestWebService to execute the call to a remote Rest endpoint which returns a string which can be converted to JsonArray/JsonObject or Map
            GetStringRestWebService getStringService = new GetStringRestWebService(url);
            
            //Execute remote call
            client.call(getStringService);
            
            //Retrieve result
            result = getStringService.getResult();

        }
        catch (Exception e) {
            // Every failure, from the ApplicationManager lookup to the remote call, is only
            // printed here. The method returns null instead of propagating the exception.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return row class
     */
    @Override
    public Class accessRowClass() {
        return JcJob.class;
    }

    /**
     * @return select url
     */
    @Override
    public String getSelectUrl() {
        // The endpoint is defined only in SELECT_URL, so changing it means editing that constant.
        return SELECT_URL;
    }

    /**
     * creates a new BaseEntity object
     * @return new BaseEntity object
     */
    @Override
    public JcJob createNewRow() {
        return new JcJob();
    }

    /**
     * no properties are copied from the server data for this resource
     * @param oldEntiry local device entity
     * @param newEntity data sent from server
     */
    @Override
    public void updateOldFromNew(JcJob oldEntiry, JcJob newEntity) {
    }

    /**
     * @param theEntity marks record to sync
     * @throws Exception
     */
    @Override
    public void markRecordToSync(JcJob theEntity) throws Exception {
        // implement mark only if the operation is by job instead of by user
    }
}
