/*
 * Holds the receivers downloaded for a search criteria and exposes them as an array through
 * getReceivers. downloadReceivers runs a DownloadReceivers task through the application manager,
 * waits for it and replaces the whole list with its result. Without a connection, nothing changes.
 * The two change-support fields carry notifications to bound views.
 */
package ca.obnelio.pm.field.purchaseorders.service;

import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.purchaseorders.entity.Receiver;
import ca.obnelio.pm.field.purchaseorders.rest.ws.util.DownloadReceivers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ReceiverService extends ServiceWithDefinition<Receiver>{
    /**
     * Created with this service as the event source, and transient so it is left out of
     * serialization.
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
    public void markRecordToSync(Receiver theEntity) throws Exception {
        
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The event is fired on the newly set support, so only listeners registered on that object
        // hear of the swap.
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
        return "receivers";
    }

    @Override
    public void pullToRefresh() {
        
    }

    @Override
    public void updateOldFromNew(Receiver oldEntiry, 
                                 Receiver newEntity) {
    }

    public Receiver[] getReceivers() {
        return getRowsArray();
    }

    @Override
    public Receiver[] getRowsArray() {
        // Returns a snapshot array sized to the list; changing it does not change the list.
        return getRows().toArray(new Receiver[getRows().size()]);
    }

    @Override
    public void setRowsArray(Receiver[] rowsArray) {
        // The list is emptied in place, then filled from a fresh copy of the array.
        getRows().clear();
        List<Receiver> dj = new ArrayList<Receiver>(Arrays.asList(rowsArray));
        getRows().addAll(dj);

    }

    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return Receiver.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public Receiver createNewRow() {
        return new Receiver();
    }

    /**
     * Blocks the calling thread until the download task ends. The criteria string is the task's
     * single "criteria" parameter. On success, the task's result replaces every row and refresh
     * notifies bound views. If no connection is available, submitTask returns null, or the task or
     * the wait throws, the old rows stay and the exception is only printed.
     */
    public void downloadReceivers(String criteria){
        if(ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()){
            try{
                DownloadReceivers task = new DownloadReceivers(ExecutionMode.INIT_MODE);
                ExecutableTaskParameter[] ps = new ExecutableTaskParameter[1];
                ps[0] = new ExecutableTaskParameter("criteria", criteria);
                task.setParameters(ps);
                Future f =
                    ApplicationManager.getCurrentApplicationManager().submitTask(task);
                if (f != null) {
                    f.get();
                    List<Receiver> result1 = (List)task.getResult();            
                    this.setRows(result1);
                    this.refresh();
                    }
                }catch(Exception e){
                    e.printStackTrace();
            }
        }
    }
}
