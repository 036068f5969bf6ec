/*
 * Keeps a list of Cmstatus rows for the mobile UI and can fetch a URL's response as a string over
 * REST. The inherited Service machinery is wired in through the overrides here: a provider key
 * name, the row class, a factory for empty rows, a relative select URL, and array accessors over
 * the inherited row list. Property and provider change events go out through the two support
 * objects held in this class. The refresh, merge and sync hooks are left empty.
 */
package ca.obnelio.pm.field.pci.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.pci.entity.Cmstatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class CmstatusService extends Service<Cmstatus> {
    /**
     * Relative path returned by getSelectUrl; it starts with a slash and holds no host.
     */
    public static final String SELECT_URL="/cm/Cmstatus/select";
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport (this);
    protected transient PropertyChangeSupport propertyChangeSupport = 
      new PropertyChangeSupport(this);

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The swap is announced through the current propertyChangeSupport, so bound listeners
        // learn that the provider support object changed.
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
        // The parameter shadows the field, so this event goes out through the newly installed
        // support object, and listeners registered only on the replaced one do not get it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    @Override
    public String accessProviderKeyName(){
        return "cmstatus";
    }

    @Override
    public void pullToRefresh() {}

    @Override
    public Cmstatus[] getRowsArray() {
     // The target array is sized from the current row count, so toArray fills it in place and
     // returns a copy of the list, not the list itself.
     return getRows().toArray(new Cmstatus[getRows().size()]);
    }

    @Override
    public void setRowsArray(Cmstatus[] rowsArray) {
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList to let the row
        // list grow or shrink later; a null array throws NullPointerException here.
        List<Cmstatus> list = new ArrayList<Cmstatus>(Arrays.asList(rowsArray));
        setRows(list);
    }
    
    @Override public String getRestRequest(String url){
            try{
                    // Any failure while building the client or making the call is printed and
                    // becomes a null result, so callers must expect null instead of an exception.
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
    public void updateOldFromNew(Cmstatus oldEntiry, Cmstatus newEntity) {
    }

    @Override
    public void markRecordToSync(Cmstatus theEntity) throws Exception {
    }
    @Override
    public Class accessRowClass() {
        return Cmstatus.class;
    }

    
    @Override
    public String getSelectUrl(){
        return SELECT_URL;
    }


    @Override
    public Cmstatus createNewRow() {
        return new Cmstatus();
    }
    public Cmstatus[] getCmstatus() {
        return getRowsArray();
    }
    
}
