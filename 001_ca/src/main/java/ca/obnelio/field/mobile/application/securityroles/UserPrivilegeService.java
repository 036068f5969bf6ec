/*
 * Collection service for UserPrivilegeEntity rows, registered with the Service base class under
 * the provider key UserPrivileges, which matches the entity's table name. The base class gets the
 * row class and a factory for empty rows. Rows move in and out as arrays through getRowsArray and
 * setRowsArray. The refresh, REST and sync hooks here do nothing or return null.
 */
package ca.obnelio.field.mobile.application.securityroles;

import ca.obnelio.maf.bindings.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class UserPrivilegeService extends Service <UserPrivilegeEntity> {
    /**
     * Transient, so both support objects are left out of Java serialization; the setters below
     * replace them and fire through the property support object.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public UserPrivilegeService() {
        super();
    }

    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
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
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        return "UserPrivileges";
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
        return UserPrivilegeEntity.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public void markRecordToSync(UserPrivilegeEntity theEntity) throws Exception {
    }

    @Override
    public void updateOldFromNew(UserPrivilegeEntity oldEntiry, UserPrivilegeEntity newEntity) {
    }

    @Override
    public UserPrivilegeEntity[] getRowsArray() {
        // Copies the current row list into a new array of the same size; an empty list gives an
        // empty array.
        return getRows().toArray(new UserPrivilegeEntity[getRows().size()]);
    }

    @Override
    public void setRowsArray(UserPrivilegeEntity[] rowsArray) {
        // Wrapping in a new ArrayList gives a resizable list that is independent of the caller's
        // array; a null array makes Arrays.asList throw NullPointerException.
        List<UserPrivilegeEntity> list = new ArrayList<UserPrivilegeEntity>(Arrays.asList(rowsArray));
        this.setRows(list);
    }

    @Override
    public UserPrivilegeEntity createNewRow() {
        // Returns a blank entity whose six columns are all null.
        return new UserPrivilegeEntity();
    }
}
