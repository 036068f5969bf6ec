/*
 * Holds a list of Cmtype rows for binding in the mobile UI and can read a URL's response as a
 * string over REST. It plugs into the inherited Service machinery through its overrides: the
 * "cmtypes" provider key, the row class, a factory for blank rows, a relative select URL, and
 * array views of the inherited row list. Change events are raised through the provider and
 * property support objects kept here. Refresh, merge and sync hooks do nothing.
 */
package ca.obnelio.pm.field.pci.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.pci.entity.Cmtype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class Cmtypes extends Service<Cmtype>{
    /**
     * Relative path handed back by getSelectUrl; no host is part of it.
     */
    public static final String SELECT_URL="/cm/Cmtype/select";
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport (this);
    protected transient PropertyChangeSupport propertyChangeSupport = 
      new PropertyChangeSupport(this);

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Announced through the current propertyChangeSupport so bound listeners hear that the
        // provider support was replaced.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Because the parameter shadows the field, the event is fired on the new support object,
        // and listeners attached only to the old one are not told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    @Override
    public String accessProviderKeyName(){
        return "cmtypes";
    }

    @Override
    public void pullToRefresh() {}

    @Override
    public Cmtype[] getRowsArray() {
     // The array is pre-sized to the row count, so it is filled directly and a detached array copy
     // is returned.
     return getRows().toArray(new Cmtype[getRows().size()]);
    }

    @Override
    public void setRowsArray(Cmtype[] rowsArray) {
        // The fixed-size list from Arrays.asList is copied into an ArrayList so rows can be added
        // or removed later; passing null throws NullPointerException.
        List<Cmtype> list = new ArrayList<Cmtype>(Arrays.asList(rowsArray));
        setRows(list);
    }
    
    @Override public String getRestRequest(String url){
            try{
                    // On any exception the stack trace is printed and null is returned, so callers
                    // must check for a null response.
                    ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager(); 
                    RestWebServiceClient client = new RestWebServiceClient(currentApplicationManager);
                    GetStringRestWebService getStringService = new GetStringRestWebService(url);
                    
                    client.call(getStringService);
                    return getStringService.getResult();
            }catch(Exception e){
                e.printStackTrace();
            }
        
            return null;
        }

    @Override
    public void updateOldFromNew(Cmtype oldEntiry, Cmtype newEntity) {
    }

    @Override
    public void markRecordToSync(Cmtype theEntity) throws Exception {
    }
    @Override
    public Class accessRowClass() {
        return Cmtype.class;
    }

    
    @Override
    public String getSelectUrl(){
        return SELECT_URL;
    }

    @Override
    public Cmtype createNewRow() {
        return new Cmtype();
    }
    public Cmtype[] getCmtypes() {
        return getRowsArray();
    }
}
