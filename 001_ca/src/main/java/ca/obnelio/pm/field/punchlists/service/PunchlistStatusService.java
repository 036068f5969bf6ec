/*
 * Holds PunchlistStatus rows for a ServiceWithDefinition base class, whose getRows list is the
 * single store that the array getter and setter read and replace. Change-support objects can be
 * swapped in through setters that announce the swap as a property change. createNewRow and
 * accessRowClass tell the base which entity type to build.
 */
package ca.obnelio.pm.field.punchlists.service;

import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.punchlists.entity.PunchlistStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PunchlistStatusService extends ServiceWithDefinition<PunchlistStatus> {
    public String getObjectType() {
        return null;
    }

    /**
     * Both support objects are transient, so Java serialization skips them, and each starts bound
     * to this service as its event source.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldPCS = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Announced through propertyChangeSupport, which this setter leaves unchanged.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldPCS, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(PunchlistStatus theEntity) throws Exception {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPCS = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Fired through the newly assigned support, so only listeners registered on that object
        // receive this event.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPCS, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Same text as the property name implied by getPunchlistStatus.
     */
    public String accessProviderKeyName() {
        return "punchlistStatus";
    }

    public void pullToRefresh() {
    }

    @Override
    public void updateOldFromNew(PunchlistStatus oldEntiry, PunchlistStatus newEntity) {
    }

    public PunchlistStatus[] getPunchlistStatus() {
        return getRowsArray();
    }


    public PunchlistStatus[] getRowsArray() {
        // Copies the base list into a new array of exactly its size, in list order; for example,
        // three rows give a length-three array, and later list edits do not change the returned
        // array.
        return getRows().toArray(new PunchlistStatus[getRows().size()]);
    }

    public void setRowsArray(PunchlistStatus[] rowsArray) {
        // Clearing first means the list ends up holding exactly the given elements in array order,
        // duplicates included, and an empty array leaves it empty.
        getRows().clear();
        List<PunchlistStatus> status = new ArrayList<>(Arrays.asList(rowsArray));
        getRows().addAll(status);
    }

    public String getRestRequest(String url) {
        return null;
    }

    public Class accessRowClass() {
        return PunchlistStatus.class;
    }

    public String getSelectUrl() {
        return null;
    }


    public PunchlistStatus createNewRow() {
        return new PunchlistStatus();
    }
}
