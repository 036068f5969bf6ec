/*
 * Holds the in-memory list of ForwardRecord rows for the bindings layer and exposes it under the
 * provider key forwardRecords. Rows move in and out as arrays that are copied to and from the base
 * class list. The sync, refresh and merge hooks do nothing, and the REST request and select URL
 * are null.
 */
package ca.obnelio.pm.field.forward;

import ca.obnelio.maf.bindings.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ForwardService extends Service<ForwardRecord> {
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public ForwardService() {
        super();
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The change is announced through the property-change support, not the provider one, so
        // property listeners learn that the provider support was replaced.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(ForwardRecord forwardRecord) throws Exception {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "forwardRecords";
    }

    @Override
    public void pullToRefresh() {

    }

    @Override
    public void updateOldFromNew(ForwardRecord forwardRecord, ForwardRecord forwardRecord1) {

    }

    @Override
    public ForwardRecord[] getRowsArray() {
        // Copies the current rows into a new array sized to the list, so resizing or reassigning
        // slots in the returned array leaves the list unchanged.
        return getRows().toArray(new ForwardRecord[getRows().size()]);
    }

    @Override
    public void setRowsArray(ForwardRecord [] rowsArray) {
        // Arrays.asList gives a fixed-size view over the array, so wrapping it in a new ArrayList
        // makes the stored list resizable and detached from the caller's array.
        List<ForwardRecord> list = new ArrayList<ForwardRecord>(Arrays.asList(rowsArray));
        setRows(list);
    }
    
    @Override
    public String getRestRequest(String s) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return ForwardRecord.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public ForwardRecord createNewRow() {
        // Each call yields a blank record whose fields all start as null.
        return new ForwardRecord();
    }
}
