/*
 * Serves the list of RFI status rows through the generic Service base, reading them from
 * "/v1/rfi/status" with a plain GET and identifying each row by its "code" property.
 * markRecordToSync, pullToRefresh and updateOldFromNew are empty here, so the service only loads
 * and exposes rows. The array accessors convert to and from the base class's row list for binding.
 */
package ca.obnelio.pm.field.rfi;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class RfiStatusService extends Service<RfiStatus> {
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    public static final String SELECT_URL = "/v1/rfi/status";

    public RfiStatusService() {
        super();
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The change is announced through the current property support, so its listeners learn
        // that the provider support was swapped.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void markRecordToSync(RfiStatus theEntity) throws Exception {
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out on the support just passed in, not on the one it replaces; a null
        // argument throws NullPointerException at this call.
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
        return "code";
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void updateOldFromNew(RfiStatus oldEntiry, RfiStatus newEntity) {
    }

    @Override
    public RfiStatus[] getRowsArray() {
        // The array is sized from the current row count, so it holds exactly the rows present:
        // three rows give an array of length three.
        return getRows().toArray(new RfiStatus[getRows().size()]);
    }

    @Override
    public void setRowsArray(RfiStatus[] rowsArray) {
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList to keep the
        // stored rows resizable; a null array throws NullPointerException.
        List<RfiStatus> isn = new ArrayList<RfiStatus>(Arrays.asList (rowsArray));
        setRows(isn);
    }

    @Override
    public String getRestRequest (String url) {
        try {
            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client = new RestWebServiceClient (currentApplicationManager);
            GetStringRestWebService getStringService = new GetStringRestWebService (url);
            client.call (getStringService);
            return getStringService.getResult ();
            
        } catch (Exception e) {
            // Any failure while building or calling the request is printed and ends in the null
            // below, so callers must treat null as no response.
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public Class accessRowClass() {
        return RfiStatus.class;
    }

    @Override
    public String getSelectUrl() {
        return SELECT_URL;
    }

    @Override
    public RfiStatus createNewRow() {
        return new RfiStatus();
    }
    
    /**
     * Returns the same list as getRows under another name for binding.
     */
    public List<RfiStatus> getRfiStatuses() {
        return getRows();
    }
}
