/*
 * Supplies the generic `Service` base class with what it needs for `ReportDef` rows: the row
 * class, a factory for empty rows, and the provider key "reports". Rows live in base-class storage
 * reached through `getRows` and `setRows`, and the array accessors convert between that list and a
 * typed array. Provider-change and property-change listeners are kept in two separate support
 * objects.
 */
package ca.obnelio.maf.model;

import ca.obnelio.maf.bindings.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ReportDefService extends Service<ReportDef> {
    /**
     * Holds provider-change listeners; it is separate from the property-change support below.
     */
    protected ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    public ReportDefService() {
        super();
    }

    /**
     * The swap is announced through `propertyChangeSupport`, not through the provider support
     * being replaced.
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * The event is fired on the new support, so listeners registered on the old one are not told
     * of the swap.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    public void markRecordToSync(ReportDef theEntity) throws Exception {
        
    }
    
    public String accessProviderKeyName() {
        return "reports";
    }
    
    public void pullToRefresh() {
        
    }
    
    public void updateOldFromNew(ReportDef oldEntiry, ReportDef newEntity) {
        
    }
    
    public ReportDef[] getRowsArray() {
        // Copies the current rows into an array sized to the row count; changing the array later
        // does not change the stored list.
        return getRows().toArray(new ReportDef[getRows().size()]);
    }
    
    public void setRowsArray(ReportDef[] rowsArray) {
        // Copying into an `ArrayList` gives `setRows` a resizable list rather than the fixed-size
        // view `Arrays.asList` returns. A null array throws `NullPointerException` here.
        List<ReportDef> list = new ArrayList<ReportDef>(Arrays.asList(rowsArray));
        setRows(list);
    }
    
    public String getRestRequest (String url) {
        return null;
    }
    
    /**
     * Works together with `createNewRow`; both must name `ReportDef` for rows built by the base
     * class to match this class.
     */
    public Class accessRowClass () {
        return ReportDef.class;
    }
    
    public String getSelectUrl() {
        return null;
    }
    
    public ReportDef createNewRow() {
        return new ReportDef();
    }
}
