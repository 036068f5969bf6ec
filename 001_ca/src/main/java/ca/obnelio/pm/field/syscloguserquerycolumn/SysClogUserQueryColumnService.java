/*
 * Manages the list of query-column rows for the base Service. Its provider-change and
 * property-change support objects let bound views hear about list and property changes. Rows move
 * between the base list and array form through getRowsArray and setRowsArray. Several sync and
 * REST hooks are empty or return null, and rows are ordered by display order.
 */
package ca.obnelio.pm.field.syscloguserquerycolumn;

import ca.obnelio.maf.bindings.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class SysClogUserQueryColumnService extends Service<SysClogUserQueryColumn>{
    /**
     * Supports notifications to providerChangeListeners
     */
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    
    protected transient  PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    /**
     * replaces the support object that holds the providerListeners
     * @param providerChangeSupport
     */
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        // The swap is announced through propertyChangeSupport, not the provider support, and
        // listeners on the old provider support are not moved to the new one.
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", 
                                                 oldProviderChangeSupport, 
                                                 providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    /**
     * manages the listeners to the ProviderChanged events
     * @param l
     */
    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        // Listeners are added to the current provider support, so they are lost from view if
        // setProviderChangeSupport later replaces it.
        providerChangeSupport.addProviderChangeListener(l);
    }

    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The event fires on the new object, so listeners added to the old one do not hear it; a
        // null argument throws at the fire call.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", 
                                                 oldPropertyChangeSupport, 
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "labels";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void markRecordToSync(SysClogUserQueryColumn theEntity)throws Exception {
      
    }

    @Override
    public void updateOldFromNew(SysClogUserQueryColumn oldEntiry,SysClogUserQueryColumn newEntity) {

    }

    @Override
    public SysClogUserQueryColumn[] getRowsArray() {
        // The array is sized to the current list, so toArray fills it exactly instead of
        // allocating another.
        return getRows().toArray(new SysClogUserQueryColumn[getRows().size()]);
    }

    @Override
    public void setRowsArray(SysClogUserQueryColumn[] rowsArray) {
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList to let later
        // adds and removes on the rows work; a null array throws here.
        List <SysClogUserQueryColumn> list = new ArrayList<SysClogUserQueryColumn>(Arrays.asList(rowsArray));
        setRows(list);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return SysClogUserQueryColumn.class;

    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public SysClogUserQueryColumn createNewRow() {
        // Each call returns a new row with every field null, including its key fields.
        return new SysClogUserQueryColumn();
    }

    @Override
    public String getOrderBySql()
    {
        // Sorts ascending by display order; rows with equal display order come back in no fixed
        // order.
        return " ORDER BY ScluqcvDispOrder ASC ";
    }
}
