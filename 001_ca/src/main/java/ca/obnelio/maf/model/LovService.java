/*
 * Serves Lov rows to the inherited Service framework under the provider key "lov", and is the only
 * service shown here that names a remote endpoint. getSelectUrl returns a path ending in
 * "lovCodes=" with the codes still to be appended. getRestRequest fetches a URL as text, and
 * getLimitSql supplies a 100-row LIMIT clause. Rows move in and out through the array accessors,
 * while row merging and sync marking are empty. Change-support objects can be replaced through
 * setters that announce the swap.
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

public class LovService extends Service<Lov> {
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    /**
     * Ends at the lovCodes= parameter, so a request built from it needs the list codes appended
     * after it.
     */
    public static final String  SELECT_URL = "/pm/Pmcustomfields/getLovs?lovCodes=";
    public static final String LISTOFLOVS_URL = "/pm/Pmcustomfields/getListOfLov";

    public LovService() {
        super();
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Announced on the current property support, with the old and new provider support as
        // values.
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
        // Fires on the newly installed support object, so listeners registered only on the old one
        // are not told.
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
        return "lov";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public Lov[] getRowsArray() {
        // Sized from getRows so toArray fills this array; an empty row list gives an empty array.
        return this.getRows().toArray(new Lov[this.getRows().size()]);
    }

    @Override
    public String getRestRequest(String url) {
        // GET through a client bound to the current ApplicationManager; any Exception is printed
        // and null is returned, so callers must handle a null response.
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
        // Returns the constant path unchanged; no host or list codes are added here.
        return SELECT_URL;
    }

    @Override
    public Lov createNewRow() {
        return new Lov();
    }

    @Override
    public void setRowsArray(Lov[] rowsArray) {
        // Copied out of the fixed-size Arrays.asList view so the rows can later grow or shrink; a
        // null array throws NullPointerException.
        List<Lov> list = new ArrayList<Lov>(Arrays.asList(rowsArray));
        this.setRows(list);
    }

    @Override
    public void updateOldFromNew(Lov oldEntiry, Lov newEntity) {
        // Does Nothing.
    }

    @Override
    public Class accessRowClass() {
        return Lov.class;
    }

    @Override
    public void markRecordToSync(Lov theEntity) throws Exception {
        // Does Nothing.
    }

    @Override
    public String getLimitSql() {
        // The leading space keeps the clause separate from whatever text comes before it; it
        // restricts results to at most 100 rows.
        return " Limit 100";
    }
}
