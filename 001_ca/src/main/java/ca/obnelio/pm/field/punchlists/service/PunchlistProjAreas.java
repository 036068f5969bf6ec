/*
 * Serves punch list project area rows. Only the provider key name, the row class and the row
 * factory carry values, while the sync, REST and refresh hooks return null or do nothing.
 */
package ca.obnelio.pm.field.punchlists.service;

import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.punchlists.entity.PunchlistProjArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PunchlistProjAreas extends ServiceWithDefinition<PunchlistProjArea> {
    
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public String getObjectType() {
        return null;
    }
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport=providerChangeSupport;
        // The change is fired through the current support object, before that object is itself
        // replaced.
        propertyChangeSupport.firePropertyChange("providerChangeSupport",oldProviderChangeSupport,providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport=propertyChangeSupport;
        // The event is fired on the new support object, so only listeners already registered there
        // are notified.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "punchlistProjAreas";
    }

    @Override
    public void pullToRefresh() {
        
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        
        return PunchlistProjArea.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public void markRecordToSync(PunchlistProjArea theEntity) throws Exception {
    }

    @Override
    public void updateOldFromNew(PunchlistProjArea oldEntiry, PunchlistProjArea newEntity) {
    }

    @Override
    public void setRowsArray(PunchlistProjArea[] rowsArray) {
        // Clears and refills the existing rows list instead of replacing it, so holders of
        // getRows() see the new contents.
        this.getRows().clear();
        List<PunchlistProjArea> dj = new ArrayList<PunchlistProjArea>(Arrays.asList(rowsArray));
        this.getRows().addAll(dj);
    }

    @Override
    public PunchlistProjArea[] getRowsArray() {
        // Returns a new array snapshot sized to the current row count.
        return getRows().toArray(new PunchlistProjArea[getRows().size()]);
    }

    @Override
    public PunchlistProjArea createNewRow() {
        return new PunchlistProjArea();
    }
}
