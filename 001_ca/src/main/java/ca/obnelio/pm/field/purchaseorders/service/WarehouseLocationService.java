/*
 * Keeps the warehouse locations downloaded for a search and exposes them as an array through
 * getWarehouseLocations. downloadWarehouseLocations submits a DownloadWarehouseLoc task through
 * the application manager, blocks until it finishes and swaps the list for the task's result.
 * Offline, the call leaves the list as it was. The change-support fields let bound views follow
 * these updates.
 */
package ca.obnelio.pm.field.purchaseorders.service;

import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.purchaseorders.entity.WarehouseLocation;
import ca.obnelio.pm.field.purchaseorders.rest.ws.util.DownloadWarehouseLoc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class WarehouseLocationService extends ServiceWithDefinition<WarehouseLocation>{
    /**
     * Built with this service as the source of its events, and transient so it is skipped when the
     * service is serialized.
     */
    protected transient ProviderChangeSupport providerChangeSupport = 
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = 
        new PropertyChangeSupport(this);

    @Override
    public String getObjectType() {
        return null;
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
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

    @Override
    public void markRecordToSync(WarehouseLocation theEntity) throws Exception {
        
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The old support is kept so the event can report both values. The event itself goes out
        // through the new support, so listeners on the old one are not told.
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
        return "warehouseLocations";
    }

    @Override
    public void pullToRefresh() {
    }

    public WarehouseLocation[] getWarehouseLocations() {
        return getRowsArray();
    }

    @Override
    public void updateOldFromNew(WarehouseLocation oldEntiry, 
                                 WarehouseLocation newEntity) {
    }

    @Override
    public WarehouseLocation[] getRowsArray() {
        // Copies the rows into an array of exactly the list's size; later edits to the array do
        // not reach the list.
        return getRows().toArray(new WarehouseLocation[getRows().size()]);
    }

    @Override
    public void setRowsArray(WarehouseLocation[] rowsArray) {
        // The same list object is reused: it is cleared, then filled from a new copy of the array.
        getRows().clear();
        List<WarehouseLocation> dj = new ArrayList<WarehouseLocation>(Arrays.asList(rowsArray));
        getRows().addAll(dj);
    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return WarehouseLocation.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public WarehouseLocation createNewRow() {
        return new WarehouseLocation();
    }
    
    public void downloadWarehouseLocations(String criteria){
        if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
            try{
                DownloadWarehouseLoc task = new DownloadWarehouseLoc(ExecutionMode.INIT_MODE);
                ExecutableTaskParameter[] ps = new ExecutableTaskParameter[1];
                // The criteria is passed as the only task parameter, named "criteria".
                ps[0] = new ExecutableTaskParameter("criteria", criteria);
                task.setParameters(ps);
                Future f =
                    ApplicationManager.getCurrentApplicationManager().submitTask(task);
                if (f != null) {
                    // Waits here for the task to finish, so the caller's thread is held for the
                    // whole download. Exceptions from the task or the wait are printed, and the
                    // rows are left unchanged.
                    f.get();
                    List<WarehouseLocation> result1 = (List)task.getResult();            
                    // setRows replaces the whole list rather than merging, so locations missing
                    // from this result are gone afterward. refresh then tells bound views.
                    this.setRows(result1);
                    this.refresh();
                    }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
 }
