/*
 * Serves the requests of the collection taken from PostmanObserver's singleton, sorted after
 * loading, as the "requests" provider for data binding. loadCurrentCollection only replaces the
 * held collection, while refresh also fires a provider refresh so bound views reread getRequests.
 * Property listeners hear about replacement of the provider change support.
 */
package ca.obnelio.field.support;

import ca.obnelio.maf.net.postman.Collection;
import ca.obnelio.maf.net.postman.PostmanObserver;
import ca.obnelio.maf.net.postman.Request;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PostmanDataControl {
                
    private Collection currentPostmanCollection;
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    private ProviderChangeSupport _providerChangeSupport = new ProviderChangeSupport(this);
    
    public PostmanDataControl() {
    }
    
    public void loadCurrentCollection(){
        try {
            PostmanObserver po  = PostmanObserver.getInstance();
            this.currentPostmanCollection = po.getCurrentCollection();
            // If getCurrentCollection gives null, sort throws, the exception is printed, and the
            // field stays null, so getRequests returns an empty list.
            currentPostmanCollection.sort();             
        } catch (Exception e) {
            System.out.println(e);
        }                     
    }
    

    public List<Request> getRequests(){
        // Before any successful load the collection is null and callers get a new empty list.
        if(currentPostmanCollection == null){
            return new ArrayList<>();
        }

        return currentPostmanCollection.getRequests();
    }

    public void refresh(){
        loadCurrentCollection();
        // The name must match the getRequests provider for bound views to reload it.
        _providerChangeSupport.fireProviderRefresh("requests");
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = _providerChangeSupport;
        this._providerChangeSupport = providerChangeSupport;
        // Property listeners are told of the swap; provider listeners added to the old support
        // object are not copied to the new one.
        _propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return _providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
        _providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        _providerChangeSupport.removeProviderChangeListener(l);
    }
}
