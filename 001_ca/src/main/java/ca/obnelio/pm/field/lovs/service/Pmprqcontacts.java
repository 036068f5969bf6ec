package ca.obnelio.pm.field.lovs.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.lovs.entity.Pmprqcontact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/**
 * List provider for contacts for RFQs. Its payload key is rfqContactLov, not a name derived from
 * the class, and its endpoint selects contacts from Pmprojectcontact.
 */
public class Pmprqcontacts extends Service<Pmprqcontact> {

    /**Rest API endpoint to query contacts*/
    public static final String SELECT_URL = "/pm/Pmprojectcontact/selectContactsForRfq";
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
        // the provider support being replaced. A null argument is stored as is.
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
        // The parameter shadows the field, so the event goes out through the new support, not the
        // old one. A null argument throws NullPointerException.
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
        // This key does not follow the class name. It matches the bean property rfqContactLov
        // exposed by getRfqContactLov below.
        return "rfqContactLov";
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
    public Pmprqcontact[] getRowsArray() {
        // Returns a new array each time. An empty row list gives an empty array.
        return getRows().toArray(new Pmprqcontact[getRows().size()]);
    }

    /**
     * @param rowsArray to be set
     */
    @Override
    public void setRowsArray(Pmprqcontact[] rowsArray) {
        List<Pmprqcontact> list = new ArrayList<Pmprqcontact>(Arrays.asList(rowsArray));
        // The ArrayList copy makes the rows resizable and independent of the caller's array. A
        // null array throws NullPointerException.
        setRows(list);
    }

    /**
     * provides a GET request implementation
     * @param url api endpoint
     * @return rest result
     */
    @Override
    public String getRestRequest(String url) {
        // Null unless the remote call completes, so callers must handle a null result.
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
            // Failures are printed and swallowed. The caller sees only the null result.
            e.printStackTrace();
        }

        return result;
        
    }

    /**
     * @return row class
     */
    @Override
    public Class accessRowClass() {
        return Pmprqcontact.class;
    }

    /**
     * @return select url
     */
    @Override
    public String getSelectUrl() {
        return SELECT_URL;
    }

    /**
     * creates a new BaseEntity object
     * @return new BaseEntity object
     */
    @Override
    public Pmprqcontact createNewRow() {
        return new Pmprqcontact();
    }

    /**
     * @return contact lov array
     */
    public Pmprqcontact[] getRfqContactLov() {
        // Exposes the rows as the bean property rfqContactLov, the same name as the provider key.
        // Each call builds a new array.
        return getRowsArray();
    }

    /**
     * no properties are copied from the server data for this resource
     * @param oldEntiry local device entity
     * @param newEntity data sent from server
     */
    @Override
    public void updateOldFromNew(Pmprqcontact oldEntiry, Pmprqcontact newEntity) {
    }

    /**
     * @param theEntity marks record to sync
     * @throws Exception
     */
    @Override
    public void markRecordToSync(Pmprqcontact theEntity) throws Exception {
        // implement mark only if the operation is by job instead of by user
    }
}
