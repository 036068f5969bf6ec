/*
 * Holds EquipmentOnJob rows in the inherited service, with no search or download of its own. The
 * row list is exposed as an array and refilled in place from one, and a new row or the row class
 * is supplied on request. The provider key, object type, REST request and select URL overrides all
 * return null. The change-support fields and setters work as in the other services here.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.dailyjournals.entity.EquipmentOnJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class EquipmentOnJobService extends ServiceWithDefinition<EquipmentOnJob> {
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public EquipmentOnJobService() {
    }

    @Override
    public String getObjectType() {
        return null;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Listeners on the current propertyChangeSupport are told of the swap.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(EquipmentOnJob theEntity) throws Exception {
        //Intentionally Empty
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired through the newly assigned support object.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return null;
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void updateOldFromNew(EquipmentOnJob oldEntiry, EquipmentOnJob newEntity) {
        //Intentionally Empty
    }

    @Override
    public EquipmentOnJob[] getRowsArray() {
        // The array is sized to the row count, so toArray fills it exactly, and an empty list
        // gives a zero-length array.
        return getRows().toArray(new EquipmentOnJob[this.getRows().size()]) ;
    }

    @Override
    public void setRowsArray(EquipmentOnJob[] rowsArray) {
        // The current list is cleared and refilled rather than replaced, so references to
        // getRows() stay valid; a null array throws after the clear, leaving the list empty.
        getRows().clear();
        List<EquipmentOnJob> equipmentOnJobs = new ArrayList<>(Arrays.asList(rowsArray));
        this.getRows().addAll(equipmentOnJobs);
    }

    @Override
    public String getRestRequest(String url) {
        // No remote fetch is made; every URL yields null.
        return null;
    }

    @Override
    public Class accessRowClass()
    {
        return EquipmentOnJob.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public EquipmentOnJob createNewRow() {
        return new EquipmentOnJob();
    }
}
