/*
 * Holds the loaded checklist definition lines as the service's rows. Bindings can read them as a
 * list through getChecklistDetails, or read and replace them as an array through getRowsArray and
 * setRowsArray. Provider change support carries refresh events for bound collections, and property
 * change support carries events for bound properties. New rows are built from the
 * ChecklistsDefinitions class that both accessRowClass and createNewRow name. getRestRequest runs
 * a string web service call for a given URL through a client tied to the current application
 * manager.
 */
package ca.obnelio.pm.field.checklistDetail.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.checklistDetail.entity.ChecklistsDefinitions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ChecklistDetailService extends Service<ChecklistsDefinitions> {

    public ChecklistDetailService() {
        super();
    }



    /**
     * Carries provider refresh events for bound collections; listeners register through the add
     * and remove methods below.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport)  { 
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The swap is announced on the property change support, so provider listeners are not told
        // about it.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport); }
    public ProviderChangeSupport getProviderChangeSupport() { return this.providerChangeSupport; }
    public void addProviderChangeListener(ProviderChangeListener l) { providerChangeSupport.addProviderChangeListener(l); }
    public void removeProviderChangeListener(ProviderChangeListener l) { providerChangeSupport.removeProviderChangeListener(l); } public void addPropertyChangeListener(PropertyChangeListener l) { propertyChangeSupport.addPropertyChangeListener(l); }
    public void removePropertyChangeListener(PropertyChangeListener l) { propertyChangeSupport.removePropertyChangeListener(l); }
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }
    public PropertyChangeSupport getPropertyChangeSupport() { return this.propertyChangeSupport; }
    /**
     * Returns the same name that ChecklistsDefinitions.tableName returns.
     */
    public String accessProviderKeyName() {
        return "ChecklistsDefinitions";
    }

    public void pullToRefresh() {
    }

    public ChecklistsDefinitions[] getRowsArray() {
        // Copies the current rows into a new array sized to the list, so changes to the array do
        // not alter the rows.
        return getRows().toArray(new ChecklistsDefinitions[getRows().size()]);
    }

    public void setRowsArray(ChecklistsDefinitions[] rowsArray) {
        // The ArrayList copy gives setRows a resizable list, since Arrays.asList alone is
        // fixed-size and backed by the array. A null array throws NullPointerException here.
        List<ChecklistsDefinitions> list = new ArrayList<>(Arrays.asList(rowsArray));
        setRows(list);
    }

    public String getRestRequest(String url) {
        try {
            ApplicationManager currentApplicationManager =  ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
            GetStringRestWebService getStringRestWebService = 
                new GetStringRestWebService(url);
            // Any exception from building the client or making the call is printed and the method
            // returns null, so callers must handle a null result.
            client.call(getStringRestWebService);
            return getStringRestWebService.getResult();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public Class accessRowClass() {
        return ChecklistsDefinitions.class;
    }

    public String getSelectUrl() {
        return null;
    }

    public ChecklistsDefinitions createNewRow() {
        return new ChecklistsDefinitions();
    }

    public void updateOldFromNew(ChecklistsDefinitions oldEntiry, ChecklistsDefinitions newEntity) {
    }
    public void markRecordToSync(ChecklistsDefinitions theEntity) throws Exception
    {
    }

    public List<ChecklistsDefinitions> getChecklistDetails()
    {
    // Prints a marker and the current rows to standard output, then returns the list the service
    // holds, not a copy.
    System.out.println("List<ChecklistDetail> getChecklistDetails() called...");
      System.out.println("LIST:"+getRows());
      return getRows();
    }
}
