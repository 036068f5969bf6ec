/*
 * Holds the list of AutoCCEntity rows under the provider key autoCCs on top of the generic Service
 * row store, converting between that list and arrays for binding. New rows come from createNewRow,
 * and the row class comes from accessRowClass. The sync, refresh and merge hooks are empty and no
 * REST request or select URL is supplied, so no row data comes from a server in this class.
 */
package ca.obnelio.pm.field.autocc.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.autocc.entity.AutoCCEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class AutoCCService extends Service<AutoCCEntity> {
    
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The swap is announced through the current property support with the old and new provider
        // supports.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }
    
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }
    
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out on the new support, so only listeners already on it receive it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }
    
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    @Override
    public String accessProviderKeyName() {
        return "autoCCs";
    }
    
    @Override
    public void markRecordToSync(AutoCCEntity theEntity) throws Exception {
        
    }
    
    @Override
    public void pullToRefresh() {
        
    }
    
    @Override
    public void updateOldFromNew(AutoCCEntity oldEntity, AutoCCEntity newEntity) {
        
    }
    
    @Override
    public AutoCCEntity[] getRowsArray() {
        // The array is sized to the list, so an empty list gives an empty array.
        return getRows().toArray(new AutoCCEntity[getRows().size()]);
    }
    
    @Override
    public void setRowsArray(AutoCCEntity[] rowsArray) {
        // The copy turns the fixed-size Arrays.asList view into a growable list that no longer
        // writes through to rowsArray.
        List<AutoCCEntity> list = new ArrayList<AutoCCEntity>(Arrays.asList(rowsArray));
        setRows(list);
    }
    
    @Override
    public String getRestRequest(String url) {
        return null;
    }
    
    @Override
    public Class accessRowClass() {
        return AutoCCEntity.class;
    }
    
    @Override
    public String getSelectUrl() {
        return null;
    }
    
    @Override
    public AutoCCEntity createNewRow() {
        return new AutoCCEntity();
    }
}
