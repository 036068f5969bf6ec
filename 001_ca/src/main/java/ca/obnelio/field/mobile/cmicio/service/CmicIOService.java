/*
 * Holds CmicIOEntity rows for the generic Service base and shows them to pages as an array under
 * the provider key "cmicIos". Rows go in through setRowsArray, which copies them into a new
 * ArrayList. They come out through getCmicIos and getRowsArray, which build a fresh typed array
 * from getRows on every call. The REST, select-URL, refresh, sync and merge hooks are overridden
 * with empty bodies or null results, so rows arrive only through the setters.
 */
package ca.obnelio.field.mobile.cmicio.service;

import ca.obnelio.field.mobile.cmicio.entity.CmicIOEntity;
import ca.obnelio.maf.bindings.Service;

import java.util.ArrayList;
import java.util.Arrays;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class CmicIOService extends Service<CmicIOEntity> {

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event goes out through the property support already in the field, since only the
        // provider support is being replaced.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The field is reassigned before the fire call, so the event is sent on the new object; a
        // null argument throws NullPointerException after the field is already cleared.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    
  // technical method to identify the provider on page
    public String accessProviderKeyName() {
        return "cmicIos";
    }
    public CmicIOEntity[] getCmicIos() {
        return getRowsArray();
    }

    @Override
    public CmicIOEntity[] getRowsArray()
    {
        // Sizing the array to the row count lets toArray fill it in place and return it typed as
        // CmicIOEntity; an empty row list gives a zero-length array.
        return getRows().toArray(new CmicIOEntity[getRows().size()]);
    }
    
    @Override
    public void setRowsArray(CmicIOEntity[] rowsArray) {
        // Arrays.asList is a fixed-size view, so copying it into an ArrayList keeps the stored
        // rows growable; a null array throws NullPointerException.
        setRows(new ArrayList<CmicIOEntity>(Arrays.asList(rowsArray)));
    }
    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return CmicIOEntity.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public CmicIOEntity createNewRow() {
        return new CmicIOEntity();
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void updateOldFromNew(CmicIOEntity oldEntiry, CmicIOEntity newEntity) {
    }

    @Override
    public void markRecordToSync(CmicIOEntity theEntity) throws Exception {
    }
}
