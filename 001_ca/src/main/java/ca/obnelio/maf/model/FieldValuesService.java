/*
 * Holds FieldValues rows for the inherited Service list framework under the provider key
 * "fieldValues", the same way FieldDefService does but without its query helpers. Rows come in
 * through setRowsArray and go out through getRowsArray or its alias getFieldValues. getRestRequest
 * can fetch a URL as text, but getSelectUrl is null and the merge and sync hooks do nothing. The
 * two change-support objects can be replaced through setters that announce the swap to property
 * listeners.
 */
package ca.obnelio.maf.model;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class FieldValuesService extends Service<FieldValues> {
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public FieldValuesService() {
        super();
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Announced on the current property support, giving listeners the outgoing and incoming
        // provider support objects.
        this.propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                      oldProviderChangeSupport,
                                                      providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        this.providerChangeSupport.addProviderChangeListener(l);
    }

    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        this.providerChangeSupport.removeProviderChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out on the newly installed support object, so listeners registered only
        // on the old one miss it.
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                      oldPropertyChangeSupport,
                                                      propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "fieldValues";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public FieldValues[] getRowsArray() {
        // The array is sized from getRows, so toArray fills it in place; an empty row list yields
        // an empty array.
        return this.getRows().toArray(new FieldValues[this.getRows().size()]);
    }

    @Override
    public String getRestRequest(String url) {
        // Sends a GET through a client bound to the current ApplicationManager; any Exception is
        // printed and the method returns null instead of throwing, so callers must check for null.
        try {
            ApplicationManager currentApplicationManager =
                ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client =
                new RestWebServiceClient(currentApplicationManager);
            GetStringRestWebService getStringService =
                new GetStringRestWebService(url);
            client.call(getStringService);
            return getStringService.getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSelectUrl() {
        // Null select URL: no remote endpoint is given for these rows.
        return null;
    }

    @Override
    public FieldValues createNewRow() {
        return new FieldValues();
    }

    @Override
    public void setRowsArray(FieldValues[] rowsArray) {
        // Copied out of the fixed-size Arrays.asList view so the stored list stays resizable;
        // passing a null array throws NullPointerException.
        List<FieldValues> list =
            new ArrayList<FieldValues>(Arrays.asList(rowsArray));
        this.setRows(list);
    }
    
    public FieldValues[] getFieldValues() {
        // Bean-style accessor that delegates to getRowsArray, so each call builds a new array.
        return getRowsArray();
    }

    @Override
    public void updateOldFromNew(FieldValues oldEntiry, FieldValues newEntity) {
        // Does Nothing
    }

    @Override
    public Class accessRowClass() {
        return FieldValues.class;
    }

    @Override
    public void markRecordToSync(FieldValues theEntity) throws Exception {
        // Does Nothing.
    }
}
