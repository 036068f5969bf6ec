/*
 * Holds one schedule-task row as a bean for the Entity base class. Its fields use a lower-case
 * prefix, while rowDefinition and the accessors use the capitalised form. It reports no parent
 * link, no child services and no search filter. Each setter stores its value and then fires a
 * property-change event named after the field through the shared propertyChangeSupport. The row is
 * identified by the long scschOraseq, which both accessOraseq and generateEntity read.
 */
package ca.obnelio.pm.field.lovs.entity;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Scsched  extends Entity {
/**
 * The field names start with lower-case scsch, while rowDefinition and the accessor names use
 * Scsch.
 */
private String scschTaskCode;
private String scschTaskName;
private long scschOraseq;
private String scschCompCode;
private String scschVenCode;
private String scschJobCode;
private String scschPhsCode;
private String scschCatCode;
private String scschContCode;
private String scschChgCode;
private Timestamp scschIuCreateDate;
private Timestamp scschIuUpdateDate;


/**
 * The entries match the accessor suffixes, not the field names: ScschTaskCode pairs with
 * getScschTaskCode, while the field is scschTaskCode.
 */
private String[] rowDefinition={"ScschTaskCode",
"ScschTaskName",
"ScschOraseq",
"ScschCompCode",
"ScschVenCode",
"ScschJobCode",
"ScschPhsCode",
"ScschCatCode",
"ScschContCode",
"ScschChgCode",
"ScschIuCreateDate",
"ScschIuUpdateDate"};
/**
 * The single key column is ScschOraseq, and it is the only long column in the row.
 */
private String[] primaryKeys={"ScschOraseq"};

@Override
public String[] accessRowDefinition() {
  return rowDefinition;
}

@Override
public String[] accessPrimaryKeys() {
  return primaryKeys;
}

  public Scsched() {
  super();
  }

  @Override
  public String[] accessParentObjectOraseqField() {
   // A new empty array is built on each call, so no parent key column is reported.
   String[] parentObjectOraseqField={};
    return parentObjectOraseqField;
    }

    @Override
  public String tableName() {
    return "Scsched";
  }

  public Service[] accessChildArray() {
    Service[] service={};
    return service;  }

  public long accessOraseq() {
    // This returns the key column, so it reads 0 until setScschOraseq runs.
    return getScschOraseq();
  }

  public EntityKey generateEntity() {
    EntityKey generatedKey=new EntityKey(1);
    // Unit 0 holds scschOraseq, so rows never given a sequence all share key 0.
    generatedKey.setUnit(0,getScschOraseq());
    return generatedKey;
  }
  public void loadMoreData(){};
  /**
   * Because the field is transient, it is skipped by Java serialization. It is created with this
   * entity as source, and all setters fire through its current value.
   */
  public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    // The swap is announced on the new support object only, so listeners on the old one are not
    // told. A null argument throws NullPointerException here after the field has been cleared.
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
 // This always returns null, whatever default criteria are passed.
 return null;
  }

  @Override
  public void selectChild() {
    //do nothing
  }

  public void setScschTaskCode(String scschTaskCode) {
    // The old value is read before assignment so the event carries both. Here the event name
    // equals the field name, scschTaskCode, while rowDefinition uses ScschTaskCode.
    String oldscschTaskCode = this.scschTaskCode;
    this.scschTaskCode = scschTaskCode;
    propertyChangeSupport.firePropertyChange("scschTaskCode",
    oldscschTaskCode,
    scschTaskCode);
  }

  public String getScschTaskCode() {
    return scschTaskCode;
  }

  public void setScschTaskName(String scschTaskName) {
    String oldscschTaskName = this.scschTaskName;
    this.scschTaskName = scschTaskName;
    propertyChangeSupport.firePropertyChange("scschTaskName",
    oldscschTaskName,
    scschTaskName);
  }

  public String getScschTaskName() {
    return scschTaskName;
  }

  public void setScschOraseq(long scschOraseq) {
    long oldscschOraseq = this.scschOraseq;
    // The long is boxed for the event, so a change from 0 to 7 fires with an old value of 0L and a
    // new value of 7L; the change also alters what accessOraseq and generateEntity return.
    this.scschOraseq = scschOraseq;
    propertyChangeSupport.firePropertyChange("scschOraseq",
    oldscschOraseq,
    scschOraseq);
  }

  public long getScschOraseq() {
    return scschOraseq;
  }

  public void setScschCompCode(String scschCompCode) {
    String oldscschCompCode = this.scschCompCode;
    this.scschCompCode = scschCompCode;
    propertyChangeSupport.firePropertyChange("scschCompCode",
    oldscschCompCode,
    scschCompCode);
  }

  public String getScschCompCode() {
    return scschCompCode;
  }

  public void setScschVenCode(String scschVenCode) {
    String oldscschVenCode = this.scschVenCode;
    this.scschVenCode = scschVenCode;
    propertyChangeSupport.firePropertyChange("scschVenCode",
    oldscschVenCode,
    scschVenCode);
  }

  public String getScschVenCode() {
    return scschVenCode;
  }

  public void setScschJobCode(String scschJobCode) {
    String oldscschJobCode = this.scschJobCode;
    this.scschJobCode = scschJobCode;
    propertyChangeSupport.firePropertyChange("scschJobCode",
    oldscschJobCode,
    scschJobCode);
  }

  public String getScschJobCode() {
    return scschJobCode;
  }

  public void setScschPhsCode(String scschPhsCode) {
    String oldscschPhsCode = this.scschPhsCode;
    this.scschPhsCode = scschPhsCode;
    propertyChangeSupport.firePropertyChange("scschPhsCode",
    oldscschPhsCode,
    scschPhsCode);
  }

  public String getScschPhsCode() {
    return scschPhsCode;
  }

  public void setScschCatCode(String scschCatCode) {
    String oldscschCatCode = this.scschCatCode;
    this.scschCatCode = scschCatCode;
    propertyChangeSupport.firePropertyChange("scschCatCode",
    oldscschCatCode,
    scschCatCode);
  }

  public String getScschCatCode() {
    return scschCatCode;
  }

  public void setScschContCode(String scschContCode) {
    String oldscschContCode = this.scschContCode;
    this.scschContCode = scschContCode;
    propertyChangeSupport.firePropertyChange("scschContCode",
    oldscschContCode,
    scschContCode);
  }

  public String getScschContCode() {
    return scschContCode;
  }

  public void setScschChgCode(String scschChgCode) {
    String oldscschChgCode = this.scschChgCode;
    this.scschChgCode = scschChgCode;
    propertyChangeSupport.firePropertyChange("scschChgCode",
    oldscschChgCode,
    scschChgCode);
  }

  public String getScschChgCode() {
    return scschChgCode;
  }

  public void setScschIuCreateDate(Timestamp scschIuCreateDate) {
    // The create and update timestamps are independent fields, and setting one never touches the
    // other.
    Timestamp oldscschIuCreateDate = this.scschIuCreateDate;
    this.scschIuCreateDate = scschIuCreateDate;
    propertyChangeSupport.firePropertyChange("scschIuCreateDate",
    oldscschIuCreateDate,
    scschIuCreateDate);
  }

  public Timestamp getScschIuCreateDate() {
    return scschIuCreateDate;
  }

  public void setScschIuUpdateDate(Timestamp scschIuUpdateDate) {
    Timestamp oldscschIuUpdateDate = this.scschIuUpdateDate;
    this.scschIuUpdateDate = scschIuUpdateDate;
    propertyChangeSupport.firePropertyChange("scschIuUpdateDate",
    oldscschIuUpdateDate,
    scschIuUpdateDate);
  }

  public Timestamp getScschIuUpdateDate() {
    return scschIuUpdateDate;
  }


}
