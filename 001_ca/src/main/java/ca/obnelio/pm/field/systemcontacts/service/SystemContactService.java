/*
 * A row provider for SystemContactEntity rows, published under the key "sysContacts". The row list
 * itself lives in the base Service; getRowsArray and setRowsArray convert between that list and
 * arrays. addRow keeps the last flag on exactly the tail row by clearing it on the old tail before
 * appending. Its URL and REST request hooks return null, and its sync and refresh hooks are empty.
 */
package ca.obnelio.pm.field.systemcontacts.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.systemcontacts.entity.SystemContactEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class SystemContactService extends Service<SystemContactEntity> {

    /**
     * Transient, so it is excluded from serialization.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public SystemContactService() {
        super();
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The change is announced on propertyChangeSupport, not on the provider support object
        // being replaced.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                    providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                    propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "sysContacts";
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
        return SystemContactEntity.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public void markRecordToSync(SystemContactEntity theEntity) throws Exception {
    }

    @Override
    public void updateOldFromNew(SystemContactEntity oldEntiry, SystemContactEntity newEntity) {
    }

    @Override
    public SystemContactEntity[] getRowsArray() {
        // The array is sized to the current row count, so toArray fills it without allocating a
        // second array.
        return getRows().toArray(new SystemContactEntity[getRows().size()]);
    }

    @Override
    public void setRowsArray(SystemContactEntity[] rowsArray) {
        
        //Convert the array to list
        List<SystemContactEntity> list = new ArrayList<SystemContactEntity>(Arrays.asList(rowsArray));
        
        //Assign the new list to the current list
        setRows(list);
    }
    
    @Override
    public SystemContactEntity createNewRow(){
    
        return new SystemContactEntity();
    }

    /**
     * For example, with rows [A(last=true)], adding B sets A.last to false and B.last to true
     * before B is appended, leaving [A(false), B(true)].
     */
    @Override
    public void addRow(SystemContactEntity e) {

        //Check if we have atleast 1 row in the list
        if(!getRows().isEmpty())
        {
            //Set the last column to false on the last row in the list
            getRows().get(getRows().size() - 1).setLast(false);
        }
        
        //Set the last flag for the current row
        e.setLast(true);
        // The old tail is cleared before the base append, while it is still at size-1.
        super.addRow(e);
    }
}
