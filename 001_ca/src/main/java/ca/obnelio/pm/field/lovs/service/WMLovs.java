package ca.obnelio.pm.field.lovs.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.lovs.entity.WMLov;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/**
 * List provider for WMLov rows with no remote source. The select URL and the GET result are both
 * null.
 */
public class WMLovs  extends Service<WMLov> {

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
        // hear of the new provider support. Null is stored as is.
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
        // The parameter shadows the field, so listeners on the new support get the event, not
        // those on the old one. Passing null throws NullPointerException.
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
        return "wmLovs";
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
    public WMLov[] getRowsArray() {
        // Returns a new array each time. An empty list yields an empty array, never null.
        return getRows().toArray(new WMLov[getRows().size()]);
    }

    /**
     * @param rowsArray to be set
     */
    @Override
    public void setRowsArray(WMLov[] rowsArray) {
        List<WMLov> list = new ArrayList<WMLov>(Arrays.asList(rowsArray));
        // Arrays.asList is fixed-size and backed by the caller's array. The ArrayList copy removes
        // both limits. A null array throws NullPointerException.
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
        return WMLov.class;
    }

    /**
     * @return null
     */
    @Override
    public String getSelectUrl() {
        // Null, matching the GET result, so no server endpoint is defined here.
        return null;
    }

    /**
     * creates a new BaseEntity object
     * @return new BaseEntity object
     */
    @Override
    public WMLov createNewRow() {
        return new WMLov();
    }

    /**
     * no properties are copied from the server data for this resource
     * @param oldEntiry local device entity
     * @param newEntity data sent from server
     */
    @Override
    public void updateOldFromNew(WMLov oldEntiry, WMLov newEntity) {
    }

    /**
     * @param theEntity marks record to sync
     * @throws Exception
     */
    @Override
    public void markRecordToSync(WMLov theEntity) throws Exception {
        // implement mark only if the operation is by job instead of by user
    }
}
