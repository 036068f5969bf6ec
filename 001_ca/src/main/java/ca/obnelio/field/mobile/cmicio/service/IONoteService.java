/*
 * Provides IONoteEntity rows to pages through the generic Service base under the provider key
 * "ioNotes". setRowsArray wraps an incoming array in a new ArrayList before passing it to setRows.
 * getIoNotes returns getRows as a List, and getRowsArray copies the rows into a new typed array
 * each time it is called. Refresh, sync and merge do nothing, and the REST request and select URL
 * are null, so the setters are the only entry point for rows.
 */
package ca.obnelio.field.mobile.cmicio.service;

import ca.obnelio.field.mobile.cmicio.entity.IONoteEntity;
import ca.obnelio.maf.bindings.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class IONoteService extends Service<IONoteEntity> {

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public IONoteService() {
    	super();
    }

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event is sent through the property support that stays in place; the provider support
        // argument may be null.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The support is replaced before firing, so the event goes out on the new object and a
        // null argument raises NullPointerException with the field already set to null.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
  // technical method to identify the provider on page
    public String accessProviderKeyName() {
        return "ioNotes";
    }
	@Override
	public void pullToRefresh() {
		
	
	}

    @Override
    public IONoteEntity[] getRowsArray()
    {
        // An array sized to the current row count is filled by toArray and returned typed as
        // IONoteEntity; zero rows give an empty array.
        return getRows().toArray(new IONoteEntity[getRows().size()]);
    }

    

    public List<IONoteEntity> getIoNotes() {
        // Hands back the getRows result itself rather than building an array as getRowsArray does.
        return getRows();
    }
    @Override
    public void setRowsArray(IONoteEntity[] rowsArray) {
        // Wrapping in a new ArrayList keeps the stored rows resizable, unlike the fixed-size
        // Arrays.asList view; a null array throws NullPointerException.
        setRows(new ArrayList<IONoteEntity>(Arrays.asList(rowsArray)));
    }

	@Override
	public String getRestRequest(String url) {
		return null;
	}

	@Override
	public Class accessRowClass() {
		
		return IONoteEntity.class;
	}

	@Override
	public String getSelectUrl() {
		
		return null;
	}

	@Override
	public IONoteEntity createNewRow() {
		
		return new IONoteEntity();
	}

	@Override
	public void markRecordToSync(IONoteEntity theEntity) throws Exception {
		
	}

	@Override
	public void updateOldFromNew(IONoteEntity oldEntiry, IONoteEntity newEntity) {
		
	}
}
