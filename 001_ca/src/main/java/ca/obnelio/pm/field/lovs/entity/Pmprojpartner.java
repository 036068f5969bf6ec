/*
 * Holds one partner row as a bean that a generic Entity base class can drive. The rowDefinition
 * and primaryKeys arrays name its columns, tableName names its table, and the access methods
 * report no parent link, no child services and no search filter. Every setter stores its value and
 * then fires a property-change event through the propertyChangeSupport field, so that field must
 * be non-null whenever a setter runs. The row is identified by PartnProjpartnOraseq alone, which
 * both accessOraseq and generateEntity read.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Pmprojpartner  extends Entity {
private String PartnCompCode;
private String PartnCode;
private String PartnTypeCode;
private String PartnName;
/**
 * PartnProjOraseq is a plain column here; only PartnProjpartnOraseq is the key, and neither is
 * reported as a parent link.
 */
private long PartnProjOraseq;
private long PartnProjpartnOraseq;
private String PartnAbbrevCode;
/**
 * Each date is held twice, as a Timestamp and as a yyyymmdd string, in separate fields; setting
 * one leaves the other unchanged, so callers that need both must set both.
 */
private Timestamp PartnCreateDate;
private String PartnCreateDateYyyymmdd;
private Timestamp PartnLastUpdateDate;
private String PartnLastUpdDateYyyymmdd;


/**
 * Entries follow the field declaration order, and each one is the suffix of a get/set pair below,
 * e.g. PartnCompCode for getPartnCompCode and setPartnCompCode.
 */
private String[] rowDefinition={"PartnCompCode",
"PartnCode",
"PartnTypeCode",
"PartnName",
"PartnProjOraseq",
"PartnProjpartnOraseq",
"PartnAbbrevCode",
"PartnCreateDate",
"PartnCreateDateYyyymmdd",
"PartnLastUpdateDate",
"PartnLastUpdDateYyyymmdd"};
/**
 * This is a one-column key, and generateEntity builds its one-unit EntityKey from the same column.
 */
private String[] primaryKeys={"PartnProjpartnOraseq"};

@Override
public String[] accessRowDefinition() {
  return rowDefinition;
}

