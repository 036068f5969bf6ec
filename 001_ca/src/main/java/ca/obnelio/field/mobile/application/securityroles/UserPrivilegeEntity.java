/*
 * Maps one row of the UserPrivileges table to a bound bean with six String columns, keyed by the
 * privilege code. The access overrides give the base Entity class its metadata: the column order
 * in rowDefinition, the single primary key, the table name, and empty arrays for parent sequence
 * fields and child services. generateEntity turns the privilege code into a one-part EntityKey, so
 * two rows with the same code give keys holding the same value. Each setter fires a change event
 * on propertyChangeSupport so bound views can update.
 */
package ca.obnelio.field.mobile.application.securityroles;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class UserPrivilegeEntity extends Entity {
    private String upPrvlCode;
    private String upUser;
    private String upAppCode;
    private String upUserAccess;
    private String upRoleAccess;
    private String upAccess;
    /**
     * The name must match an entry in rowDefinition; generateEntity fills its key from the same
     * column.
     */
    private String[] primaryKeys = {"UpPrvlCode"};
    /**
     * Static, so every instance returns the same array object, and changing its contents affects
     * all rows. The order is the privilege code first, then user, app code and the three access
     * columns.
     */
    private static String [] rowDefinition = {"UpPrvlCode", "UpUser","UpAppCode","UpUserAccess","UpRoleAccess","UpAccess"};
    /**
     * Transient, so Java serialization skips it; it is public and is also returned by
     * accessPropertyChangeSupport.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public UserPrivilegeEntity() {
        super();
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // An empty array, so the row has no link to a parent object's sequence field.
        return new String[0];
    }

    @Override
    public String tableName() {
        return "UserPrivileges";
    }

    @Override
    public Service[] accessChildArray() {
        // The entity exposes no child services to the base class.
        return new Service[0];
    }

    @Override
    public long accessOraseq() {
        // Returns 0 for every row; identity comes from the privilege-code key instead.
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        // The key has one unit, at index 0, holding the privilege code.
        EntityKey generatedKey = new EntityKey(1);
            generatedKey.setUnit(0, getUpPrvlCode());
        return generatedKey;
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
    @Override
    public String accessSearchCriteriaWhereStatement(String searchCriteriaArray) {
        return null;
    }

    @Override
    public void selectChild() {
    }
    public void setUpPrvlCode(String upPrvlCode) {
        String oldUpPrvlCode = this.upPrvlCode;
        this.upPrvlCode = upPrvlCode;
        propertyChangeSupport.firePropertyChange("upPrvlCode", oldUpPrvlCode,upPrvlCode);
    }

    public String getUpPrvlCode() {
        return upPrvlCode;
    }

    public void setUpUser(String upUser) {
        String oldUpUser = this.upUser;
        this.upUser = upUser;
        propertyChangeSupport.firePropertyChange("upUser", oldUpUser,upUser);
    }

    public String getUpUser() {
        return upUser;
    }

    public void setUpAppCode(String upAppCode) {
        String oldUpAppCode = this.upAppCode;
        this.upAppCode = upAppCode;
        propertyChangeSupport.firePropertyChange("upAppCode", oldUpAppCode,upAppCode);
    }

    public String getUpAppCode() {
        return upAppCode;
    }

    public void setUpUserAccess(String upUserAccess) {
        String oldUpUserAccess = this.upUserAccess;
        this.upUserAccess = upUserAccess;
        propertyChangeSupport.firePropertyChange("upUserAccess", oldUpUserAccess,upUserAccess);
    }

    public String getUpUserAccess() {
        return upUserAccess;
    }

    public void setUpRoleAccess(String upRoleAccess) {
        String oldUpRoleAccess = this.upRoleAccess;
        this.upRoleAccess = upRoleAccess;
        propertyChangeSupport.firePropertyChange("upRoleAccess", oldUpRoleAccess,upRoleAccess);
    }

    public String getUpRoleAccess() {
        return upRoleAccess;
    }

    public void setUpAccess(String upAccess) {
        String oldUpAccess = this.upAccess;
        this.upAccess = upAccess;
        propertyChangeSupport.firePropertyChange("upAccess", oldUpAccess,upAccess);
    }

    public String getUpAccess() {
        return upAccess;
    }

    @Override
    public String toString() {
        // String concatenation renders any null column as the text null.
        return "UserPrivilegeEntity:: upPrvlCode: "+getUpPrvlCode()+
                ", upUser: "+getUpUser()+
                ", upAppCode: "+getUpAppCode()+
                ", upUserAccess: "+getUpUserAccess()+
                ", upRoleAccess: "+getUpRoleAccess()+
                ", upAccess: "+getUpAccess();
    }
}
