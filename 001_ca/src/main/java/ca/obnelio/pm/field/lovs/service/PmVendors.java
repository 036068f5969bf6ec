package ca.obnelio.pm.field.lovs.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.lovs.entity.PmVendor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/**
 * List provider for vendors, fetched from SELECT_URL and published under the pmVendors payload
 * key.
 */
public class PmVendors extends Service<PmVendor> {

    /** Rest API Endpoint */
    public static final String  SELECT_URL = "/pm/PmVendors/select";

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
   

    /**
     * @param providerChangeSupport to be set
     */
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event is fired through the current propertyChangeSupport field, so its listeners see
        // the old and new provider support. A null argument is stored as is.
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
        // The parameter shadows the field, so the event goes to listeners of the newly passed
        // support, not the old one. Passing null throws NullPointerException on this line.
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
        return "pmVendors";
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
    public PmVendor[] getRowsArray() {
        // A presized array is filled and returned. An empty list gives an empty array, never null.
        return getRows().toArray(new PmVendor[getRows().size()]);
    }

    /**
     * @param rowsArray to be set
     */
    @Override
    public void setRowsArray(PmVendor[] rowsArray) {
        List<PmVendor> list = new ArrayList<PmVendor>(Arrays.asList(rowsArray));
        // Arrays.asList alone would be fixed-size and backed by the caller's array. The ArrayList
        // copy avoids both. A null array throws NullPointerException.
        setRows(list);
    }

    /**
     * provides a GET request implementation
     * @param url api endpoint
     * @return rest result
     */
    @Override
    public String getRestRequest(String url) {
        // Left null when any step below fails, so callers must handle a null result.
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
            // Failures from the manager lookup, client setup or remote call are printed and
            // swallowed, and null is returned.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return row class
     */
    @Override
    public Class accessRowClass() {
        return PmVendor.class;
    }

    /**
     * @return select url
     */
    @Override
    public String getSelectUrl() {
        // Returns the shared constant, so the endpoint lives in one place.
        return SELECT_URL;
    }

    /**
     * creates a new BaseEntity object
     * @return new BaseEntity object
     */
    @Override
    public PmVendor createNewRow() {
        return new PmVendor();
    }

    /**
     * no properties are copied from the server data for this resource
     * @param oldEntiry local device entity
     * @param newEntity data sent from server
     */
    @Override
    public void updateOldFromNew(PmVendor oldEntiry, PmVendor newEntity) {
    }

    /**
     * @param theEntity marks record to sync
     * @throws Exception
     */
    @Override
    public void markRecordToSync(PmVendor theEntity) throws Exception {
        // implement mark only if the operation is by job instead of by user
    }

    /**
     * Exposes the rows as the bean property pmVendors, the same name as the provider key. Each
     * call builds a new array.
     */
    public PmVendor[] getPmVendors() {
        return getRowsArray();
    }
}