@Override
public String[] accessPrimaryKeys() {
  return primaryKeys;
}

  public Pmprojpartner() {
  super();
  }

  @Override
  public String[] accessParentObjectOraseqField() {
   // A new empty array is built on each call, so no parent key column is reported and no array is
   // shared between calls.
   String[] parentObjectOraseqField={};
    return parentObjectOraseqField;
    }

    @Override
  public String tableName() {
    return "Pmprojpartner";
  }

  /**
   * There are no child services, which matches selectChild doing nothing.
   */
  public Service[] accessChildArray() {
    Service[] service={};
    return service;  }

  /**
   * This returns the key column, so it gives the long default 0 until setPartnProjpartnOraseq has
   * run.
   */
  public long accessOraseq() {
    return getPartnProjpartnOraseq();
  }

  public EntityKey generateEntity() {
    EntityKey generatedKey=new EntityKey(1);
    // Unit 0 holds the key, so every row whose key was never set gets the same key value 0 and
    // cannot be told apart from the others by key.
    generatedKey.setUnit(0,getPartnProjpartnOraseq());
    return generatedKey;
  }
  public void loadMoreData(){};
  /**
   * Because the field is transient, it is left out of Java serialization. It is created with this
   * entity as the event source, and each setter fires through whatever instance the field holds at
   * the time.
   */
  public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    // The event goes out on the new support object, so listeners registered only on the old one
    // never hear of the swap. A null argument throws NullPointerException here, after the field
    // has already been set to null.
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
 // This always returns null, and the criteria argument is ignored.
 return null;
  }

  @Override
  public void selectChild() {
    //do nothing
  }

  public void setPartnCompCode(String PartnCompCode) {
    // The old value is read before assignment so the event carries both values. The event name is
    // partnCompCode, in lower camel case, not the rowDefinition spelling PartnCompCode.
    String oldPartnCompCode = this.PartnCompCode;
    this.PartnCompCode = PartnCompCode;
    propertyChangeSupport.firePropertyChange("partnCompCode",
    oldPartnCompCode,
    PartnCompCode);
  }

  public String getPartnCompCode() {
    return PartnCompCode;
  }

  public void setPartnCode(String PartnCode) {
    String oldPartnCode = this.PartnCode;
    this.PartnCode = PartnCode;
    propertyChangeSupport.firePropertyChange("partnCode",
    oldPartnCode,
    PartnCode);
  }

  public String getPartnCode() {
    return PartnCode;
  }

  public void setPartnTypeCode(String PartnTypeCode) {
    String oldPartnTypeCode = this.PartnTypeCode;
    this.PartnTypeCode = PartnTypeCode;
    propertyChangeSupport.firePropertyChange("partnTypeCode",
    oldPartnTypeCode,
    PartnTypeCode);
  }

  public String getPartnTypeCode() {
    return PartnTypeCode;
  }

  public void setPartnName(String PartnName) {
    String oldPartnName = this.PartnName;
    this.PartnName = PartnName;
    propertyChangeSupport.firePropertyChange("partnName",
    oldPartnName,
    PartnName);
  }

  public String getPartnName() {
    return PartnName;
  }

  public void setPartnProjOraseq(long PartnProjOraseq) {
    // The long values are boxed for the event, so a change from 0 to 42 fires with an old value of
    // 0L and a new value of 42L.
    long oldPartnProjOraseq = this.PartnProjOraseq;
    this.PartnProjOraseq = PartnProjOraseq;
    propertyChangeSupport.firePropertyChange("partnProjOraseq",
    oldPartnProjOraseq,
    PartnProjOraseq);
  }

  public long getPartnProjOraseq() {
    return PartnProjOraseq;
  }

  public void setPartnProjpartnOraseq(long PartnProjpartnOraseq) {
    long oldPartnProjpartnOraseq = this.PartnProjpartnOraseq;
    // Setting this also changes what accessOraseq and generateEntity return, since both read the
    // key through getPartnProjpartnOraseq.
    this.PartnProjpartnOraseq = PartnProjpartnOraseq;
    propertyChangeSupport.firePropertyChange("partnProjpartnOraseq",
    oldPartnProjpartnOraseq,
    PartnProjpartnOraseq);
  }

  public long getPartnProjpartnOraseq() {
    return PartnProjpartnOraseq;
  }

  public void setPartnAbbrevCode(String PartnAbbrevCode) {
    String oldPartnAbbrevCode = this.PartnAbbrevCode;
    this.PartnAbbrevCode = PartnAbbrevCode;
    propertyChangeSupport.firePropertyChange("partnAbbrevCode",
    oldPartnAbbrevCode,
    PartnAbbrevCode);
  }

  public String getPartnAbbrevCode() {
    return PartnAbbrevCode;
  }

  public void setPartnCreateDate(Timestamp PartnCreateDate) {
    Timestamp oldPartnCreateDate = this.PartnCreateDate;
    this.PartnCreateDate = PartnCreateDate;
    propertyChangeSupport.firePropertyChange("partnCreateDate",
    oldPartnCreateDate,
    PartnCreateDate);
  }

  public Timestamp getPartnCreateDate() {
    return PartnCreateDate;
  }

  public void setPartnCreateDateYyyymmdd(String PartnCreateDateYyyymmdd) {
    String oldPartnCreateDateYyyymmdd = this.PartnCreateDateYyyymmdd;
    this.PartnCreateDateYyyymmdd = PartnCreateDateYyyymmdd;
    propertyChangeSupport.firePropertyChange("partnCreateDateYyyymmdd",
    oldPartnCreateDateYyyymmdd,
    PartnCreateDateYyyymmdd);
  }

  public String getPartnCreateDateYyyymmdd() {
    return PartnCreateDateYyyymmdd;
  }

  public void setPartnLastUpdateDate(Timestamp PartnLastUpdateDate) {
    Timestamp oldPartnLastUpdateDate = this.PartnLastUpdateDate;
    this.PartnLastUpdateDate = PartnLastUpdateDate;
    propertyChangeSupport.firePropertyChange("partnLastUpdateDate",
    oldPartnLastUpdateDate,
    PartnLastUpdateDate);
  }

  public Timestamp getPartnLastUpdateDate() {
    return PartnLastUpdateDate;
  }

  public void setPartnLastUpdDateYyyymmdd(String PartnLastUpdDateYyyymmdd) {
    String oldPartnLastUpdDateYyyymmdd = this.PartnLastUpdDateYyyymmdd;
    this.PartnLastUpdDateYyyymmdd = PartnLastUpdDateYyyymmdd;
    propertyChangeSupport.firePropertyChange("partnLastUpdDateYyyymmdd",
    oldPartnLastUpdDateYyyymmdd,
    PartnLastUpdDateYyyymmdd);
  }

  public String getPartnLastUpdDateYyyymmdd() {
    return PartnLastUpdDateYyyymmdd;
  }


}
