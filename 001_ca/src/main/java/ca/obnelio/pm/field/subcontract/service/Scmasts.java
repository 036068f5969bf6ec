/*
 * Holds Scmast rows in the inherited row list and exposes them to the MAF data layer under the
 * provider key "scmasts". getRowsArray and setRowsArray convert between that list and an array for
 * binding, and the two change-support objects carry provider and property notifications. Its
 * select, refresh, sync and merge hooks do no work, so rows reach it only through setRowsArray or
 * the inherited setRows.
 */
package ca.obnelio.pm.field.subcontract.service;

import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.subcontract.entity.Scmast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class Scmasts extends Service<Scmast> {
    
    public static final String SELECT_URL = "/sc/Scmast/selectByDate";
    
    @Override
    public String getRestRequest(String string) {
        return null;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public Scmast createNewRow() {
        // Returns a fresh, empty Scmast on each call.
        return new Scmast();
    }

    @Override
    public void updateOldFromNew(Scmast oldEntiry, Scmast newEntity) {
    }

    @Override
    public void markRecordToSync(Scmast theEntity) throws Exception {
    }

    public Scmasts() {
        super();
    }

    /**
     * Both helpers are transient so they are not serialized with the service, and each is created
     * with this service as the event source.
     */
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        // The previous value is captured before reassigning so the change event can carry both the
        // old and the new helper.
        ProviderChangeSupport oldProviderChangeSupport =
            this.providerChangeSupport;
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
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport =
            this.propertyChangeSupport;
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
        // Fixed key that identifies this provider; it matches no other value in this class.
        return "scmasts";
    }
    @Override
    public void pullToRefresh() {
    }
    @Override
    public Scmast[] getRowsArray() {
        // Copies the current rows into a new array sized to the list; an empty list gives a
        // zero-length array.
        return getRows().toArray(new Scmast[getRows().size()]);
    }
    @Override
    public void setRowsArray(Scmast[] rowsArray) {
        // Arrays.asList gives a fixed-size view backed by the array, so it is copied into an
        // ArrayList that allows later adds and removes and keeps writes away from the caller's
        // array; a null array throws NullPointerException.
        List<Scmast> list = new ArrayList<Scmast>(Arrays.asList(rowsArray));
        setRows(list);
    }
    @Override
    public Class accessRowClass() {
        // Gives the row type at runtime, since the generic parameter is erased.
        return Scmast.class;
    }
}
