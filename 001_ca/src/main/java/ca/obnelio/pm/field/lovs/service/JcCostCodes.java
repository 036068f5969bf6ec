package ca.obnelio.pm.field.lovs.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.lovs.entity.JcCostCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/**
 * List provider for JcCostCode rows with no remote source. The select URL and the GET result are
 * both null, so rows arrive only through the row setters shown here.
 */
public class JcCostCodes  extends Service<JcCostCode> {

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
        // both the old and the new provider support. A null argument is stored as is.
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
        // The parameter shadows the field, so this event goes out through the newly passed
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
        return "jcCostCodes";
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
    public JcCostCode[] getRowsArray() {
        // Fills a presized array. An empty row list gives an empty array, never null.
        return getRows().toArray(new JcCostCode[getRows().size()]);
    }

    /**
     * @param rowsArray to be set
     */
    @Override
    public void setRowsArray(JcCostCode[] rowsArray) {
        // Arrays.asList is a fixed-size view over the caller's array. Copying it into an ArrayList
        // lets rows be added or removed later without writing back into that array. A null array
        // throws NullPointerException.
        List<JcCostCode> list = new ArrayList<JcCostCode>(Arrays.asList(rowsArray));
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
        return JcCostCode.class;
    }

    /**
     * @return null
     */
    @Override
    public String getSelectUrl() {
        // Null, like the GET result, so no server endpoint is defined for this resource.
        return null;
    }

    /**
     * creates a new BaseEntity object
     * @return new BaseEntity object
     */
    @Override
    public JcCostCode createNewRow() {
        return new JcCostCode();
    }

    /**
     * no properties are copied from the server data for this resource
     * @param oldEntiry local device entity
     * @param newEntity data sent from server
     */
    @Override
    public void updateOldFromNew(JcCostCode oldEntiry, JcCostCode newEntity) {
    }

    /**
     * @param theEntity marks record to sync
     * @throws Exception
     */
    @Override
    public void markRecordToSync(JcCostCode theEntity) throws Exception {
        // implement mark only if the operation is by job instead of by user
    }
}
