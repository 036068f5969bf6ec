package ca.obnelio.pm.field.lovs.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.lovs.entity.Pmprojpartner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/**
 * List provider for project partners, fetched from SELECT_URL and published under the
 * pmprojpartners payload key. The key is all lower case, like the class name.
 */
public class Pmprojpartners  extends Service<Pmprojpartner> {

    /** Rest API End point*/
    public static final String  SELECT_URL = "/pm/Pmprojpartner/select";

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
   

    /**
     * @param providerChangeSupport to be set
     */
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event is fired through the current propertyChangeSupport field, so its listeners
        // learn of the new provider support. Null is accepted without a check.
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
        // The parameter shadows the field, so this event is fired through the newly set support,
        // not the old one. A null argument throws NullPointerException.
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
        return "pmprojpartners";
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
    public Pmprojpartner[] getRowsArray() {
        // A new array is built each call. Zero rows yields a zero-length array rather than null.
        return getRows().toArray(new Pmprojpartner[getRows().size()]);
    }

    /**
     * @param rowsArray to be set
     */
    @Override
    public void setRowsArray(Pmprojpartner[] rowsArray) {
        List<Pmprojpartner> list = new ArrayList<Pmprojpartner>(Arrays.asList(rowsArray));
        // The ArrayList copy makes the rows resizable and stops later list changes from writing
        // into the caller's array. A null array throws NullPointerException.
        setRows(list);
    }

    /**
     * provides a GET request implementation
     * @param url api endpoint
     * @return rest result
     */
    @Override
    public String getRestRequest(String url) {
        // Remains null if any step below throws, so callers must treat null as no data.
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
            // Exceptions from the lookup, client or remote call are only printed. The method then
            // returns null instead of throwing.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return row class
     */
    @Override
    public Class accessRowClass() {
        return Pmprojpartner.class;
    }

    /**
     * @return select url
     */
    @Override
    public String getSelectUrl() {
        // The endpoint text lives only in SELECT_URL.
        return SELECT_URL;
    }

    /**
     * creates a new BaseEntity object
     * @return new BaseEntity object
     */
    @Override
    public Pmprojpartner createNewRow() {
        return new Pmprojpartner();
    }

    /**
     * no properties are copied from the server data for this resource
     * @param oldEntiry local device entity
     * @param newEntity data sent from server
     */
    @Override
    public void updateOldFromNew(Pmprojpartner oldEntiry, Pmprojpartner newEntity) {
    }

    /**
     * @param theEntity marks record to sync
     * @throws Exception
     */
    @Override
    public void markRecordToSync(Pmprojpartner theEntity) throws Exception {
        // implement mark only if the operation is by job instead of by user
    }

    /**
     * @return rows array
     */
    public Pmprojpartner[] getPmprojpartners() {
        // Exposes the rows as the bean property pmprojpartners, the same name as the provider key.
        // Every call returns a fresh array.
        return getRowsArray();
    }
}
