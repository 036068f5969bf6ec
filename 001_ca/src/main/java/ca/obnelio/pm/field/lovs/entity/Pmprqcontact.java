/*
 * Holds one contact row as a bean driven by the Entity base class. The row definition, key and
 * table name describe its columns. The row reports no parent link, no child services and no search
 * filter. Each setter stores its value and then fires a property-change event through the shared
 * propertyChangeSupport. Unlike numeric-keyed rows, its identity is the string PmpcContactCode:
 * generateEntity keys on that string, while accessOraseq returns 0 for every row.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Pmprqcontact  extends Entity {
/**
 * PmpcContactName is stored on its own; no code here builds it from the first, middle, last or
 * prefix name fields, so a change to one does not update the others.
 */
private String PmpcContactName;
private String PmpcContactCode;
private String PmpcAbbrevPartnCode;
private String PmpcPartnCode;
private String PmpcPartnTypeCode;
private String PmpcPartnName;
private String PmpcPmRoleCode;
private String PmpcFirstName;
private String PmpcMiddleName;
private String PmpcLastName;
private java.lang.String PmpcPrefixName;



/**
 * The entries follow the field order and match the accessor suffixes below, e.g. PmpcContactCode
 * for getPmpcContactCode.
 */
private String[] rowDefinition={"PmpcContactName",
"PmpcContactCode",
"PmpcAbbrevPartnCode",
"PmpcPartnCode",
"PmpcPartnTypeCode",
"PmpcPartnName",
"PmpcPmRoleCode",
"PmpcFirstName",
"PmpcMiddleName",
"PmpcLastName",
"PmpcPrefixName"};
/**
 * The key is a String column, not a long sequence.
 */
private String[] primaryKeys={"PmpcContactCode"};

@Override
public String[] accessRowDefinition() {
  return rowDefinition;
}

