/*
 * Serves IODistributionEntity rows to pages through the generic Service base, registered under the
 * provider key "ioDistributions". An array passed to setRowsArray is copied into a fresh ArrayList
 * and stored with setRows. getIoDistributions returns getRows unchanged as a List, and
 * getRowsArray turns the same rows into a new typed array on each call. The refresh, REST,
 * select-URL, sync and merge overrides are empty or return null, leaving the setters as the only
 * way rows arrive.
 */
package ca.obnelio.field.mobile.cmicio.service;

import ca.obnelio.field.mobile.cmicio.entity.IODistributionEntity;
import ca.obnelio.maf.bindings.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class IODistributionService extends Service<IODistributionEntity> {

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public IODistributionService() {
    	super();
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Uses the existing property support for the event; only the provider support field
        // changes, and null is stored without complaint.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // Because the assignment comes first, the new support fires the event; passing null leaves
        // the field null and then throws NullPointerException.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
  // technical method to identify the provider on page
    public String accessProviderKeyName() {
        return "ioDistributions";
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
		
		return IODistributionEntity.class;
	}

	@Override
	public String getSelectUrl() {
		
		return null;
	}

	@Override
	public void markRecordToSync(IODistributionEntity theEntity)
			throws Exception {
		
	}

	@Override
	public void updateOldFromNew(IODistributionEntity oldEntiry,
			IODistributionEntity newEntity) {
		
	}

    @Override
    public IODistributionEntity[] getRowsArray()
    {
        // The exactly sized IODistributionEntity array is filled and returned by toArray; with no
        // rows the result has length zero.
        return getRows().toArray(new IODistributionEntity[getRows().size()]);
    }

    
    public List<IODistributionEntity> getIoDistributions() {
        // Returns what getRows gives directly instead of an array copy, so the page sees the rows
        // as a List.
        return getRows();
    }
    @Override
    public void setRowsArray(IODistributionEntity[] rowsArray) {
        // Copying the Arrays.asList view into an ArrayList avoids storing a fixed-size list; a
        // null rowsArray throws NullPointerException.
        setRows(new ArrayList<IODistributionEntity>(Arrays.asList(rowsArray)));
    }
    @Override
    public IODistributionEntity createNewRow() {
        return new IODistributionEntity();
    }	
}
