/*
 * Holds one receipt-detail row as a bean of twenty fields, each with a getter and a setter that
 * fires a property change event carrying the field name, old value and new value. The hooks
 * inherited from EntityWithDefinition describe the row: the column names in rowDefinition, the two
 * key columns in primaryKeys and the table name "ReceiptDetail", with no child services and no
 * parent sequence fields. generateEntity turns the current values of the two key fields into an
 * EntityKey. accessSearchCriteriaWhereStatement builds a filter on PoshpdPoshpOraseq. Every event
 * goes through the single propertyChangeSupport field, so listeners must be registered on
 * whichever instance is current when a setter runs.
 */
package ca.obnelio.pm.field.purchaseorders.entity;

import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;

import java.sql.Timestamp;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class ReceiptDetail extends EntityWithDefinition {
  private String poshpdCompCode;
  private String poshpdCompName;
  /**
   * Line number of the detail row and the first unit of the key built by generateEntity; as an int
   * it reads 0 until set.
   */
  private int poshpdLineNum;
  private String poshpdPoNum;
  private int poshpdPoRelNum;
  /**
   * Stored as a primitive int although its getter and setter use Integer, so the value is boxed on
   * every read and unboxed on every write.
   */
  private int poshpdPoLineNum;
  private String poshpdItemCode;
  private String poshpdItemName;
  private String poshpdItemType;
  private String poshpdLocCode;
  private String poshpdWmCode;
  /**
   * The three quantities are doubles and read 0.0 until their setters run.
   */
  private double poshpdReceivQty;
  private double poshpdRejectQty;
  private double poshpdClaimQty;
  private String poshpdShipmNum;
  private String poshpdShiplistNum;
  private String poshpdReceiver;
  /**
   * The only object-typed date field; it stays null until setPoshpdShipmRecDate is called.
   */
  private Timestamp poshpdShipmRecDate;
  /**
   * Second unit of the key from generateEntity, and the column that
   * accessSearchCriteriaWhereStatement filters on.
   */
  private long poshpdPoshpOraseq;
  /**
   * Set and read only through its own accessors; accessOraseq does not return it.
   */
  private long poshpdOraseq;

  /**
   * Column names in the same order as the fields above, twenty entries for twenty fields, each
   * with its first letter capitalised. The property names sent in change events start in
   * lowercase, so the two name forms differ only in that first letter.
   */
  private String[] rowDefinition = { "PoshpdCompCode", "PoshpdCompName", "PoshpdLineNum", "PoshpdPoNum",
                                     "PoshpdPoRelNum", "PoshpdPoLineNum","PoshpdItemCode", "PoshpdItemName",
                                     "PoshpdItemType", "PoshpdLocCode", "PoshpdWmCode", "PoshpdReceivQty",
                                     "PoshpdRejectQty", "PoshpdClaimQty", "PoshpdShipmNum", "PoshpdShiplistNum",
                                     "PoshpdReceiver", "PoshpdShipmRecDate", "PoshpdPoshpOraseq", "PoshpdOraseq"};


  /**
   * Created with this entity as the event source. Because the field is public, direct assignment
   * replaces it without the event that setPropertyChangeSupport fires. Because it is transient,
   * Java serialization does not write it.
   */
  public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public String[] accessRowDefinition() {
    // Returns the array itself rather than a copy, so a caller that changes an entry changes this
    // entity's column list.
    return rowDefinition;
  }

  /**
   * Names the two key columns in the same order in which generateEntity fills its units: line
   * number first, then PoshpdPoshpOraseq.
   */
  private String[] primaryKeys = {"PoshpdLineNum", "PoshpdPoshpOraseq" };

  @Override
  public String[] accessPrimaryKeys() {
    return primaryKeys;
  }

  @Override
  public String[] accessParentObjectOraseqField() {
    // Builds a new empty array on each call; this entity names no parent sequence fields.
    return new String[0];
  }

  @Override
  public String tableName() {
    // Unlike Receiver and WarehouseLocation, this entity reports a table name instead of null.
    return "ReceiptDetail";
  }

  @Override
  public Service[] accessChildArray() {
    // Returns an empty array on each call; this entity lists no child services.
    return new Service[0];
  }

  @Override
  public long accessOraseq() {
    // Returns the constant 0 whatever the poshpdOraseq field holds.
    return 0L;
  }

  @Override
  public EntityKey generateEntity() {
    EntityKey generatedKey = new EntityKey(2);
    generatedKey.setUnit(0, getPoshpdLineNum());
    generatedKey.setUnit(1, getPoshpdPoshpOraseq());
    return generatedKey;
  }

  /**
   * Empty body, so calling it leaves the entity unchanged.
   */
  @Override
  public void loadMoreData() {
  }

  @Override
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
    // The old instance is kept only to report it in the event. Its registered listeners are not
    // moved over, so they stop hearing later changes.
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    // The event goes out on the new instance, so only listeners already on it are told. A null
    // argument throws NullPointerException here, after the field has already been replaced.
    propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                             oldPropertyChangeSupport, propertyChangeSupport);
  }

  @Override
  public PropertyChangeSupport accessPropertyChangeSupport() {
    // Returns the same object that getPropertyChangeSupport returns.
    return this.propertyChangeSupport;
  }

  @Override
  public String accessSearchCriteriaWhereStatement(String criteria) {

    // The criteria text is appended as-is, with no quoting. For example, "1001" gives " WHERE
    // PoshpdPoshpOraseq =1001", and a null criteria gives "=null".
    return " WHERE PoshpdPoshpOraseq =" + criteria;
  }

  @Override
  public void selectChild() {
  }

  /**
   * Every setter below follows the same order: save the old value, assign the new one, then fire
   * with the lowercase field name. A listener reading the entity during the event therefore
   * already sees the new value.
   */
  public void setPoshpdCompCode(String poshpdCompCode) {
    String oldPoshpdCompCode = this.poshpdCompCode;
    this.poshpdCompCode = poshpdCompCode;
    propertyChangeSupport.firePropertyChange("poshpdCompCode",
                                             oldPoshpdCompCode, poshpdCompCode);
  }

  public String getPoshpdCompCode() {
    return poshpdCompCode;
  }

  public void setPoshpdCompName(String poshpdCompName) {
    String oldPoshpdCompName = this.poshpdCompName;
    this.poshpdCompName = poshpdCompName;
    propertyChangeSupport.firePropertyChange("poshpdCompName",
                                             oldPoshpdCompName,
                                             poshpdCompName);
  }

  public String getPoshpdCompName() {
    return poshpdCompName;
  }

  /**
   * Changing this value or PoshpdPoshpOraseq changes the key that generateEntity returns, while a
   * key built before the change still holds the old values.
   */
  public void setPoshpdLineNum(int poshpdLineNum) {
    int oldPoshpdLineNum = this.poshpdLineNum;
    this.poshpdLineNum = poshpdLineNum;
    // Both int values are boxed to Integer for the event.
    propertyChangeSupport.firePropertyChange("poshpdLineNum",
                                             oldPoshpdLineNum,
                                             poshpdLineNum);
  }

  public int getPoshpdLineNum() {
    return poshpdLineNum;
  }

  public void setPoshpdPoNum(String poshpdPoNum) {
    String oldPoshpdPoNum = this.poshpdPoNum;
    this.poshpdPoNum = poshpdPoNum;
    propertyChangeSupport.firePropertyChange("poshpdPoNum", oldPoshpdPoNum,
                                             poshpdPoNum);
  }

  public String getPoshpdPoNum() {
    return poshpdPoNum;
  }

  public void setPoshpdPoRelNum(int poshpdPoRelNum) {
    int oldPoshpdPoRelNum = this.poshpdPoRelNum;
    this.poshpdPoRelNum = poshpdPoRelNum;
    propertyChangeSupport.firePropertyChange("poshpdPoRelNum",
                                             oldPoshpdPoRelNum,
                                             poshpdPoRelNum);
  }

  public int getPoshpdPoRelNum() {
    return poshpdPoRelNum;
  }

  /**
   * Takes an Integer but stores it into the int field. Passing null throws NullPointerException on
   * unboxing, before the field changes or any event fires.
   */
  public void setPoshpdPoLineNum(Integer poshpdPoLineNum) {
    Integer oldPoshpdPoLineNum = this.poshpdPoLineNum;
    this.poshpdPoLineNum = poshpdPoLineNum;
    propertyChangeSupport.firePropertyChange("poshpdPoLineNum",
                                             oldPoshpdPoLineNum,
                                             poshpdPoLineNum);
  }

  /**
   * Returns a non-null Integer boxed from the int field; it reads 0 before any value is set.
   */
  public Integer getPoshpdPoLineNum() {
    return poshpdPoLineNum;
  }

  public void setPoshpdItemCode(String poshpdItemCode) {
    String oldPoshpdItemCode = this.poshpdItemCode;
    this.poshpdItemCode = poshpdItemCode;
    propertyChangeSupport.firePropertyChange("poshpdItemCode",
                                             oldPoshpdItemCode,
                                             poshpdItemCode);
  }

  public String getPoshpdItemCode() {
    return poshpdItemCode;
  }

  public void setPoshpdItemName(String poshpdItemName) {
    String oldPoshpdItemName = this.poshpdItemName;
    this.poshpdItemName = poshpdItemName;
    propertyChangeSupport.firePropertyChange("poshpdItemName",
                                             oldPoshpdItemName,
                                             poshpdItemName);
  }

  public String getPoshpdItemName() {
    return poshpdItemName;
  }

  public void setPoshpdItemType(String poshpdItemType) {
    String oldPoshpdItemType = this.poshpdItemType;
    this.poshpdItemType = poshpdItemType;
    propertyChangeSupport.firePropertyChange("poshpdItemType",
                                             oldPoshpdItemType,
                                             poshpdItemType);
  }

  public String getPoshpdItemType() {
    return poshpdItemType;
  }

  public void setPoshpdLocCode(String poshpdLocCode) {
    String oldPoshpdLocCode = this.poshpdLocCode;
    this.poshpdLocCode = poshpdLocCode;
    propertyChangeSupport.firePropertyChange("poshpdLocCode",
                                             oldPoshpdLocCode,
                                             poshpdLocCode);
  }

  public String getPoshpdLocCode() {
    return poshpdLocCode;
  }

  public void setPoshpdWmCode(String poshpdWmCode) {
    String oldPoshpdWmCode = this.poshpdWmCode;
    this.poshpdWmCode = poshpdWmCode;
    propertyChangeSupport.firePropertyChange("poshpdWmCode",
                                             oldPoshpdWmCode,
                                             poshpdWmCode);
  }

  public String getPoshpdWmCode() {
    return poshpdWmCode;
  }

  /**
   * The first of three quantity setters; the old and new doubles are boxed for the event.
   */
  public void setPoshpdReceivQty(double poshpdReceivQty) {
    double oldPoshpdReceivQty = this.poshpdReceivQty;
    this.poshpdReceivQty = poshpdReceivQty;
    propertyChangeSupport.firePropertyChange("poshpdReceivQty",
                                             oldPoshpdReceivQty,
                                             poshpdReceivQty);
  }

  public double getPoshpdReceivQty() {
    return poshpdReceivQty;
  }

  public void setPoshpdRejectQty(double poshpdRejectQty) {
    double oldPoshpdRejectQty = this.poshpdRejectQty;
    this.poshpdRejectQty = poshpdRejectQty;
    propertyChangeSupport.firePropertyChange("poshpdRejectQty",
                                             oldPoshpdRejectQty,
                                             poshpdRejectQty);
  }

  public double getPoshpdRejectQty() {
    return poshpdRejectQty;
  }

  public void setPoshpdClaimQty(double poshpdClaimQty) {
    double oldPoshpdClaimQty = this.poshpdClaimQty;
    this.poshpdClaimQty = poshpdClaimQty;
    propertyChangeSupport.firePropertyChange("poshpdClaimQty",
                                             oldPoshpdClaimQty,
                                             poshpdClaimQty);
  }

  public double getPoshpdClaimQty() {
    return poshpdClaimQty;
  }

  public void setPoshpdShipmNum(String poshpdShipmNum) {
    String oldPoshpdShipmNum = this.poshpdShipmNum;
    this.poshpdShipmNum = poshpdShipmNum;
    propertyChangeSupport.firePropertyChange("poshpdShipmNum",
                                             oldPoshpdShipmNum,
                                             poshpdShipmNum);
  }

  public String getPoshpdShipmNum() {
    return poshpdShipmNum;
  }

  public void setPoshpdShiplistNum(String poshpdShiplistNum) {
    String oldPoshpdShiplistNum = this.poshpdShiplistNum;
    this.poshpdShiplistNum = poshpdShiplistNum;
    propertyChangeSupport.firePropertyChange("poshpdShiplistNum",
                                             oldPoshpdShiplistNum,
                                             poshpdShiplistNum);
  }

  public String getPoshpdShiplistNum() {
    return poshpdShiplistNum;
  }

  public void setPoshpdReceiver(String poshpdReceiver) {
    String oldPoshpdReceiver = this.poshpdReceiver;
    this.poshpdReceiver = poshpdReceiver;
    propertyChangeSupport.firePropertyChange("poshpdReceiver",
                                             oldPoshpdReceiver,
                                             poshpdReceiver);
  }

  public String getPoshpdReceiver() {
    return poshpdReceiver;
  }

  /**
   * The Timestamp reference is stored as given, so later changes made through the caller's object
   * show through the getter without firing any event.
   */
  public void setPoshpdShipmRecDate(Timestamp poshpdShipmRecDate) {
    Timestamp oldPoshpdShipmRecDate = this.poshpdShipmRecDate;
    this.poshpdShipmRecDate = poshpdShipmRecDate;
    propertyChangeSupport.firePropertyChange("poshpdShipmRecDate",
                                             oldPoshpdShipmRecDate,
                                             poshpdShipmRecDate);
  }

  public Timestamp getPoshpdShipmRecDate() {
    return poshpdShipmRecDate;
  }

  /**
   * Does not touch poshpdOraseq; the two sequence fields are set independently.
   */
  public void setPoshpdPoshpOraseq(long poshpdPoshpOraseq) {
    long oldPoshpdPoshpOraseq = this.poshpdPoshpOraseq;
    this.poshpdPoshpOraseq = poshpdPoshpOraseq;
    propertyChangeSupport.firePropertyChange("poshpdPoshpOraseq",
                                             oldPoshpdPoshpOraseq,
                                             poshpdPoshpOraseq);
  }

  public long getPoshpdPoshpOraseq() {
    return poshpdPoshpOraseq;
  }

  public void setPoshpdOraseq(long poshpdOraseq) {
    long oldPoshpdOraseq = this.poshpdOraseq;
    this.poshpdOraseq = poshpdOraseq;
    propertyChangeSupport.firePropertyChange("poshpdOraseq", oldPoshpdOraseq,
                                             poshpdOraseq);
  }

  public long getPoshpdOraseq() {
    return poshpdOraseq;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    // Registers on the current support instance, so events from every setter above reach the
    // listener until it is removed or the instance is replaced.
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    // Removes only from the current instance; a listener added before a replacement is not found
    // here.
    propertyChangeSupport.removePropertyChangeListener(l);
  }

  /**
   * Returns the same object as accessPropertyChangeSupport, under the getter naming form.
   */
  public PropertyChangeSupport getPropertyChangeSupport() {
    return propertyChangeSupport;
  }
}
