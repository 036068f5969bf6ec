/*
 * Exposes the downloaded regions to bound pages as a service of RegionEntity rows under the
 * provider key "regions", and keeps the province code currently chosen. The rows live in the
 * inherited list reached through getRows and setRows, and the array accessors convert to and from
 * that list. Each setter fires a property change through propertyChangeSupport so that bound
 * components refresh.
 */
package ca.obnelio.pm.field.contacts.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.contacts.entity.RegionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/**
 * Data control over the regions (provinces/states) downloaded with the contacts, stored in
 * RegionView. province is the region code chosen in the address popup.
 */
public class RegionService extends Service<RegionEntity> {
    //Provides the same change notifications, but this one is specificly for the DC
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    //Provides the same data change notifications as Java beans
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    protected String province;

    public void markRecordToSync(RegionEntity theEntity) throws Exception {
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The swap is announced on the current propertyChangeSupport, with the old and new values.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out through the support just installed, so only listeners already
        // registered on it are told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "regions";
    }

    public void pullToRefresh() {
    }

    public void updateOldFromNew(RegionEntity oldEntity, RegionEntity newEntity) {
    }

    public RegionEntity[] getRowsArray() {
        // The array is sized from getRows, so it holds exactly the current rows, in list order.
        return getRows().toArray(new RegionEntity[getRows().size()]);
    }

    public void setRowsArray(RegionEntity[] rowsArray) {
        // Copying into an ArrayList gives setRows a resizable list, because the fixed-size
        // Arrays.asList view would throw on a later add or remove. A null array throws
        // NullPointerException here.
        List<RegionEntity> list = new ArrayList<RegionEntity>(Arrays.asList(rowsArray));
        setRows(list);
    }

    public String getRestRequest(String url) {
        return null;
    }

    public Class accessRowClass() {
        return RegionEntity.class;
    }

    public String getSelectUrl() {
        return null;
    }

    public RegionEntity createNewRow() {
        return new RegionEntity();
    }

    public void setProvince(String province) {
        String oldProvince = this.province;
        this.province = province;
        // Both the old and the new code are passed, so listeners can see what the province changed
        // from.
        propertyChangeSupport.firePropertyChange("province", oldProvince, province);
    }

    public String getProvince() {
        return province;
    }
}
