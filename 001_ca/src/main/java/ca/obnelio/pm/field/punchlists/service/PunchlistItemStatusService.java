/*
 * Serves punch list item status rows, always read in descending status-code order through a fixed
 * ORDER BY. Most of the platform hooks return null or do nothing, so these rows are only read
 * here. isContestStatusAvailable finds one status by a two-unit key built from a status code and a
 * project sequence.
 */
package ca.obnelio.pm.field.punchlists.service;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.punchlists.entity.PunchlistItemStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PunchlistItemStatusService extends ServiceWithDefinition<PunchlistItemStatus> {
    
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    public PunchlistItemStatus[] getPunchlistItemStatus() {
        return this.getRowsArray();
    }


    @Override
    public String getOrderBySql() {
        // This fixed clause is used in place of any caller-chosen sort.
        return " ORDER BY  PmpldStatusCode DESC ";
    }

    @Override
    public String getObjectType() {
        return null;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport=providerChangeSupport;
        // The change is fired through the current support object.
        propertyChangeSupport.firePropertyChange("providerChangeSupport",oldProviderChangeSupport,providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(PunchlistItemStatus theEntity) throws Exception {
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
        return "punchlistItemStatus";
    }

    @Override
    public void pullToRefresh() {
        
    }

    @Override
    public void updateOldFromNew(PunchlistItemStatus oldEntiry, PunchlistItemStatus newEntity) {
    }

    @Override
    public PunchlistItemStatus[] getRowsArray() {
        // Returns a new array snapshot of the current rows.
        return getRows().toArray(new PunchlistItemStatus[getRows().size()]);
    }

    @Override
    public void setRowsArray(PunchlistItemStatus[] rowsArray) {
        
        // Clears and refills the existing rows list, so holders of getRows() see the new contents.
        this.getRows().clear();
        List<PunchlistItemStatus> status = new ArrayList<PunchlistItemStatus>(Arrays.asList(rowsArray));
        this.getRows().addAll(status);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return PunchlistItemStatus.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public PunchlistItemStatus createNewRow() {
        return new PunchlistItemStatus();
    }
    
    /**
     * Builds a two-unit key with the code in unit 0 and the project sequence in unit 1, and
     * returns whatever getRow gives for that key.
     */
    public PunchlistItemStatus isContestStatusAvailable(String code,long projOraseq) {
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0, code);
        generatedKey.setUnit(1, projOraseq);
        return getRow(generatedKey);
    }
}