@Override
public String[] accessPrimaryKeys() {
  return primaryKeys;
}

  public Pmprqcontact() {
  super();
  }

  @Override
  public String[] accessParentObjectOraseqField() {
   // A fresh empty array is built on each call, so no parent key column is reported.
   String[] parentObjectOraseqField={};
    return parentObjectOraseqField;
    }

    @Override
  public String tableName() {
    return "Pmprqcontact";
  }

  public Service[] accessChildArray() {
    Service[] service={};
    return service;  }

  public long accessOraseq() {
    // This returns 0 whatever the contact code is, so every contact row reports the same value
    // here; only generateEntity distinguishes rows.
    return 0;
  }

  public EntityKey generateEntity() {
    EntityKey generatedKey=new EntityKey(1);
    // Unit 0 holds the contact code string; before setPmpcContactCode runs it holds null, so all
    // unset rows share that key.
    generatedKey.setUnit(0,getPmpcContactCode());
    return generatedKey;
  }
  public void loadMoreData(){};
  /**
   * Because the field is transient, it is skipped by Java serialization. Every setter fires
   * through whatever instance the field currently holds.
   */
  public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    // The event is fired on the replacement object, so listeners on the old one miss it. A null
    // argument fails here with NullPointerException once the field is already null.
    propertyChangeSupport.firePropertyChange("propertyChangeSupport",
    oldPropertyChangeSupport,
    propertyChangeSupport);
  }

  @Override
  public PropertyChangeSupport accessPropertyChangeSupport() {
    return propertyChangeSupport;
  }

  @Override
  public String accessSearchCriteriaWhereStatement(String defaultSearchCriteria) {
 // This always returns null, and the default criteria passed in are ignored.
 return null;
  }

  @Override
  public void selectChild() {
    //do nothing
  }

  public void setPmpcContactName(String PmpcContactName) {
    // The previous value is captured first so that the event carries both old and new values. The
    // event name is pmpcContactName, while rowDefinition spells it PmpcContactName.
    String oldPmpcContactName = this.PmpcContactName;
    this.PmpcContactName = PmpcContactName;
    propertyChangeSupport.firePropertyChange("pmpcContactName",
    oldPmpcContactName,
    PmpcContactName);
  }

  public String getPmpcContactName() {
    return PmpcContactName;
  }

  /**
   * Changing the contact code changes the key that generateEntity produces for this row.
   */
  public void setPmpcContactCode(String PmpcContactCode) {
    String oldPmpcContactCode = this.PmpcContactCode;
    this.PmpcContactCode = PmpcContactCode;
    propertyChangeSupport.firePropertyChange("pmpcContactCode",
    oldPmpcContactCode,
    PmpcContactCode);
  }

  public String getPmpcContactCode() {
    return PmpcContactCode;
  }

  public void setPmpcAbbrevPartnCode(String PmpcAbbrevPartnCode) {
    String oldPmpcAbbrevPartnCode = this.PmpcAbbrevPartnCode;
    this.PmpcAbbrevPartnCode = PmpcAbbrevPartnCode;
    propertyChangeSupport.firePropertyChange("pmpcAbbrevPartnCode",
    oldPmpcAbbrevPartnCode,
    PmpcAbbrevPartnCode);
  }

  public String getPmpcAbbrevPartnCode() {
    return PmpcAbbrevPartnCode;
  }

  public void setPmpcPartnCode(String PmpcPartnCode) {
    String oldPmpcPartnCode = this.PmpcPartnCode;
    this.PmpcPartnCode = PmpcPartnCode;
    propertyChangeSupport.firePropertyChange("pmpcPartnCode",
    oldPmpcPartnCode,
    PmpcPartnCode);
  }

  public String getPmpcPartnCode() {
    return PmpcPartnCode;
  }

  public void setPmpcPartnTypeCode(String PmpcPartnTypeCode) {
    String oldPmpcPartnTypeCode = this.PmpcPartnTypeCode;
    this.PmpcPartnTypeCode = PmpcPartnTypeCode;
    propertyChangeSupport.firePropertyChange("pmpcPartnTypeCode",
    oldPmpcPartnTypeCode,
    PmpcPartnTypeCode);
  }

  public String getPmpcPartnTypeCode() {
    return PmpcPartnTypeCode;
  }

  public void setPmpcPartnName(String PmpcPartnName) {
    String oldPmpcPartnName = this.PmpcPartnName;
    this.PmpcPartnName = PmpcPartnName;
    propertyChangeSupport.firePropertyChange("pmpcPartnName",
    oldPmpcPartnName,
    PmpcPartnName);
  }

  public String getPmpcPartnName() {
    return PmpcPartnName;
  }

  /**
   * This is stored as given; no check ties the role code to the partner codes above.
   */
  public void setPmpcPmRoleCode(String PmpcPmRoleCode) {
    String oldPmpcPmRoleCode = this.PmpcPmRoleCode;
    this.PmpcPmRoleCode = PmpcPmRoleCode;
    propertyChangeSupport.firePropertyChange("pmpcPmRoleCode",
    oldPmpcPmRoleCode,
    PmpcPmRoleCode);
  }

  public String getPmpcPmRoleCode() {
    return PmpcPmRoleCode;
  }

  public void setPmpcFirstName(String PmpcFirstName) {
    String oldPmpcFirstName = this.PmpcFirstName;
    this.PmpcFirstName = PmpcFirstName;
    propertyChangeSupport.firePropertyChange("pmpcFirstName",
    oldPmpcFirstName,
    PmpcFirstName);
  }

  public String getPmpcFirstName() {
    return PmpcFirstName;
  }

  public void setPmpcMiddleName(String PmpcMiddleName) {
    String oldPmpcMiddleName = this.PmpcMiddleName;
    this.PmpcMiddleName = PmpcMiddleName;
    propertyChangeSupport.firePropertyChange("pmpcMiddleName",
    oldPmpcMiddleName,
    PmpcMiddleName);
  }

  public String getPmpcMiddleName() {
    return PmpcMiddleName;
  }

  public void setPmpcLastName(String PmpcLastName) {
    String oldPmpcLastName = this.PmpcLastName;
    this.PmpcLastName = PmpcLastName;
    propertyChangeSupport.firePropertyChange("pmpcLastName",
    oldPmpcLastName,
    PmpcLastName);
  }

  public String getPmpcLastName() {
    return PmpcLastName;
  }

  public void setPmpcPrefixName(String PmpcPrefixName) {
    // Like every setter here, this fires its event even for a null value, because only the stored
    // field and the event are involved.
    String oldPmpcPrefixName = this.PmpcPrefixName;
    this.PmpcPrefixName = PmpcPrefixName;
    propertyChangeSupport.firePropertyChange("pmpcPrefixName",
    oldPmpcPrefixName,
    PmpcPrefixName);
  }

  public String getPmpcPrefixName() {
    return PmpcPrefixName;
  }




}
