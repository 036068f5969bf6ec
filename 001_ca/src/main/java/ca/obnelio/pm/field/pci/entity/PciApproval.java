/*
 * Holds one approval action record with a date, action type, user, contact, notes, partner codes
 * and role name, keyed by its own numeric oraseq and linked to another object through
 * SdoaObjectOraseq. The metadata methods return its column list, single key column, table name and
 * empty parent and child lists. accessSearchCriteriaWhereStatement selects the records whose
 * SdoaObjectOraseq matches a given number. Every setter stores its value and fires a change event
 * on the shared propertyChangeSupport, so bound listeners see old and new values.
 */
package ca.obnelio.pm.field.pci.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PciApproval extends Entity {
    /**
     * Kept as java.sql.Timestamp, so the action time carries both date and time of day.
     */
    private Timestamp SdoaActionDate;
    private String SdoaActionType;
    private String SdoaActionUser;
    private String SdoaContactCode;
    private String SdoaNotes;
    /**
     * Both oraseq fields are primitive long: they start at 0, never hold null, and a record whose
     * setters were not called reports oraseq 0 and key 0.
     */
    private long SdoaObjectOraseq;
    private long SdoaOraseq;
    private String SdoaPartnCode;
    private String SdoaPartnTypeCode;
    private String RoleName;
    /**
     * Column names in this order; RoleName comes last rather than in alphabetical order.
     * accessRowDefinition hands out this same array, not a copy.
     */
    private String[] rowDefinition = {
        "SdoaActionDate",
        "SdoaActionType",
        "SdoaActionUser",
        "SdoaContactCode",
        "SdoaNotes",
        "SdoaObjectOraseq",
        "SdoaOraseq",
        "SdoaPartnCode",
        "SdoaPartnTypeCode",
        "RoleName" };
    /**
     * Single key column, matching the one unit generateEntity fills.
     */
    private String[] primaryKeys = { "SdoaOraseq" };
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public PciApproval() {
        super();
    }

    @Override
    public String[] accessRowDefinition() { return this.rowDefinition; }

    @Override
    public String[] accessPrimaryKeys() { return primaryKeys; }

    @Override
    public String[] accessParentObjectOraseqField() {
        String[] returnArray = { };
        return returnArray;
    }

    @Override
    public String tableName() {
        return "PciApproval";
    }

    @Override
    public Service[] accessChildArray() {
        Service[] returnArray = { };
        return returnArray;
    }

    /**
     * Returns the record's own SdoaOraseq, so the value follows setSdoaOraseq.
     */
    @Override
    public long accessOraseq() {
        return this.getSdoaOraseq();
    }

    @Override
    public void loadMoreData() { }

    @Override
    public EntityKey generateEntity() {
        // One unit holding SdoaOraseq, the only entry in primaryKeys.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, this.getSdoaOraseq());
        return generatedKey;
    }

    /**
     * Listeners on the old support object do not receive this event; a null argument throws
     * NullPointerException after the field is replaced.
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    /**
     * Trims the criteria and parses it as a long, then writes the parsed number back out, so only
     * a normalized integer reaches the clause. Example: " 0042 " becomes 42, giving WHERE
     * SdoaObjectOraseq=42; "12a" throws NumberFormatException; null yields WHERE
     * SdoaObjectOraseq=null. No ORDER BY is added.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The criteria is the numeric oraseq of the parent object
        String objectOraseq = criteria == null ? null : String.valueOf(Long.parseLong(criteria.trim()));
        return " WHERE SdoaObjectOraseq="+objectOraseq;
    }

    @Override
    public void selectChild() { }

    public void setSdoaActionDate(Timestamp SdoaActionDate) {
        Timestamp oldSdoaActionDate = this.SdoaActionDate;
        this.SdoaActionDate = SdoaActionDate;
        propertyChangeSupport.firePropertyChange("sdoaActionDate", oldSdoaActionDate, SdoaActionDate);
    }

    public Timestamp getSdoaActionDate() {
        return SdoaActionDate;
    }

    public void setSdoaActionType(String SdoaActionType) {
        String oldSdoaActionType = this.SdoaActionType;
        this.SdoaActionType = SdoaActionType;
        propertyChangeSupport.firePropertyChange("sdoaActionType", oldSdoaActionType, SdoaActionType);
    }

    public String getSdoaActionType() {
        return SdoaActionType;
    }

    public void setSdoaActionUser(String SdoaActionUser) {
        String oldSdoaActionUser = this.SdoaActionUser;
        this.SdoaActionUser = SdoaActionUser;
        propertyChangeSupport.firePropertyChange("sdoaActionUser", oldSdoaActionUser, SdoaActionUser);
    }

    public String getSdoaActionUser() {
        return SdoaActionUser;
    }

    public void setSdoaContactCode(String SdoaContactCode) {
        String oldSdoaContactCode = this.SdoaContactCode;
        this.SdoaContactCode = SdoaContactCode;
        propertyChangeSupport.firePropertyChange("sdoaContactCode", oldSdoaContactCode, SdoaContactCode);
    }

    public String getSdoaContactCode() {
        return SdoaContactCode;
    }

    public void setSdoaNotes(String SdoaNotes) {
        String oldSdoaNotes = this.SdoaNotes;
        this.SdoaNotes = SdoaNotes;
        propertyChangeSupport.firePropertyChange("sdoaNotes", oldSdoaNotes, SdoaNotes);
    }

    public String getSdoaNotes() {
        return SdoaNotes;
    }

    /**
     * Links this record to the object whose oraseq is passed as the search criteria; the event
     * name is sdoaObjectOraseq.
     */
    public void setSdoaObjectOraseq(long SdoaObjectOraseq) {
        long oldSdoaObjectOraseq = this.SdoaObjectOraseq;
        this.SdoaObjectOraseq = SdoaObjectOraseq;
        propertyChangeSupport.firePropertyChange("sdoaObjectOraseq", oldSdoaObjectOraseq, SdoaObjectOraseq);
    }

    public long getSdoaObjectOraseq() {
        return SdoaObjectOraseq;
    }

    /**
     * Changing this key column changes both accessOraseq and the key generateEntity builds next.
     */
    public void setSdoaOraseq(long SdoaOraseq) {
        long oldSdoaOraseq = this.SdoaOraseq;
        this.SdoaOraseq = SdoaOraseq;
        propertyChangeSupport.firePropertyChange("sdoaOraseq", oldSdoaOraseq, SdoaOraseq);
    }

    public long getSdoaOraseq() {
        return SdoaOraseq;
    }

    public void setSdoaPartnCode(String SdoaPartnCode) {
        String oldSdoaPartnCode = this.SdoaPartnCode;
        this.SdoaPartnCode = SdoaPartnCode;
        propertyChangeSupport.firePropertyChange("sdoaPartnCode", oldSdoaPartnCode, SdoaPartnCode);
    }

    public String getSdoaPartnCode() {
        return SdoaPartnCode;
    }

    public void setSdoaPartnTypeCode(String SdoaPartnTypeCode) {
        String oldSdoaPartnTypeCode = this.SdoaPartnTypeCode;
        this.SdoaPartnTypeCode = SdoaPartnTypeCode;
        propertyChangeSupport.firePropertyChange("sdoaPartnTypeCode", oldSdoaPartnTypeCode, SdoaPartnTypeCode);
    }

    public String getSdoaPartnTypeCode() {
        return SdoaPartnTypeCode;
    }

    /**
     * Event name roleName is lower-camel, unlike the field name RoleName.
     */
    public void setRoleName(String RoleName) {
        String oldRoleName = this.RoleName;
        this.RoleName = RoleName;
        propertyChangeSupport.firePropertyChange("roleName", oldRoleName, RoleName);
    }

    public String getRoleName() {
        return RoleName;
    }
}
