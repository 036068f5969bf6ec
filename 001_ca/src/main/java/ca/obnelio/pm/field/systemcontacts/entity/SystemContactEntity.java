/*
 * A data row for one contact in the contact list, whose table name and column names are given by
 * tableName and rowDefinition. Each setter stores its value and then fires a property change under
 * the lower-camel field name through the shared propertyChangeSupport, so that bound views see the
 * update. The single key column, SyscContactOraseq, is also the value that generateEntity packs
 * into a one-unit EntityKey. getSelected is derived from selectedRow rather than from the stored
 * selected value. The last flag is maintained by SystemContactService.addRow so that only the most
 * recently appended row carries it.
 */
package ca.obnelio.pm.field.systemcontacts.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class SystemContactEntity extends Entity {
    private String syscContactCode;
    private String syscPartnCode;
    private String syscPartnTypeCode;
    private String syscContactOraseq;
    private String syscPartnName;
    private String syscFirstName;
    private String syscMiddleName;
    private String syscLastName;
    /**
     * setSelected writes this value, but getSelected reads selectedRow instead, so the value read
     * back is always 0 or 1.
     */
    private int selected;
     /**
      * Transient, so it is left out of serialization; SystemContactService.addRow sets it to true
      * on each newly appended row and clears it on the row that was last before.
      */
     private transient boolean last;
    /**
     * Transient; it is the only input to getSelected.
     */
    private transient boolean selectedRow;

    /**
     * Holds the one key column name, which matches the field that generateEntity reads.
     */
    private String[] primaryKeys = {"SyscContactOraseq"};
    /**
     * These are the field names with the first letter capitalized. The array is static, so
     * accessRowDefinition returns the same array for every instance.
     */
    private static String[] rowDefinition = {"SyscContactCode","SyscPartnCode","SyscPartnTypeCode","SyscContactOraseq","SyscPartnName","SyscFirstName","SyscMiddleName","SyscLastName", "Selected"};
    /**
     * Every setter fires through whatever object this holds at the time, so listeners registered
     * on a replaced instance stop hearing later changes.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public SystemContactEntity() {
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

    /**
     * The row has no parent link columns.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    @Override
    public String tableName() {
        return "SYSUSERCONTACTLOV";
    }

    @Override
    public Service[] accessChildArray() {
        return new Service[0];
    }

    /**
     * Always 0; the row is identified by the string key from generateEntity instead.
     */
    @Override
    public long accessOraseq() {
        return 0;
    }

    @Override
    public EntityKey generateEntity() {
        // The key has one unit holding the contact oraseq string, which is null until
        // setSyscContactOraseq is called.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, getSyscContactOraseq());

        return generatedKey;
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event fires on the new support object, so listeners still attached to the old one
        // are not told; passing null throws NullPointerException here after the field is already
        // replaced.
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
    public String accessSearchCriteriaWhereStatement(String criteria) {
        return null;
    }

    @Override
    public void selectChild() {
    }
    public void setSyscContactCode(String syscContactCode) {
        String oldSyscContactCode = this.syscContactCode;
        this.syscContactCode = syscContactCode;
        propertyChangeSupport.firePropertyChange("syscContactCode", oldSyscContactCode, syscContactCode);
    }

    public String getSyscContactCode() {
        return syscContactCode;
    }

    public void setSyscPartnCode(String syscPartnCode) {
        String oldSyscPartnCode = this.syscPartnCode;
        this.syscPartnCode = syscPartnCode;
        propertyChangeSupport.firePropertyChange("syscPartnCode", oldSyscPartnCode, syscPartnCode);
    }

    public String getSyscPartnCode() {
        return syscPartnCode;
    }

    public void setSyscPartnTypeCode(String syscPartnTypeCode) {
        String oldSyscPartnTypeCode = this.syscPartnTypeCode;
        this.syscPartnTypeCode = syscPartnTypeCode;
        propertyChangeSupport.firePropertyChange("syscPartnTypeCode", oldSyscPartnTypeCode, syscPartnTypeCode);
    }

    public String getSyscPartnTypeCode() {
        return syscPartnTypeCode;
    }

    public void setSyscContactOraseq(String syscContactOraseq) {
        String oldSyscContactOraseq = this.syscContactOraseq;
        this.syscContactOraseq = syscContactOraseq;
        propertyChangeSupport.firePropertyChange("syscContactOraseq", oldSyscContactOraseq, syscContactOraseq);
    }

    public String getSyscContactOraseq() {
        return syscContactOraseq;
    }

    public void setSyscPartnName(String syscPartnName) {
        String oldSyscPartnName = this.syscPartnName;
        this.syscPartnName = syscPartnName;
        propertyChangeSupport.firePropertyChange("syscPartnName", oldSyscPartnName, syscPartnName);
    }

    public String getSyscPartnName() {
        return syscPartnName;
    }

    public void setSyscFirstName(String syscFirstName) {
        String oldSyscFirstName = this.syscFirstName;
        this.syscFirstName = syscFirstName;
        propertyChangeSupport.firePropertyChange("syscFirstName", oldSyscFirstName, syscFirstName);
    }

    public String getSyscFirstName() {
        return syscFirstName;
    }

    public void setSyscMiddleName(String syscMiddleName) {
        String oldSyscMiddleName = this.syscMiddleName;
        this.syscMiddleName = syscMiddleName;
        propertyChangeSupport.firePropertyChange("syscMiddleName", oldSyscMiddleName, syscMiddleName);
    }

    public String getSyscMiddleName() {
        return syscMiddleName;
    }

    public void setSyscLastName(String syscLastName) {
        String oldSyscLastName = this.syscLastName;
        this.syscLastName = syscLastName;
        propertyChangeSupport.firePropertyChange("syscLastName", oldSyscLastName, syscLastName);
    }

    public String getSyscLastName() {
        return syscLastName;
    }

    public void setSelected(int selected) {
        int oldSelected = this.selected;
        this.selected = selected;
        // The old value sent is the stored field, not what getSelected returned before the call.
        propertyChangeSupport.firePropertyChange("selected", oldSelected, selected);
    }

    public int getSelected() {
        // For example, after setSelected(5) with selectedRow false, this returns 0; after
        // setSelectedRow(true), it returns 1.
        return isSelectedRow() ? 1 : 0;
    }

    public void setSelectedRow(boolean selectedRow) {
        boolean oldSelectedRow = this.selectedRow;
        this.selectedRow = selectedRow;
        // Only "selectedRow" is fired here, so listeners bound to "selected" receive no event from
        // this call even when getSelected changes its result.
        propertyChangeSupport.firePropertyChange("selectedRow", oldSelectedRow, selectedRow);
    }

    public boolean isSelectedRow() {
        return selectedRow;
    }

    public void setLast(boolean last) {
        boolean oldLast = this.last;
        this.last = last;
        // Called by SystemContactService.addRow, which clears the flag on the previous tail row
        // and sets it on the new one.
        propertyChangeSupport.firePropertyChange("last", oldLast, last);
    }

    public boolean isLast() {
        return last;
    }
}
